/*
 * Reads and writes Session rows. insert writes a whole row through insertOrReplace, and
 * findBySessionId reads one back through mapRow and readSingle. Each setter updates a single
 * column of the row whose SessionId is 1.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

public class SessionDao extends BaseDao implements SessionColumns {

    public static final String TAG = "aez";

    public SessionDao(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Returns null for a null cursor; otherwise copies the current row, reading the two units
     * columns as strings and the other six as ints.
     */
    @Override
    protected final Object mapRow(Cursor cursor) {
        Object row = null;
        if (cursor != null) {
            Session session = new Session();
            session.sessionId = getNullableInt(cursor, "SessionId");
            session.userId = getNullableInt(cursor, "UserId");
            session.projectId = getNullableInt(cursor, "ProjectId");
            session.actionId = getNullableInt(cursor, "ActionId");
            session.configId = getNullableInt(cursor, "ConfigId");
            session.inputSensorId = getNullableInt(cursor, "InpuSensorId");
            session.inputSensorUnits = getNullableString(cursor, "InputSensorUnits");
            session.referenceSensorUnits = getNullableString(cursor, "ReferenceSensorUnits");

            row = session;
        }
        return row;
    }

    public final Session findBySessionId(Integer sessionId) {
        // toString throws NullPointerException for a null sessionId.
        String[] args = {sessionId.toString()};
        String criteria = "SessionId = ?";
        Cursor cursor = queryRows("Session", columns, criteria, args);
        return (Session) readSingle(cursor);
    }

    public final Integer insert(Session session) {
        ContentValues values = new ContentValues();
        // The caller's sessionId is written as the key, and the row goes through insertOrReplace
        // instead of insertRow.
        values.put("SessionId", session.sessionId);
        values.put("UserId", session.userId);
        values.put("ProjectId", session.projectId);
        values.put("ActionId", session.actionId);
        values.put("ConfigId", session.configId);
        values.put("InpuSensorId", session.inputSensorId);
        values.put("InputSensorUnits", session.inputSensorUnits);
        values.put("ReferenceSensorUnits", session.referenceSensorUnits);
        return (int) insertOrReplace("Session", values);
    }

    /**
     * Like the setters below, this changes only the row with SessionId 1, and only one column of
     * it; if that row does not exist, the UPDATE matches nothing.
     */
    public final void setConfigId(int configId) {
        String[] args = {"1"};
        ContentValues values = new ContentValues();
        values.put("ConfigId", configId);
        // Whatever updateRows returns is discarded.
        updateRows("Session", values, "SessionId = ?", args);
    }

    public final void setInputSensorId(int sensorId) {
        String[] args = {"1"};
        ContentValues values = new ContentValues();
        // The column is spelt InpuSensorId, as in SessionColumns, mapRow and insert, while the
        // field is inputSensorId.
        values.put("InpuSensorId", sensorId);
        updateRows("Session", values, "SessionId = ?", args);
    }

    public final void setInputSensorUnits(String units) {
        String[] args = {"1"};
        ContentValues values = new ContentValues();
        values.put("InputSensorUnits", units);
        updateRows("Session", values, "SessionId = ?", args);
    }

    public final void setReferenceSensorUnits(String units) {
        String[] args = {"1"};
        ContentValues values = new ContentValues();
        values.put("ReferenceSensorUnits", units);
        updateRows("Session", values, "SessionId = ?", args);
    }

    public final void setActionId(int actionId) {
        String[] args = {"1"};
        ContentValues values = new ContentValues();
        values.put("ActionId", actionId);
        updateRows("Session", values, "SessionId = ?", args);
    }

}

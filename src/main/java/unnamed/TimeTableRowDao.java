/*
 * Stores Measurement objects as rows of the TimeTableRow table and reads them back. insert
 * flattens a Measurement into ContentValues, and mapRow is its mirror for the BaseDao read
 * helpers. findByTimeTableId fetches all rows of one time table in time order.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TimeTableRowDao extends BaseDao implements TimeTableEntryColumns {
    public static final String TAG = "afj";
    
    public TimeTableRowDao(SQLiteDatabase database) {
        super(database);
    }
    
    /**
     * Writes every column including Id, so the caller supplies the key; the value from insertRow
     * is cast to int.
     */
    public final Integer insert(Measurement entity) {
        ContentValues values = new ContentValues();
        values.put("Id", entity.id);
        values.put("TimeTableId", entity.timeTableId);
        values.put("Type", entity.type);
        values.put("Time", entity.time);
        values.put("Action", entity.action);
        values.put("Rate", entity.rate);
        values.put("ReferenceSensorValue", entity.referenceSensorValue);
        values.put("SetPointValue", entity.setPointValue);
        return (int) super.insertRow("TimeTableRow", values);
    }
    
    /**
     * Builds one Measurement from the cursor's current row; a null cursor yields null.
     */
    @Override
    protected final Object mapRow(Cursor cursor) {
        if (cursor != null) {
            Measurement entry = new Measurement();
            entry.id = getNullableInt(cursor, "Id");
            entry.timeTableId = getNullableInt(cursor, "TimeTableId");
            entry.type = getNullableInt(cursor, "Type");
            entry.time = getNullableString(cursor, "Time");
            entry.action = getNullableInt(cursor, "Action");
            entry.rate = getNullableInt(cursor, "Rate");
            entry.referenceSensorValue = getNullableDouble(cursor, "ReferenceSensorValue");
            entry.setPointValue = getNullableDouble(cursor, "SetPointValue");
            return entry;
        } else {
            return null;
        }
    }
    
    /**
     * Sorted by the Time column, which is read back as a string, so rows order by text comparison.
     * tableId must be non-null because it is converted with toString.
     */
    public final List<Measurement> findByTimeTableId(Integer tableId) {
        String[] params = new String[1];
        params[0] = tableId.toString();
        Cursor cursor = queryRowsOrdered("TimeTableRow", columns, "TimeTableId = ?", params, "Time");
        return readList(cursor, Measurement.class);
    }
}

/*
 * Stores Schedule objects as rows of the Valve table, each tied to a tree node by TreeNodeId and
 * grouped by ConfigurationId. toContentValues and mapRow map the same fourteen columns in both
 * directions: six flag columns through boolean accessors and the rest as integers. A schema change
 * therefore needs COLUMNS, both mappers and the Schedule fields updated together. Reads either
 * fetch one Schedule through readLastRow or a list through readList.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ValveDao extends BaseDao implements ValveColumns {
    public static final String TAG = "afq";
    
    public ValveDao(SQLiteDatabase database) {
        super(database);
    }
    
    /**
     * The solenoid presence flags and the two remote-com switches are written as Booleans; the two
     * continuous solenoid states are integers.
     */
    private static ContentValues toContentValues(Schedule entity) {
        ContentValues values = new ContentValues();
        values.put("TreeNodeId", entity.getNodeId());
        values.put("ConfigurationId", entity.configurationId);
        values.put("Size", entity.size);
        values.put("Mode", entity.mode);
        values.put("MinimumReactionTime", entity.minimumReactionTime);
        values.put("TimeReactionSolenoid", entity.timeReactionSolenoid);
        values.put("HasLatchOpeningSolenoid", entity.hasLatchOpeningSolenoid);
        values.put("HasLatchClosingSolenoid", entity.hasLatchClosingSolenoid);
        values.put("HasContinuousOpeningSolenoid", entity.hasContinuousOpeningSolenoid);
        values.put("HasContinuousClosingSolenoid", entity.hasContinuousClosingSolenoid);
        values.put("ContinuousOpeningSolenoidState", entity.continuousOpeningSolenoidState);
        values.put("ContinuousClosingSolenoidState", entity.continuousClosingSolenoidState);
        values.put("IsRemoteComModeEnabled", entity.remoteComModeEnabled);
        values.put("IsRemoteComActionEnabled", entity.remoteComActionEnabled);
        return values;
    }
    
    /**
     * Lookup by node; String.valueOf keeps a null nodeId from throwing here.
     */
    public final Schedule findByTreeNodeId(Integer nodeId) {
        String[] whereArgs = {String.valueOf(nodeId)};
        Cursor cursor = queryRows("Valve", COLUMNS, "TreeNodeId = ?", whereArgs);
        return (Schedule) readLastRow(cursor);
    }
    
    /**
     * Inserts all fourteen columns with TreeNodeId included; the value from insertRow is cast to
     * int.
     */
    public final Integer insert(Schedule entity) {
        return (int) super.insertRow("Valve", toContentValues(entity));
    }
    
    /**
     * Inverse of toContentValues; a null cursor yields null.
     */
    @Override
    protected final Object mapRow(Cursor cursor) {
        if (cursor != null) {
            Schedule entity = new Schedule();
            entity.setNodeId(getNullableInt(cursor, "TreeNodeId"));
            entity.configurationId = getNullableInt(cursor, "ConfigurationId");
            entity.size = getNullableInt(cursor, "Size");
            entity.mode = getNullableInt(cursor, "Mode");
            entity.minimumReactionTime = getNullableInt(cursor, "MinimumReactionTime");
            entity.timeReactionSolenoid = getNullableInt(cursor, "TimeReactionSolenoid");
            entity.hasLatchOpeningSolenoid = getNullableBoolean(cursor, "HasLatchOpeningSolenoid");
            entity.hasLatchClosingSolenoid = getNullableBoolean(cursor, "HasLatchClosingSolenoid");
            entity.hasContinuousOpeningSolenoid = getNullableBoolean(cursor, "HasContinuousOpeningSolenoid");
            entity.hasContinuousClosingSolenoid = getNullableBoolean(cursor, "HasContinuousClosingSolenoid");
            entity.continuousOpeningSolenoidState = getNullableInt(cursor, "ContinuousOpeningSolenoidState");
            entity.continuousClosingSolenoidState = getNullableInt(cursor, "ContinuousClosingSolenoidState");
            entity.remoteComModeEnabled = getNullableBoolean(cursor, "IsRemoteComModeEnabled");
            entity.remoteComActionEnabled = getNullableBoolean(cursor, "IsRemoteComActionEnabled");
            return entity;
        } else {
            return null;
        }
    }
    
    /**
     * Same query as findAllByConfigurationId, but readLastRow reduces the cursor to one Schedule,
     * so when a configuration has several valves only one is returned.
     */
    public final Schedule findByConfigurationId(Integer configId) {
        String[] whereArgs = {String.valueOf(configId)};
        Cursor cursor = queryRows("Valve", COLUMNS, "ConfigurationId = ?", whereArgs);
        return (Schedule) readLastRow(cursor);
    }
    
    /**
     * Keyed on TreeNodeId; every column, ConfigurationId included, is overwritten from the entity.
     */
    public final Integer update(Schedule entity) {
        String whereClause = "TreeNodeId = ?";
        String[] whereArgs = {String.valueOf(entity.getNodeId())};
        return super.updateRows("Valve", toContentValues(entity), whereClause, whereArgs);
    }
    
    /**
     * Every valve of the configuration; no ORDER BY is given, so the order is unspecified.
     */
    public final List<Schedule> findAllByConfigurationId(Integer configId) {
        String[] whereArgs = {String.valueOf(configId)};
        Cursor cursor = queryRows("Valve", COLUMNS, "ConfigurationId = ?", whereArgs);
        return readList(cursor, Schedule.class);
    }
}

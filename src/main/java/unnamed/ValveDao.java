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
    
    private static ContentValues toContentValues(Schedule entity) {
        ContentValues values = new ContentValues();
        values.put("TreeNodeId", entity.getNodeId());
        values.put("ConfigurationId", entity.originLevel);
        values.put("Size", entity.mode);
        values.put("Mode", entity.columns);
        values.put("MinimumReactionTime", entity.rowHeight);
        values.put("TimeReactionSolenoid", entity.colWidth);
        values.put("HasLatchOpeningSolenoid", entity.showLabels);
        values.put("HasLatchClosingSolenoid", entity.showGrid);
        values.put("HasContinuousOpeningSolenoid", entity.showLegend);
        values.put("HasContinuousClosingSolenoid", entity.autoScale);
        values.put("ContinuousOpeningSolenoidState", entity.offset);
        values.put("ContinuousClosingSolenoidState", entity.count);
        values.put("IsRemoteComModeEnabled", entity.frozen);
        values.put("IsRemoteComActionEnabled", entity.hidden);
        return values;
    }
    
    public final Schedule findByTreeNodeId(Integer nodeId) {
        String[] whereArgs = {String.valueOf(nodeId)};
        Cursor cursor = queryRows("Valve", COLUMNS, "TreeNodeId = ?", whereArgs);
        return (Schedule) readLastRow(cursor);
    }
    
    public final Integer insert(Schedule entity) {
        return (int) super.insertRow("Valve", toContentValues(entity));
    }
    
    @Override
    protected final Object mapRow(Cursor cursor) {
        if (cursor != null) {
            Schedule entity = new Schedule();
            entity.setNodeId(getNullableInt(cursor, "TreeNodeId"));
            entity.originLevel = getNullableInt(cursor, "ConfigurationId");
            entity.mode = getNullableInt(cursor, "Size");
            entity.columns = getNullableInt(cursor, "Mode");
            entity.rowHeight = getNullableInt(cursor, "MinimumReactionTime");
            entity.colWidth = getNullableInt(cursor, "TimeReactionSolenoid");
            entity.showLabels = getNullableBoolean(cursor, "HasLatchOpeningSolenoid");
            entity.showGrid = getNullableBoolean(cursor, "HasLatchClosingSolenoid");
            entity.showLegend = getNullableBoolean(cursor, "HasContinuousOpeningSolenoid");
            entity.autoScale = getNullableBoolean(cursor, "HasContinuousClosingSolenoid");
            entity.offset = getNullableInt(cursor, "ContinuousOpeningSolenoidState");
            entity.count = getNullableInt(cursor, "ContinuousClosingSolenoidState");
            entity.frozen = getNullableBoolean(cursor, "IsRemoteComModeEnabled");
            entity.hidden = getNullableBoolean(cursor, "IsRemoteComActionEnabled");
            return entity;
        } else {
            return null;
        }
    }
    
    public final Schedule findByConfigurationId(Integer configId) {
        String[] whereArgs = {String.valueOf(configId)};
        Cursor cursor = queryRows("Valve", COLUMNS, "ConfigurationId = ?", whereArgs);
        return (Schedule) readLastRow(cursor);
    }
    
    public final Integer update(Schedule entity) {
        String whereClause = "TreeNodeId = ?";
        String[] whereArgs = {String.valueOf(entity.getNodeId())};
        return super.updateRows("Valve", toContentValues(entity), whereClause, whereArgs);
    }
    
    public final List<Schedule> findAllByConfigurationId(Integer configId) {
        String[] whereArgs = {String.valueOf(configId)};
        Cursor cursor = queryRows("Valve", COLUMNS, "ConfigurationId = ?", whereArgs);
        return readList(cursor, Schedule.class);
    }
}

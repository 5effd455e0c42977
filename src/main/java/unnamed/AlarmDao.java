package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public final class AlarmDao extends BaseDao implements AlarmColumns {

    public final static String TAG = ControlFunctionDao.class.getSimpleName();

    public AlarmDao(SQLiteDatabase db) {
        super(db);
    }

    @Override
    protected final Object mapRow(Cursor cur) {
        // Field names do not match column names. For example, slot holds ConfigId, count holds
        // NodeId and address holds Type. toContentValues must write the same pairs back.
        ModuleSettings alarm = null;

        if (cur != null) {
            alarm = new ModuleSettings();
            alarm.index=(getNullableInt(cur, AlarmColumns._ID));
            alarm.slot=(getNullableInt(cur, AlarmColumns._CONFIG_ID));
            alarm.count=(getNullableInt(cur, AlarmColumns._NODE_ID));
            alarm.address=(getNullableInt(cur, AlarmColumns._TYPE));
            alarm.enabled=(getNullableBoolean(cur, AlarmColumns._IS_ENABLED));
            alarm.mode=(getNullableInt(cur, AlarmColumns._RESET_MODE));
            alarm.errorCount=(getNullableInt(cur, AlarmColumns._DELAY_T1));
            alarm.retryCount=(getNullableInt(cur, AlarmColumns._DELAY_T2));
            alarm.timeout=(getNullableInt(cur, AlarmColumns._DELAY_T3));
            alarm.delay=(getNullableInt(cur, AlarmColumns._DELAY_T2_ITERATIONS));
            alarm.paused=(getNullableBoolean(cur, AlarmColumns._IS_ALARM_RELAY_STAGE_1_ENABLED));
            alarm.inverted=(getNullableBoolean(cur, AlarmColumns._IS_ALARM_RELAY_STAGE_2_ENABLED));
            // Only the two threshold columns are read as doubles. The enabled flags are read as
            // booleans.
            alarm.offset=(getNullableDouble(cur, AlarmColumns._ABOVE_ACTION_THRESHOLD));
            alarm.scale=(getNullableDouble(cur, AlarmColumns._BELOW_ACTION_THRESHOLD));
            alarm.active=(getNullableBoolean(cur, AlarmColumns._IS_ABOVE_ACTION_THRESHOLD_ENABLED));
            alarm.locked=(getNullableBoolean(cur, AlarmColumns._IS_BELOW_ACTION_THRESHOLD_ENABLED));
        }

        return alarm;
    }

    /**
     * Deletes the alarms of the config whose Type equals the second argument. Returns true when at
     * least one row was removed.
     */
    public final Boolean deleteByConfigAndType(Integer configId, Integer type) {
        String[] selectionArgs = { String.valueOf(configId), String.valueOf(type) };
        return super.deleteRows("Alarm", _CONFIG_ID + " = ? AND " + _TYPE +" = ?", selectionArgs) > 0;
    }

    public final Integer insert(ModuleSettings alarm) {
        // The Id column is written from alarm.index along with the other columns.
        return (int) super.insertRow("Alarm", toContentValues(alarm));
    }

    public final ModuleSettings getById(Integer alarmId) {
        String[] selectionArgs = { String.valueOf(alarmId) };
        Cursor cur = super.queryRows("Alarm", columns, _ID +" = ?", selectionArgs);
        return (ModuleSettings) readSingle(cur);
    }
    /**
     * The second argument is matched against the Type column, not against Id.
     */
    public final ModuleSettings getByConfigAndType(Integer configId, Integer type) {
        String[] selectionArgs = { String.valueOf(configId), String.valueOf(type) };
        Cursor cur = super.queryRows("Alarm", columns, _CONFIG_ID + " = ? AND " + _TYPE +" = ?", selectionArgs);
        return (ModuleSettings) readSingle(cur);
    }
    /**
     * Returns all alarms of the given config and type.
     */
    public final List<ModuleSettings> getAllByConfigAndType(Integer configId, Integer type) {
        // Like getByConfigAndType, but returns every matching row instead of one.
        String[] selectionArgs = { String.valueOf(configId), String.valueOf(type) };
        Cursor cur = super.queryRows("Alarm", columns, _CONFIG_ID + " = ? AND " + _TYPE + " = ?", selectionArgs);
        return readList(cur, ModuleSettings.class);
    }
    

    /**
     * Returns all alarms of the given config.
     * 
     * @param configId the config identifier
     * @return the list of alarms of the config
     */
    public final List<ModuleSettings> getByConfigId(Integer configId) {
        String[] selectionArgs = { String.valueOf(configId) };
        Cursor cur = super.queryRows("Alarm", columns, _CONFIG_ID + " = ?", selectionArgs);
        return readList(cur, ModuleSettings.class);
    }

    public final List<ModuleSettings> getByConfigIdRange(Integer configId) {
        // Only Type values from 12 through 22 are returned, with both ends included.
        String[] selectionArgs = { String.valueOf(configId),"12","22"};
        Cursor cur = super.queryRows("Alarm", columns, _CONFIG_ID + " = ? AND ( "+_TYPE+">= ? AND "+_TYPE+"<= ? )", selectionArgs);
        return readList(cur, ModuleSettings.class);
    }
    public final Integer update(ModuleSettings alarm) {
        String[] selectionArgs = { String.valueOf(alarm.index) };
        // The row is found by alarm.index, and every column is rewritten from the object.
        return super.updateRows("Alarm", toContentValues(alarm), _ID + " = ?", selectionArgs);
    }

    /**
     * Keep these pairs in step with mapRow. A column written from the wrong field reads back into
     * another field.
     */
    private static ContentValues toContentValues(ModuleSettings alarm) {
        ContentValues values = new ContentValues();
        values.put(AlarmColumns._ID, alarm.index);
        values.put(AlarmColumns._CONFIG_ID, alarm.slot);
        values.put(AlarmColumns._NODE_ID, alarm.count);
        values.put(AlarmColumns._TYPE, alarm.address);
        values.put(AlarmColumns._IS_ENABLED, alarm.enabled);
        values.put(AlarmColumns._RESET_MODE, alarm.mode);
        values.put(AlarmColumns._DELAY_T1, alarm.errorCount);
        values.put(AlarmColumns._DELAY_T2, alarm.retryCount);
        values.put(AlarmColumns._DELAY_T3, alarm.timeout);
        values.put(AlarmColumns._DELAY_T2_ITERATIONS, alarm.delay);
        values.put(AlarmColumns._IS_ALARM_RELAY_STAGE_1_ENABLED, alarm.paused);
        values.put(AlarmColumns._IS_ALARM_RELAY_STAGE_2_ENABLED, alarm.inverted);
        values.put(AlarmColumns._ABOVE_ACTION_THRESHOLD, alarm.offset);
        values.put(AlarmColumns._BELOW_ACTION_THRESHOLD, alarm.scale);
        values.put(AlarmColumns._IS_ABOVE_ACTION_THRESHOLD_ENABLED, alarm.active);
        values.put(AlarmColumns._IS_BELOW_ACTION_THRESHOLD_ENABLED, alarm.locked);
        return values;
    }

}

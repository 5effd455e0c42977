/*
 * Moves ModuleSettings objects to and from rows of the Alarm table. toContentValues builds one
 * full set of column values that both insert and update use, and mapRow reads those columns back
 * from a cursor. The queries select by id, by config id, by config id and type, or by config id
 * with a bounded type range. Each query hands its cursor either to readSingle for one object or to
 * readList for a list.
 */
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
        // Each field is named after its column. toContentValues must write the same pairs back.
        ModuleSettings alarm = null;

        // A null cursor yields null instead of an empty ModuleSettings.
        if (cur != null) {
            alarm = new ModuleSettings();
            alarm.id=(getNullableInt(cur, AlarmColumns._ID));
            alarm.configId=(getNullableInt(cur, AlarmColumns._CONFIG_ID));
            alarm.nodeId=(getNullableInt(cur, AlarmColumns._NODE_ID));
            alarm.type=(getNullableInt(cur, AlarmColumns._TYPE));
            // The Is… flags are read as nullable Booleans and the two thresholds as nullable
            // Doubles. Every other column is read as a nullable Integer.
            alarm.enabled=(getNullableBoolean(cur, AlarmColumns._IS_ENABLED));
            alarm.resetMode=(getNullableInt(cur, AlarmColumns._RESET_MODE));
            alarm.delayT1=(getNullableInt(cur, AlarmColumns._DELAY_T1));
            alarm.delayT2=(getNullableInt(cur, AlarmColumns._DELAY_T2));
            alarm.delayT3=(getNullableInt(cur, AlarmColumns._DELAY_T3));
            alarm.delayT2Iterations=(getNullableInt(cur, AlarmColumns._DELAY_T2_ITERATIONS));
            alarm.alarmRelayStage1Enabled=(getNullableBoolean(cur, AlarmColumns._IS_ALARM_RELAY_STAGE_1_ENABLED));
            alarm.alarmRelayStage2Enabled=(getNullableBoolean(cur, AlarmColumns._IS_ALARM_RELAY_STAGE_2_ENABLED));
            alarm.aboveActionThreshold=(getNullableDouble(cur, AlarmColumns._ABOVE_ACTION_THRESHOLD));
            alarm.belowActionThreshold=(getNullableDouble(cur, AlarmColumns._BELOW_ACTION_THRESHOLD));
            alarm.aboveActionThresholdEnabled=(getNullableBoolean(cur, AlarmColumns._IS_ABOVE_ACTION_THRESHOLD_ENABLED));
            alarm.belowActionThresholdEnabled=(getNullableBoolean(cur, AlarmColumns._IS_BELOW_ACTION_THRESHOLD_ENABLED));
        }

        return alarm;
    }

    /**
     * True when at least one row matched both config and type. Every matching row is deleted, not
     * only the first.
     */
    public final Boolean deleteByConfigAndType(Integer configId, Integer type) {
        String[] selectionArgs = { String.valueOf(configId), String.valueOf(type) };
        return super.deleteRows("Alarm", _CONFIG_ID + " = ? AND " + _TYPE +" = ?", selectionArgs) > 0;
    }

    /**
     * Returns the long row id from insertRow, cast to int.
     */
    public final Integer insert(ModuleSettings alarm) {
        // The Id column is written from alarm.id along with the other columns.
        return (int) super.insertRow("Alarm", toContentValues(alarm));
    }

    /**
     * Filters on the Id column and returns the object that readSingle builds from the cursor, cast
     * to ModuleSettings.
     */
    public final ModuleSettings getById(Integer alarmId) {
        String[] selectionArgs = { String.valueOf(alarmId) };
        Cursor cur = super.queryRows("Alarm", columns, _ID +" = ?", selectionArgs);
        return (ModuleSettings) readSingle(cur);
    }
    /**
     * Uses the same filter as getAllByConfigAndType but passes the cursor to readSingle, so the
     * caller gets one ModuleSettings instead of a list.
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

    /**
     * Keeps the config's alarms whose Type lies between the two bound values. Both comparisons are
     * inclusive, so Types 12 and 22 themselves are returned.
     */
    public final List<ModuleSettings> getByConfigIdRange(Integer configId) {
        String[] selectionArgs = { String.valueOf(configId),"12","22"};
        Cursor cur = super.queryRows("Alarm", columns, _CONFIG_ID + " = ? AND ( "+_TYPE+">= ? AND "+_TYPE+"<= ? )", selectionArgs);
        return readList(cur, ModuleSettings.class);
    }
    /**
     * Returns the result of updateRows for rows whose Id equals alarm.id.
     */
    public final Integer update(ModuleSettings alarm) {
        String[] selectionArgs = { String.valueOf(alarm.id) };
        // The row is found by alarm.id, and every column is rewritten from the object.
        return super.updateRows("Alarm", toContentValues(alarm), _ID + " = ?", selectionArgs);
    }

    /**
     * Every column is put, including the Id. Any field holding null is stored as NULL, so an
     * update overwrites stored values wherever the object has none.
     */
    private static ContentValues toContentValues(ModuleSettings alarm) {
        ContentValues values = new ContentValues();
        values.put(AlarmColumns._ID, alarm.id);
        values.put(AlarmColumns._CONFIG_ID, alarm.configId);
        values.put(AlarmColumns._NODE_ID, alarm.nodeId);
        values.put(AlarmColumns._TYPE, alarm.type);
        values.put(AlarmColumns._IS_ENABLED, alarm.enabled);
        values.put(AlarmColumns._RESET_MODE, alarm.resetMode);
        values.put(AlarmColumns._DELAY_T1, alarm.delayT1);
        values.put(AlarmColumns._DELAY_T2, alarm.delayT2);
        values.put(AlarmColumns._DELAY_T3, alarm.delayT3);
        values.put(AlarmColumns._DELAY_T2_ITERATIONS, alarm.delayT2Iterations);
        values.put(AlarmColumns._IS_ALARM_RELAY_STAGE_1_ENABLED, alarm.alarmRelayStage1Enabled);
        values.put(AlarmColumns._IS_ALARM_RELAY_STAGE_2_ENABLED, alarm.alarmRelayStage2Enabled);
        values.put(AlarmColumns._ABOVE_ACTION_THRESHOLD, alarm.aboveActionThreshold);
        values.put(AlarmColumns._BELOW_ACTION_THRESHOLD, alarm.belowActionThreshold);
        values.put(AlarmColumns._IS_ABOVE_ACTION_THRESHOLD_ENABLED, alarm.aboveActionThresholdEnabled);
        values.put(AlarmColumns._IS_BELOW_ACTION_THRESHOLD_ENABLED, alarm.belowActionThresholdEnabled);
        return values;
    }

}

/*
 * Persists DeviceConfig objects as rows of the Function table. It supports three lookups: one row
 * by tree node, all rows of a configuration in TreeNodeId order, and whether a node name is
 * already used within a configuration. toContentValues and mapRow mirror each other over the
 * eighteen columns. isNameTaken is the only method that builds its own SQL: it joins TreeNode to
 * Function and runs the query through rawQuery.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ControlFunctionDao extends BaseDao implements ControlFunctionColumns {

    public static final String TAG = "aeo";

    public ControlFunctionDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * All eighteen columns, TreeNodeId included, are put, so update sends a full row.
     */
    private static ContentValues toContentValues(final DeviceConfig controlFunction) {
        ContentValues values = new ContentValues();
        values.put(TREE_NODE_ID, controlFunction.getNodeId());
        values.put(CONFIGURATION_ID, controlFunction.configurationId);
        values.put(INPUT_SENSOR_ID, controlFunction.inputSensorId);
        values.put(REMOTE_ANALOG_ID, controlFunction.remoteAnalogId);
        values.put(IS_ENABLED, controlFunction.enabled);
        values.put(CONTROLLER_TYPE, controlFunction.controllerType);
        values.put(FUNCTION_TYPE, controlFunction.functionType);
        values.put(TOLERANCE, controlFunction.tolerance);
        values.put(RETARDATION, controlFunction.retardation);
        values.put(TIME_FACTOR, controlFunction.timeFactor);
        values.put(REDUCE_RETARDATION, controlFunction.reduceRetardation);
        values.put(CHANGE_PULSE_LENGTH, controlFunction.changePulseLength);
        values.put(FIXED_SET_POINT, controlFunction.fixedSetPoint);
        values.put(SET_POINT_MODE, controlFunction.setPointMode);
        values.put(FUNCTION_MODE, controlFunction.functionMode);
        values.put(IS_REMOTE_INPUT_ANALOG_ENABLED, controlFunction.remoteInputAnalogEnabled);
        values.put(IS_REMOTE_COM_MODE_ENABLED, controlFunction.remoteComModeEnabled);
        values.put(IS_REMOTE_COM_ACTION_ENABLED, controlFunction.remoteComActionEnabled);

        return values;
    }

    /**
     * The long returned by insertRow is cast to int before boxing, so an id above
     * Integer.MAX_VALUE would wrap.
     */
    public final Integer insert(final DeviceConfig controlFunction) {
        return (int) super.insertRow(TABLE_NAME, toContentValues(controlFunction));
    }

    /**
     * Returns null for a null cursor. Otherwise every field is read by column name into a new
     * DeviceConfig.
     */
    @Override
    protected final Object mapRow(final Cursor cursor) {
        if (cursor != null) {
            DeviceConfig controlFunction = new DeviceConfig();
            controlFunction.setNodeId(super.getNullableInt(cursor, TREE_NODE_ID));
            controlFunction.configurationId = super.getNullableInt(cursor, CONFIGURATION_ID);
            controlFunction.inputSensorId = super.getNullableInt(cursor, INPUT_SENSOR_ID);
            controlFunction.remoteAnalogId = super.getNullableInt(cursor, REMOTE_ANALOG_ID);
            controlFunction.enabled = super.getNullableBoolean(cursor, IS_ENABLED);
            controlFunction.controllerType = super.getNullableInt(cursor, CONTROLLER_TYPE);
            controlFunction.functionType = super.getNullableInt(cursor, FUNCTION_TYPE);
            controlFunction.tolerance = super.getNullableDouble(cursor, TOLERANCE);
            controlFunction.retardation = super.getNullableInt(cursor, RETARDATION);
            controlFunction.timeFactor = super.getNullableInt(cursor, TIME_FACTOR);
            controlFunction.reduceRetardation = super.getNullableInt(cursor, REDUCE_RETARDATION);
            controlFunction.changePulseLength = super.getNullableInt(cursor, CHANGE_PULSE_LENGTH);
            controlFunction.fixedSetPoint = super.getNullableDouble(cursor, FIXED_SET_POINT);
            controlFunction.setPointMode = super.getNullableInt(cursor, SET_POINT_MODE);
            controlFunction.functionMode = super.getNullableInt(cursor, FUNCTION_MODE);
            controlFunction.remoteInputAnalogEnabled = super.getNullableBoolean(cursor, IS_REMOTE_INPUT_ANALOG_ENABLED);
            controlFunction.remoteComModeEnabled = super.getNullableBoolean(cursor, IS_REMOTE_COM_MODE_ENABLED);
            controlFunction.remoteComActionEnabled = super.getNullableBoolean(cursor, IS_REMOTE_COM_ACTION_ENABLED);

            return controlFunction;
        }

        return null;
    }

    public final DeviceConfig findByTreeNodeId(final Integer treeNodeId) {
        String whereClause = TREE_NODE_ID + " = ?";
        // Unlike ConfigurationDao.findByTreeNodeId, a null id does not throw here. It becomes the
        // text null and matches no row.
        String[] params = {String.valueOf(treeNodeId)};

        return (DeviceConfig) super.readLastRow(super.queryRows(TABLE_NAME, columns, whereClause, params));
    }

    public final List<DeviceConfig> findByConfigurationId(final Integer configurationId) {
        String whereClause = CONFIGURATION_ID + " = ?";
        String[] params = {String.valueOf(configurationId)};

        // TreeNodeId is passed as the ordering column, and with no direction given SQL sorts it
        // ascending. readList builds one DeviceConfig for each row.
        return super.readList(super.queryRowsOrdered(TABLE_NAME, columns, whereClause, params, TREE_NODE_ID),
                DeviceConfig.class);
    }

    // Checks whether another function node (type 23) of the configuration already uses the name.
    public final Boolean isNameTaken(final Integer treeNodeId, final String name, final int configurationId) {
        // The table name is written out here because no column interface for TreeNode is used. The
        // query relies on TreeNode having Id, Type and Name columns.
        final String NODE_TABLE_NAME = "TreeNode";
        Boolean nameTaken = false;

        // Doubling each single quote lets the name sit inside a quoted SQL literal; for example
        // it's becomes 'it''s'. With configurationId 7 and treeNodeId 12, the condition reads
        // F.ConfigurationId = 7 AND N.Type = 23 AND N.Name = 'it''s' AND TreeNodeId != 12. A null
        // name is concatenated as the bare text null between the quotes, so it matches only a node
        // actually named null.
        String escapedName = (name == null) ? null : name.replace("'", "''");

        // A null treeNodeId turns into -1, so for a node that is not yet saved, no row is excluded
        // from the count.
        String query = "SELECT " +
                "COUNT(*)" +
                " FROM " +
                NODE_TABLE_NAME + " AS N" +
                " INNER JOIN " +
                TABLE_NAME + " AS F" +
                " ON " +
                "N." + "Id" + " = " + "F." + TREE_NODE_ID +
                " WHERE " +
                "F." + CONFIGURATION_ID + " = " + configurationId +
                " AND " +
                "N." + "Type" + " = " + 23 +
                " AND " +
                "N." + "Name" + " = '" + escapedName + "'" +
                " AND " +
                TREE_NODE_ID + " != " + ((treeNodeId == null) ? -1 : treeNodeId);

        // configurationId is a primitive int, so it can be concatenated without escaping. Only the
        // name needs quoting.
        Cursor countCursor = super.rawQuery(query);

        // If rawQuery returns null, the method reports false, the same result as for a free name.
        if (countCursor != null) {
            // COUNT(*) with no GROUP BY always yields exactly one row, so moveToFirst has a row to
            // land on.
            countCursor.moveToFirst();
            int count = countCursor.getInt(0);
            nameTaken = (count > 0);
            countCursor.close();
        }

        return nameTaken;
    }

    /**
     * Matches on getNodeId only. A null node id becomes the text null, so that object updates no
     * row.
     */
    public final Integer update(final DeviceConfig deviceConfig) {
        String whereClause = TREE_NODE_ID + " = ?";
        String[] params = {String.valueOf(deviceConfig.getNodeId())};

        return super.updateRows(TABLE_NAME, toContentValues(deviceConfig), whereClause, params);
    }
}

/*
 * Saves and loads FlaggedNode objects in the DataLogChannel table through BaseDao. toContentValues
 * builds the column map used by both insert and update, and mapRow rebuilds an object from the
 * cursor's current row. The finders filter by TreeNodeId for a single row, or by ConfigurationId
 * for a list ordered by TreeNodeId.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class DataLogChannelDao extends BaseDao implements DataLogChannelColumns {

    public static final String TAG = "aeg";

    public DataLogChannelDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Eleven columns are put here. Because update sends this same map, only these eleven are
     * written on update.
     */
    private static ContentValues toContentValues(final FlaggedNode dataLogChannel) {
        ContentValues values = new ContentValues();
        values.put(TREE_NODE_ID, dataLogChannel.getNodeId());
        values.put(CONFIGURATION_ID, dataLogChannel.configurationId);
        values.put(INPUT_SENSOR_ID, dataLogChannel.inputSensorId);
        values.put(REMOTE_ANALOG_ID, dataLogChannel.remoteAnalogId);
        values.put(IS_ENABLED, dataLogChannel.enabled);
        values.put(FIXED_RATE, dataLogChannel.fixedRate);
        values.put(RATE_MODE, dataLogChannel.rateMode);
        // The object's mode field goes to the DataLogChannelMode column, and mapRow reads it back
        // into mode.
        values.put(DATA_LOG_CHANNEL_MODE, dataLogChannel.mode);
        values.put(IS_REMOTE_INPUT_ANALOG_ENABLED, dataLogChannel.remoteInputAnalogEnabled);
        values.put(IS_REMOTE_COM_MODE_ENABLED, dataLogChannel.remoteComModeEnabled);
        values.put(IS_REMOTE_COM_ACTION_ENABLED, dataLogChannel.remoteComActionEnabled);

        return values;
    }

    public final Integer insert(final FlaggedNode dataLogChannel) {
        return (int) super.insertRow(TABLE_NAME, toContentValues(dataLogChannel));
    }

    /**
     * Returns null for a null cursor. Otherwise it fills the same eleven fields that
     * toContentValues writes.
     */
    @Override
    protected final Object mapRow(final Cursor cursor) {
        if (cursor != null) {
            FlaggedNode dataLogChannel = new FlaggedNode();
            dataLogChannel.setNodeId(super.getNullableInt(cursor, TREE_NODE_ID));
            dataLogChannel.configurationId = super.getNullableInt(cursor, CONFIGURATION_ID);
            dataLogChannel.inputSensorId = super.getNullableInt(cursor, INPUT_SENSOR_ID);
            dataLogChannel.remoteAnalogId = super.getNullableInt(cursor, REMOTE_ANALOG_ID);
            dataLogChannel.enabled = super.getNullableBoolean(cursor, IS_ENABLED);
            dataLogChannel.fixedRate = super.getNullableInt(cursor, FIXED_RATE);
            dataLogChannel.rateMode = super.getNullableInt(cursor, RATE_MODE);
            dataLogChannel.mode = super.getNullableInt(cursor, DATA_LOG_CHANNEL_MODE);
            dataLogChannel.remoteInputAnalogEnabled = super.getNullableBoolean(cursor, IS_REMOTE_INPUT_ANALOG_ENABLED);
            dataLogChannel.remoteComModeEnabled = super.getNullableBoolean(cursor, IS_REMOTE_COM_MODE_ENABLED);
            dataLogChannel.remoteComActionEnabled = super.getNullableBoolean(cursor, IS_REMOTE_COM_ACTION_ENABLED);

            return dataLogChannel;
        }

        return null;
    }

    public final FlaggedNode findByTreeNodeId(final Integer treeNodeId) {
        String whereClause = TREE_NODE_ID + " = ?";
        // toString throws NullPointerException on a null treeNodeId, so only a real node id can be
        // looked up.
        String[] params = {treeNodeId.toString()};

        return (FlaggedNode) super.readLastRow(super.queryRows(TABLE_NAME, columns, whereClause, params));
    }

    public final List<FlaggedNode> findByConfigurationId(final Integer configurationId) {
        String whereClause = CONFIGURATION_ID + " = ?";
        // A null configurationId also throws before any query runs.
        // ControlFunctionDao.findByConfigurationId, in contrast, passes the text null.
        String[] params = {configurationId.toString()};

        // TreeNodeId is passed as the ordering column, so the list comes back sorted by node id.
        return super.readList(super.queryRowsOrdered(TABLE_NAME, columns, whereClause, params, TREE_NODE_ID),
                FlaggedNode.class);
    }

    public final Integer update(final FlaggedNode dataLogChannel) {
        String whereClause = TREE_NODE_ID + " = ?";
        // getNodeId().toString() throws NullPointerException when the node id is null, so only an
        // object that has a node id can be updated.
        String[] params = {dataLogChannel.getNodeId().toString()};

        return super.updateRows(TABLE_NAME, toContentValues(dataLogChannel), whereClause, params);
    }
}

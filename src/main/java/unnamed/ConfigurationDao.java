/*
 * Stores and loads MapStyleConfig objects in the Configuration table through BaseDao's helpers.
 * toContentValues turns an object into a column map for insert and update, and mapRow turns the
 * cursor's current row back into an object. Both cover the same thirty columns, so a field added
 * to one must also be added to the other. findActive and findByTreeNodeId run a filtered query
 * over the full columns projection and hand the cursor to readLastRow, while update selects its
 * target rows by TreeNodeId. The database handle given to the constructor is passed on to BaseDao.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Maps MapStyleConfig objects to Configuration rows keyed by tree node id; each field is named
 * after its column.
 */
public class ConfigurationDao extends BaseDao implements ConfigurationColumns {

    public static final String TAG = "aee";

    public ConfigurationDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * All thirty columns are put, so the map given to updateRows covers the whole row rather than
     * only the fields that changed.
     */
    private static ContentValues toContentValues(final MapStyleConfig configuration) {
        ContentValues values = new ContentValues();
        // TreeNodeId is part of the map, so update also writes the key back with the same value it
        // matched on.
        values.put(TREE_NODE_ID, configuration.getNodeId());
        values.put(CONDOR_ID, configuration.condorId);
        values.put(USER_ID, configuration.userId);
        // Boolean fields are written as flags; findActive matches the stored value "1", so
        // active decides which row counts as active.
        values.put(IS_ACTIVE, configuration.active);
        values.put(SOURCE, configuration.source);

        values.put(IS_LED_ENABLED, configuration.ledEnabled);
        values.put(DEVICE_STATUS_TIME, configuration.deviceStatusTime);
        values.put(EVENT_LOG_TIME, configuration.eventLogTime);
        values.put(IS_EVENT_LOG_TIME_ENABLED, configuration.eventLogTimeEnabled);
        values.put(DATA_LOG_CHANNEL_TIME, configuration.dataLogChannelTime);
        values.put(DATA_LOG_CHANNEL_SEND_MODE, configuration.dataLogChannelSendMode);
        values.put(IS_DATA_LOG_CHANNEL_TIME_ENABLED, configuration.dataLogChannelTimeEnabled);

        values.put(IS_DST1_ENABLED, configuration.dst1Enabled);
        values.put(DST1_APPEARANCE_ORDER, configuration.dst1AppearanceOrder);
        values.put(DST1_DAY_OF_THE_WEEK, configuration.dst1DayOfTheWeek);
        values.put(DST1_MONTH, configuration.dst1Month);
        values.put(DST1_HOUR, configuration.dst1Hour);
        values.put(DST1_MINUTES_TO_CHANGE, configuration.dst1MinutesToChange);
        values.put(DST1_CHANGE_TIME, configuration.dst1ChangeTime);

        values.put(IS_DST2_ENABLED, configuration.dst2Enabled);
        values.put(DST2_APPEARANCE_ORDER, configuration.dst2AppearanceOrder);
        values.put(DST2_DAY_OF_THE_WEEK, configuration.dst2DayOfTheWeek);
        values.put(DST2_MONTH, configuration.dst2Month);
        values.put(DST2_HOUR, configuration.dst2Hour);
        values.put(DST2_MINUTES_TO_CHANGE, configuration.dst2MinutesToChange);
        values.put(DST2_CHANGE_TIME, configuration.dst2ChangeTime);

        values.put(IS_FTP_CMD_ENABLED, configuration.ftpCmdEnabled);
        values.put(FTP_CMD_TIME, configuration.ftpCmdTime);
        values.put(IS_FTP_CONFIG_ENABLED, configuration.ftpConfigEnabled);
        values.put(FTP_CONFIG_TIME, configuration.ftpConfigTime);

        return values;
    }

    /**
     * insertRow's long result is cast to int and then boxed; a value above Integer.MAX_VALUE would
     * wrap to a negative number.
     */
    public final Integer insert(final MapStyleConfig configuration) {
        return (int) super.insertRow(TABLE_NAME, toContentValues(configuration));
    }

    /**
     * Builds a new MapStyleConfig from the row the cursor is on, and returns null rather than an
     * empty object when the cursor is null. Each value is read by column name, so the order of
     * these lines does not have to follow the columns list.
     */
    @Override
    protected final Object mapRow(final Cursor cursor) {
        if (cursor != null) {
            MapStyleConfig configuration = new MapStyleConfig();
            // The node id goes through setNodeId while every other field is assigned directly;
            // this is the counterpart of getNodeId in toContentValues.
            configuration.setNodeId(super.getNullableInt(cursor, TREE_NODE_ID));
            configuration.condorId = super.getNullableInt(cursor, CONDOR_ID);
            configuration.userId = super.getNullableInt(cursor, USER_ID);
            configuration.active = super.getNullableBoolean(cursor, IS_ACTIVE);
            configuration.source = super.getNullableInt(cursor, SOURCE);

            configuration.ledEnabled = super.getNullableBoolean(cursor, IS_LED_ENABLED);
            configuration.deviceStatusTime = super.getNullableInt(cursor, DEVICE_STATUS_TIME);
            configuration.eventLogTime = super.getNullableInt(cursor, EVENT_LOG_TIME);
            configuration.eventLogTimeEnabled = super.getNullableBoolean(cursor, IS_EVENT_LOG_TIME_ENABLED);
            configuration.dataLogChannelTime = super.getNullableInt(cursor, DATA_LOG_CHANNEL_TIME);
            configuration.dataLogChannelSendMode = super.getNullableInt(cursor, DATA_LOG_CHANNEL_SEND_MODE);
            configuration.dataLogChannelTimeEnabled = super.getNullableBoolean(cursor, IS_DATA_LOG_CHANNEL_TIME_ENABLED);

            configuration.dst1Enabled = super.getNullableBoolean(cursor, IS_DST1_ENABLED);
            configuration.dst1AppearanceOrder = super.getNullableInt(cursor, DST1_APPEARANCE_ORDER);
            configuration.dst1DayOfTheWeek = super.getNullableInt(cursor, DST1_DAY_OF_THE_WEEK);
            configuration.dst1Month = super.getNullableInt(cursor, DST1_MONTH);
            configuration.dst1Hour = super.getNullableInt(cursor, DST1_HOUR);
            configuration.dst1MinutesToChange = super.getNullableInt(cursor, DST1_MINUTES_TO_CHANGE);
            configuration.dst1ChangeTime = super.getNullableInt(cursor, DST1_CHANGE_TIME);

            configuration.dst2Enabled = super.getNullableBoolean(cursor, IS_DST2_ENABLED);
            configuration.dst2AppearanceOrder = super.getNullableInt(cursor, DST2_APPEARANCE_ORDER);
            configuration.dst2DayOfTheWeek = super.getNullableInt(cursor, DST2_DAY_OF_THE_WEEK);
            configuration.dst2Month = super.getNullableInt(cursor, DST2_MONTH);
            configuration.dst2Hour = super.getNullableInt(cursor, DST2_HOUR);
            configuration.dst2MinutesToChange = super.getNullableInt(cursor, DST2_MINUTES_TO_CHANGE);
            configuration.dst2ChangeTime = super.getNullableInt(cursor, DST2_CHANGE_TIME);

            configuration.ftpCmdEnabled = super.getNullableBoolean(cursor, IS_FTP_CMD_ENABLED);
            configuration.ftpCmdTime = super.getNullableInt(cursor, FTP_CMD_TIME);
            configuration.ftpConfigEnabled = super.getNullableBoolean(cursor, IS_FTP_CONFIG_ENABLED);
            configuration.ftpConfigTime = super.getNullableInt(cursor, FTP_CONFIG_TIME);

            return configuration;
        }

        return null;
    }

    /**
     * Nothing in this class keeps IsActive unique. When several rows are marked active,
     * readLastRow decides which one is returned.
     */
    public final MapStyleConfig findActive() {
        String whereClause = IS_ACTIVE + " = ?";
        String[] params = {"1"};

        // Reads the full columns projection, so the object that comes back has all thirty fields
        // filled in by mapRow.
        return (MapStyleConfig) super.readLastRow(super.queryRows(TABLE_NAME, columns, whereClause, params));
    }

    /**
     * toString on a null treeNodeId throws NullPointerException here. update uses String.valueOf
     * instead and passes the text null.
     */
    public final MapStyleConfig findByTreeNodeId(final Integer treeNodeId) {
        String whereClause = TREE_NODE_ID + " = ?";
        String[] params = {treeNodeId.toString()};

        return (MapStyleConfig) super.readLastRow(super.queryRows(TABLE_NAME, columns, whereClause, params));
    }

    /**
     * Returns the count from updateRows. This method never calls insert, so it does not create a
     * row when none has the node id.
     */
    public final Integer update(final MapStyleConfig configuration) {
        String whereClause = TREE_NODE_ID + " = ?";
        // String.valueOf turns a null node id into the text null. That text can never equal a NULL
        // TreeNodeId, so such a call matches no row.
        String[] params = {String.valueOf(configuration.getNodeId())};

        return super.updateRows(TABLE_NAME, toContentValues(configuration), whereClause, params);
    }
}

package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Maps MapStyleConfig objects to Configuration rows keyed by tree node id. Field names do not
 * describe their columns, so toContentValues and mapRow are the only record of which field maps to
 * which column.
 */
public class ConfigurationDao extends BaseDao implements ConfigurationColumns {

    public static final String TAG = "aee";

    public ConfigurationDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Keep this pairing in step with mapRow, field for field, or saved values come back in the
     * wrong field.
     */
    private static ContentValues toContentValues(final MapStyleConfig configuration) {
        ContentValues values = new ContentValues();
        values.put(TREE_NODE_ID, configuration.getNodeId());
        values.put(CONDOR_ID, configuration.name2);
        values.put(USER_ID, configuration.rank);
        // Boolean fields are written as flags; findActive matches the stored value "1", so
        // visibleFlag decides which row counts as active.
        values.put(IS_ACTIVE, configuration.visibleFlag);
        values.put(SOURCE, configuration.strokeWidth);

        values.put(IS_LED_ENABLED, configuration.cacheEnabled);
        values.put(DEVICE_STATUS_TIME, configuration.fillAlpha);
        values.put(EVENT_LOG_TIME, configuration.dashLength);
        values.put(IS_EVENT_LOG_TIME_ENABLED, configuration.clustered);
        values.put(DATA_LOG_CHANNEL_TIME, configuration.zIndex);
        values.put(DATA_LOG_CHANNEL_SEND_MODE, configuration.cacheLevel);
        values.put(IS_DATA_LOG_CHANNEL_TIME_ENABLED, configuration.animated);

        values.put(IS_DST1_ENABLED, configuration.geodesic);
        values.put(DST1_APPEARANCE_ORDER, configuration.pointRadius);
        values.put(DST1_DAY_OF_THE_WEEK, configuration.labelSize);
        values.put(DST1_MONTH, configuration.labelOffset);
        values.put(DST1_HOUR, configuration.iconScale);
        values.put(DST1_MINUTES_TO_CHANGE, configuration.iconAnchor);
        values.put(DST1_CHANGE_TIME, configuration.tileSize);

        values.put(IS_DST2_ENABLED, configuration.tilesEnabled);
        values.put(DST2_APPEARANCE_ORDER, configuration.tileOpacity);
        values.put(DST2_DAY_OF_THE_WEEK, configuration.tileMinZoom);
        values.put(DST2_MONTH, configuration.tileMaxZoom);
        values.put(DST2_HOUR, configuration.gridSize);
        values.put(DST2_MINUTES_TO_CHANGE, configuration.gridPadding);
        values.put(DST2_CHANGE_TIME, configuration.gridSpacing);

        values.put(IS_FTP_CMD_ENABLED, configuration.retina);
        values.put(FTP_CMD_TIME, configuration.maxZoom);
        values.put(IS_FTP_CONFIG_ENABLED, configuration.showLabels);
        values.put(FTP_CONFIG_TIME, configuration.minZoom);

        return values;
    }

    /**
     * Returns the new row id narrowed to int.
     */
    public final Integer insert(final MapStyleConfig configuration) {
        return (int) super.insertRow(TABLE_NAME, toContentValues(configuration));
    }

    @Override
    protected final Object mapRow(final Cursor cursor) {
        if (cursor != null) {
            MapStyleConfig configuration = new MapStyleConfig();
            configuration.setNodeId(super.getNullableInt(cursor, TREE_NODE_ID));
            configuration.name2 = super.getNullableInt(cursor, CONDOR_ID);
            configuration.rank = super.getNullableInt(cursor, USER_ID);
            configuration.visibleFlag = super.getNullableBoolean(cursor, IS_ACTIVE);
            configuration.strokeWidth = super.getNullableInt(cursor, SOURCE);

            configuration.cacheEnabled = super.getNullableBoolean(cursor, IS_LED_ENABLED);
            configuration.fillAlpha = super.getNullableInt(cursor, DEVICE_STATUS_TIME);
            configuration.dashLength = super.getNullableInt(cursor, EVENT_LOG_TIME);
            configuration.clustered = super.getNullableBoolean(cursor, IS_EVENT_LOG_TIME_ENABLED);
            configuration.zIndex = super.getNullableInt(cursor, DATA_LOG_CHANNEL_TIME);
            configuration.cacheLevel = super.getNullableInt(cursor, DATA_LOG_CHANNEL_SEND_MODE);
            configuration.animated = super.getNullableBoolean(cursor, IS_DATA_LOG_CHANNEL_TIME_ENABLED);

            configuration.geodesic = super.getNullableBoolean(cursor, IS_DST1_ENABLED);
            configuration.pointRadius = super.getNullableInt(cursor, DST1_APPEARANCE_ORDER);
            configuration.labelSize = super.getNullableInt(cursor, DST1_DAY_OF_THE_WEEK);
            configuration.labelOffset = super.getNullableInt(cursor, DST1_MONTH);
            configuration.iconScale = super.getNullableInt(cursor, DST1_HOUR);
            configuration.iconAnchor = super.getNullableInt(cursor, DST1_MINUTES_TO_CHANGE);
            configuration.tileSize = super.getNullableInt(cursor, DST1_CHANGE_TIME);

            configuration.tilesEnabled = super.getNullableBoolean(cursor, IS_DST2_ENABLED);
            configuration.tileOpacity = super.getNullableInt(cursor, DST2_APPEARANCE_ORDER);
            configuration.tileMinZoom = super.getNullableInt(cursor, DST2_DAY_OF_THE_WEEK);
            configuration.tileMaxZoom = super.getNullableInt(cursor, DST2_MONTH);
            configuration.gridSize = super.getNullableInt(cursor, DST2_HOUR);
            configuration.gridPadding = super.getNullableInt(cursor, DST2_MINUTES_TO_CHANGE);
            configuration.gridSpacing = super.getNullableInt(cursor, DST2_CHANGE_TIME);

            configuration.retina = super.getNullableBoolean(cursor, IS_FTP_CMD_ENABLED);
            configuration.maxZoom = super.getNullableInt(cursor, FTP_CMD_TIME);
            configuration.showLabels = super.getNullableBoolean(cursor, IS_FTP_CONFIG_ENABLED);
            configuration.minZoom = super.getNullableInt(cursor, FTP_CONFIG_TIME);

            return configuration;
        }

        return null;
    }

    /**
     * Finds rows whose IsActive equals "1". If more than one row is active, the last row read
     * wins, so callers should keep at most one active.
     */
    public final MapStyleConfig findActive() {
        String whereClause = IS_ACTIVE + " = ?";
        String[] params = {"1"};

        return (MapStyleConfig) super.readLastRow(super.queryRows(TABLE_NAME, columns, whereClause, params));
    }

    /**
     * treeNodeId must not be null, since toString is called on it. Of several matches, the last
     * row read is returned.
     */
    public final MapStyleConfig findByTreeNodeId(final Integer treeNodeId) {
        String whereClause = TREE_NODE_ID + " = ?";
        String[] params = {treeNodeId.toString()};

        return (MapStyleConfig) super.readLastRow(super.queryRows(TABLE_NAME, columns, whereClause, params));
    }

    /**
     * String.valueOf turns a null node id into "null", which matches no row, so 0 is returned.
     */
    public final Integer update(final MapStyleConfig configuration) {
        String whereClause = TREE_NODE_ID + " = ?";
        String[] params = {String.valueOf(configuration.getNodeId())};

        return super.updateRows(TABLE_NAME, toContentValues(configuration), whereClause, params);
    }
}

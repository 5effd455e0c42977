/*
 * Stores RelayNode objects in the Relay table, keyed by TreeNodeId and grouped by ConfigurationId.
 * toContentValues and mapRow pair the same three columns, and update matches on TreeNodeId. The
 * find methods hand the query cursor to readSingle, and the list method hands it to readList.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class RelayDao extends BaseDao implements RelayColumns {

    public static final String TAG = "aev";

    /**
     * The configuration id is stored as ConfigurationId and remoteComActionEnabled as
     * IsRemoteComActionEnabled; mapRow reads them back the same way.
     */
    private static ContentValues toContentValues(RelayNode relayNode) {
        ContentValues relayValues = new ContentValues();
        relayValues.put("TreeNodeId", relayNode.getNodeId());
        relayValues.put("ConfigurationId", relayNode.configurationId);
        relayValues.put("IsRemoteComActionEnabled", relayNode.remoteComActionEnabled);
        return relayValues;
    }

    public RelayDao(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected final Object mapRow(Cursor cursor) {
        Object row = null;
        if (cursor != null) {
            RelayNode relayNode = new RelayNode();
            // The key is reached through setNodeId here and getNodeId in toContentValues, while
            // the other two fields are set directly.
            relayNode.setNodeId(getNullableInt(cursor, "TreeNodeId"));
            relayNode.configurationId = getNullableInt(cursor, "ConfigurationId");
            relayNode.remoteComActionEnabled = getNullableBoolean(cursor, "IsRemoteComActionEnabled");
            row = relayNode;
        }

        return row;
    }

    public final RelayNode findByTreeNodeId(Integer treeNodeId) {
        String[] args = {String.valueOf(treeNodeId)};
        String criteria = "TreeNodeId = ?";
        Cursor cursor = queryRows("Relay", columns, criteria, args);
        return (RelayNode) readSingle(cursor);
    }

    /**
     * Uses the same filter as listByConfigurationId but hands the cursor to readSingle, so it
     * returns only what readSingle picks when several relays share the configuration.
     */
    public final RelayNode findByConfigurationId(Integer configurationId) {
        String[] args = {String.valueOf(configurationId)};
        String criteria = "ConfigurationId = ?";
        Cursor cursor = queryRows("Relay", columns, criteria, args);
        return (RelayNode) readSingle(cursor);
    }

    public final Integer insert(RelayNode relayNode) {
        ContentValues values = toContentValues(relayNode);
        return (int) insertRow("Relay", values);
    }

    public final Integer update(RelayNode relayNode) {
        ContentValues values = toContentValues(relayNode);
        String criteria = "TreeNodeId = ?";
        // update writes all three columns, including the TreeNodeId key with its unchanged value.
        String[] args = new String[]{String.valueOf(relayNode.getNodeId())};
        return updateRows("Relay", values, criteria, args);
    }

    /**
     * readList casts each row to RelayNode, so mapRow must always produce RelayNode objects.
     */
    public final List<RelayNode> listByConfigurationId(Integer configurationId){
        String[] args = {String.valueOf(configurationId)};
        String criteria = "ConfigurationId = ?";
        Cursor cursor = queryRows("Relay", columns, criteria, args);
        return readList(cursor, RelayNode.class);
    }
}

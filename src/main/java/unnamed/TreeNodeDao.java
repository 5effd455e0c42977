/*
 * Persists ConfigNode objects in the TreeNode table. toContentValues and mapRow mirror each other
 * over the same ten columns, so adding a column means changing both of them and COLUMNS. Lookups
 * by id, server key or config use bound parameters. The per-user queries build SQL text and keep
 * only nodes linked to the user in UserTreeNode. Write methods report their outcome from the
 * affected row count.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TreeNodeDao extends BaseDao implements TreeNodeColumns {
    public static final String TAG = "afl";
    
    public TreeNodeDao(SQLiteDatabase database) {
        super(database);
    }
    
    /**
     * projectId maps to ParentInstallationId and configId to ParentConfigId. Id is included, so
     * the same values serve both insert and update.
     */
    private static ContentValues toContentValues(ConfigNode entity) {
        ContentValues values = new ContentValues();
        values.put("Id", entity.getNodeId());
        values.put("Name", entity.getName());
        values.put("Type", entity.getType());
        values.put("ParentInstallationId", entity.getProjectId());
        values.put("ParentNodeId", entity.getParentId());
        values.put("ParentCondorId", entity.getParentCondorId());
        values.put("ParentUserId", entity.getParentUserId());
        values.put("ParentConfigId", entity.getConfigId());
        values.put("ServerId", entity.getServerId());
        values.put("ServerLocation", entity.getServerLocation());
        return values;
    }
    
    /**
     * Removes every node of one configuration; returns false when none matched.
     */
    public final Boolean deleteByConfigId(Integer configId) {
        String whereClause = "ParentConfigId = ?";
        String[] whereArgs = {String.valueOf(configId)};
        
        int affectedRows = super.deleteRows("TreeNode", whereClause, whereArgs);
        
        return affectedRows > 0;
    }
    
    /**
     * Narrower form of deleteByConfigId that keeps nodes of other types. Both arguments must be
     * non-null because they are converted with toString.
     */
    public final Boolean deleteByConfigIdAndType(Integer configId, Integer nodeType) {
        String whereClause = "ParentConfigId = ? AND Type = ?";
        String[] whereArgs = {configId.toString(), nodeType.toString()};
        
        int affectedRows = super.deleteRows("TreeNode", whereClause, whereArgs);
        
        return affectedRows > 0;
    }
    
    public final Integer insert(ConfigNode entity) {
        return (int) super.insertRow("TreeNode", toContentValues(entity));
    }
    
    /**
     * Inverse of toContentValues; a null cursor yields null.
     */
    @Override
    protected final Object mapRow(Cursor cursor) {
        if (cursor != null) {
            ConfigNode node = new ConfigNode();
            node.setNodeId(getNullableInt(cursor, "Id"));
            node.setName(getNullableString(cursor, "Name"));
            node.setType(getNullableInt(cursor, "Type"));
            node.setProjectId(getNullableInt(cursor, "ParentInstallationId"));
            node.setParentId(getNullableInt(cursor, "ParentNodeId"));
            node.setParentCondorId(getNullableInt(cursor, "ParentCondorId"));
            node.setParentUserId(getNullableInt(cursor, "ParentUserId"));
            node.setConfigId(getNullableInt(cursor, "ParentConfigId"));
            node.setServerId(getNullableInt(cursor, "ServerId"));
            node.setServerLocation(getNullableInt(cursor, "ServerLocation"));
            return node;
        } else {
            return null;
        }
    }
    
    /**
     * Returns nodes linked to userId that are either the selected node itself or have it as their
     * ParentInstallationId. orderBy is appended straight after the closing parenthesis, so it must
     * be empty or start with a space, e.g. " ORDER BY N.Name".
     */
    public final List<ConfigNode> findForUser(Integer userId, Integer selectedNodeId, String orderBy) {
        String sql = "SELECT N.Id, N.Name, N.Type, N.ParentInstallationId, N.ParentNodeId, " +
                "N.ParentCondorId, N.ParentUserId, N.ParentConfigId, N.ServerId, N.ServerLocation " +
                "FROM TreeNode AS N " +
                "WHERE N.Id IN (SELECT UT.TreeNodeId FROM UserTreeNode AS UT WHERE UserId = " +
                userId.toString() + ") AND ( N.ParentInstallationId = " +
                selectedNodeId.toString()  + " OR N.Id = " + selectedNodeId.toString() + " )" + orderBy;
        Cursor cursor = rawQuery(sql);
        return readList(cursor, ConfigNode.class);
    }
    
    /**
     * Single-node lookup by primary key; readLastRow turns the matching rows into one ConfigNode.
     */
    public final ConfigNode findById(Integer nodeId) {
        String[] whereArgs = {nodeId.toString()};
        Cursor cursor = queryRows("TreeNode", COLUMNS, "Id = ?", whereArgs);
        return (ConfigNode) readLastRow(cursor);
    }
    
    /**
     * Matches on the pair of ServerId and ServerLocation, so equal server ids from different
     * locations stay distinct.
     */
    public final ConfigNode findByServer(Integer remoteId, Integer remoteLocation) {
        String whereClause = "ServerId = ? AND ServerLocation = ?";
        String[] params = {remoteId.toString(), remoteLocation.toString()};
        Cursor cursor = queryRows("TreeNode", COLUMNS, whereClause, params);
        return (ConfigNode) readLastRow(cursor);
    }
    
    /**
     * Keyed on Id; returns the result of updateRows for that key.
     */
    public final Integer update(ConfigNode entity) {
        String whereClause = "Id = ?";
        String[] whereArgs = {String.valueOf(entity.getNodeId())};
        return super.updateRows("TreeNode", toContentValues(entity), whereClause, whereArgs);
    }
    
    public final Boolean delete(ConfigNode entity) {
        String whereClause = "Id = ?";
        String[] whereArgs = {String.valueOf(entity.getNodeId())};
        return super.deleteRows("TreeNode", whereClause, whereArgs) > 0;
    }
    
    /**
     * Nodes of one Condor and one user, matched through their parent columns and ordered by Id.
     * Unlike the per-user SQL queries, this one does not consult UserTreeNode.
     */
    public final List<ConfigNode> findByCondorAndUser(Integer condorId, Integer userId) {
        String whereClause = "ParentCondorId = ? AND ParentUserId = ?";
        String[] whereArgs = {condorId.toString(), userId.toString()};
        Cursor cursor = queryRowsOrdered("TreeNode", COLUMNS, whereClause, whereArgs, "Id");
        return readList(cursor, ConfigNode.class);
    }
    
    /**
     * Looks for a node in the same configuration with the same name. The node itself is excluded
     * by Id, and a node without an id uses -1, so it is compared against every node of the config.
     * SQLite's LIKE ignores ASCII case, so "Pump" and "pump" count as the same name.
     */
    public final Boolean hasDuplicateName(ConfigNode entity) {
        Integer configId = entity.getConfigId();
        Integer nodeId = entity.getNodeId();
        String nodeName = entity.getName();
        // LIKE's wildcards and escape character are escaped so the name matches only itself
        String escapedName = String.valueOf(nodeName).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        
        String[] whereArgs = {String.valueOf(configId), escapedName, String.valueOf(nodeId != null ? nodeId : -1)};
        
        Cursor cursor = queryRows("TreeNode", new String[]{"COUNT(*)"}, "ParentConfigId = ? AND Name LIKE ? ESCAPE '\\' AND Id != ?", whereArgs);
        return hasRows(cursor);
    }
    
    /**
     * Nodes of one type that are linked to the user, sorted by name.
     */
    public final List<ConfigNode> findByUserAndType(Integer userId, Integer nodeType) {
        String sql = "SELECT N.Id, N.Name, N.Type, N.ParentInstallationId, N.ParentNodeId, " +
                "N.ParentCondorId, N.ParentUserId, N.ParentConfigId, N.ServerId, N.ServerLocation " +
                "FROM TreeNode AS N " +
                "WHERE N.Id IN (SELECT UT.TreeNodeId FROM UserTreeNode AS UT WHERE UserId = " +
                userId + ") AND N.Type = " + nodeType + " ORDER BY N.Name";
        Cursor cursor = rawQuery(sql);
        return readList(cursor, ConfigNode.class);
    }
    
    /**
     * Direct children of nodeId that are linked to the user, in id order.
     */
    public final List<ConfigNode> findByUserAndParentNode(Integer userId, Integer nodeId) {
        String sql = "SELECT N.Id, N.Name, N.Type, N.ParentInstallationId, N.ParentNodeId, " +
                "N.ParentCondorId, N.ParentUserId, N.ParentConfigId, N.ServerId, N.ServerLocation " +
                "FROM TreeNode AS N " +
                "WHERE N.Id IN (SELECT UT.TreeNodeId FROM UserTreeNode AS UT WHERE UserId = " +
                userId + ") AND N.ParentNodeId = " + nodeId + " ORDER BY N.Id";
        Cursor cursor = rawQuery(sql);
        return readList(cursor, ConfigNode.class);
    }
    
    /**
     * Tests for existence by fetching the matching rows and reading the cursor's count; the cursor
     * is closed before the method returns.
     */
    public final Boolean hasNodesOfType(Integer configId, Integer nodeType) {
        String sql = "SELECT * FROM TreeNode WHERE ParentConfigId = " + configId.toString() +
                " AND Type = " + nodeType;
        Cursor cursor = rawQuery(sql);
        
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }
}

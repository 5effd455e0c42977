/*
 * Manages the UserTreeNode link rows that pair a user id with a tree node id; TreeNodeDao's
 * per-user queries filter nodes through this table. Links are added by insert or replace and
 * removed per user in bulk.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

public class UserTreeNodeDao extends BaseDao {
    public static final String TAG = "afo";
    
    public UserTreeNodeDao(SQLiteDatabase database) {
        super(database);
    }
    
    private static ContentValues toContentValues(UserTreeNode entity) {
        ContentValues values = new ContentValues();
        values.put("UserId", entity.userId);
        values.put("TreeNodeId", entity.treeNodeId);
        return values;
    }
    
    /**
     * Removes all links of one user; returns false when the user had none.
     */
    public final Boolean deleteByUserId(Integer userId) {
        String whereClause = "UserId = ?";
        String[] whereArgs = {userId.toString()};
        
        int affectedRows = super.deleteRows("UserTreeNode", whereClause, whereArgs);
        
        return affectedRows > 0;
    }
    
    public final Integer insert(UserTreeNode entity) {
        return (int) super.insertRow("UserTreeNode", toContentValues(entity));
    }
    
    /**
     * A null cursor yields null.
     */
    @Override
    protected final Object mapRow(Cursor cursor) {
        if (cursor != null) {
            UserTreeNode mapping = new UserTreeNode();
            mapping.userId = getNullableInt(cursor, "UserId");
            mapping.treeNodeId = getNullableInt(cursor, "TreeNodeId");
            return mapping;
        } else {
            return null;
        }
    }
    
    /**
     * Uses insertOrReplace, so where the table has a unique constraint, a conflicting row is
     * overwritten instead of making the insert fail.
     */
    public final Integer replace(UserTreeNode mapping) {
        return (int) super.insertOrReplace("UserTreeNode", toContentValues(mapping));
    }
}

/*
 * Turns a cursor row into a SimpleRecord. Id is read directly as a nullable long, while UserId,
 * TreeNodeId, DateTime and Data go through the base class's nullable helpers.
 */
package unnamed;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

public final class UserDataDao extends BaseDao {

	public UserDataDao(SQLiteDatabase db) {
		super(db);
	}

    @Override
    protected final Object mapRow(Cursor cur) {
        SimpleRecord userData = null;

        if (cur != null) {
            userData = new SimpleRecord();
            // Id is read as a long. A null Id stays null instead of becoming 0.
            userData.id = cur.isNull(cur.getColumnIndex("Id")) ? null : cur.getLong(cur
                    .getColumnIndex("Id"));
            // UserId and TreeNodeId are read as nullable ints, and DateTime is kept as the stored
            // string.
            userData.userId= getNullableInt(cur, "UserId");
            userData.treeNodeId = getNullableInt(cur, "TreeNodeId");
            userData.dateTime = getNullableString(cur, "DateTime");
            userData.data =  getNullableString(cur, "Data");
            
        }

        return userData;
    }
	
}

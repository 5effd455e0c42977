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
            // Id is read as a long into timestamp. A null Id stays null instead of becoming 0.
            userData.timestamp = cur.isNull(cur.getColumnIndex("Id")) ? null : cur.getLong(cur
                    .getColumnIndex("Id"));
            userData.channelIndex= getNullableInt(cur, "UserId");
            userData.sequence = getNullableInt(cur, "TreeNodeId");
            // DateTime is kept as the stored string, not parsed.
            userData.label = getNullableString(cur, "DateTime");
            userData.description =  getNullableString(cur, "Data");
            
        }

        return userData;
    }
	
}

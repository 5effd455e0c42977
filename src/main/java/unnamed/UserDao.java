/*
 * Persists User records in the User table, including the password hash and access token. It reads
 * them back by id, by server key or by login data. toContentValues and mapRow cover the same nine
 * columns, and every single-row lookup hands its cursor to readLastRow.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class UserDao extends BaseDao implements UserColumns {
    public static final String TAG = "afn";
    
    public UserDao(SQLiteDatabase database) {
        super(database);
    }
    
    /**
     * Id is taken from getValue(), the same accessor update uses for its key.
     */
    private static ContentValues toContentValues(User entity) {
        ContentValues values = new ContentValues();
        values.put("Id", entity.getValue());
        values.put("IsEnabled", entity.enabled);
        values.put("Role", entity.role);
        values.put("FullName", entity.fullName);
        values.put("UserName", entity.userName);
        values.put("PasswordHash", entity.passwordHash);
        values.put("AccessToken", entity.accessToken);
        values.put("ServerId", entity.serverId);
        values.put("ServerLocation", entity.serverLocation);
        return values;
    }
    
    public final User findById(Integer userId) {
        String whereClause = "Id = ?";
        String[] params = {userId.toString()};
        Cursor cursor = queryRows("User", COLUMNS, whereClause, params);
        return (User) readLastRow(cursor);
    }
    
    /**
     * Matches the pair of ServerId and ServerLocation, so equal server ids from different
     * locations stay apart.
     */
    public final User findByServer(Integer remoteId, Integer remoteLocation) {
        String whereClause = "ServerId = ? AND ServerLocation = ?";
        String[] params = {remoteId.toString(), remoteLocation.toString()};
        Cursor cursor = queryRows("User", COLUMNS, whereClause, params);
        return (User) readLastRow(cursor);
    }
    
    /**
     * Compares the given passwordHash with the stored column as plain text; no hashing happens
     * here, so the caller passes the value already hashed. All three values must match, and
     * remoteLocation must be non-null for toString.
     */
    public final User findByCredentials(String userName, String passwordHash, Integer remoteLocation) {
        String whereClause = "UserName = ? AND PasswordHash = ? AND ServerLocation = ?";
        String[] params = {userName, passwordHash, remoteLocation.toString()};
        Cursor cursor = queryRows("User", COLUMNS, whereClause, params);
        return (User) readLastRow(cursor);
    }
    
    public final Integer insert(User user) {
        return (int) super.insertRow("User", toContentValues(user));
    }
    
    /**
     * No filter and no ORDER BY, so every user comes back in an unspecified order.
     */
    public final List<User> findAll() {
        Cursor cursor = queryRows("User", COLUMNS, null, null);
        return readList(cursor, User.class);
    }
    
    /**
     * Keyed on getValue(). Since toContentValues also writes Id, the key column is rewritten with
     * the same value.
     */
    public final Integer update(User user) {
        String whereClause = "Id = ?";
        String[] whereArgs = {user.getValue().toString()};
        return super.updateRows("User", toContentValues(user), whereClause, whereArgs);
    }
    
    /**
     * Unlike the other mappers, a null cursor yields an empty User rather than null, so this
     * method never returns null.
     */
    @Override
    protected final Object mapRow(Cursor cursor) {
        User user = new User();
        
        if (cursor != null) {
            user.id = getNullableInt(cursor, "Id");
            user.enabled = getNullableBoolean(cursor, "IsEnabled");
            user.role = getNullableInt(cursor, "Role");
            user.fullName = getNullableString(cursor, "FullName");
            user.userName = getNullableString(cursor, "UserName");
            user.passwordHash = getNullableString(cursor, "PasswordHash");
            user.accessToken = getNullableString(cursor, "AccessToken");
            user.serverId = getNullableInt(cursor, "ServerId");
            user.serverLocation = getNullableInt(cursor, "ServerLocation");
        }
        
        return user;
    }
}

package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Base of the table DAOs: the calls on the shared connection, and the reading of cursors into
 * model objects through mapRow. The read helpers close the cursor.
 */
public abstract class BaseDao {
    private final SQLiteDatabase database;

    public BaseDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Called with the cursor on a row. It must read that row without moving or closing the cursor.
     */
    protected abstract Object mapRow(Cursor cursor);

    /** Returns the new row id, or -1 when the insert failed. */
    protected final long insertRow(String table, ContentValues values) {
        return database.insert(table, null, values);
    }

    protected final long insertOrReplace(String table, ContentValues values) {
        // On a key conflict SQLite deletes the old row and inserts the new one, so columns missing
        // from values fall back to their defaults.
        return database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    protected final int updateRows(String table, ContentValues values, String where, String[] args) {
        // Returns the number of rows changed. A null where updates every row.
        return database.update(table, values, where, args);
    }

    protected final int deleteRows(String table, String where, String[] args) {
        // A null where deletes every row.
        return database.delete(table, where, args);
    }

    protected final Cursor queryRows(String table, String[] columns, String where, String[] args) {
        return database.query(table, columns, where, args, null, null, null);
    }

    protected final Cursor queryRowsOrdered(String table, String[] columns, String where, String[] args, String orderBy) {
        return database.query(table, columns, where, args, null, null, orderBy);
    }

    protected final Cursor rawQuery(String sql) {
        // No bind arguments are passed, so sql must be complete.
        return database.rawQuery(sql, null);
    }

    protected final <T> List<T> readList(Cursor cursor, Class<T> type) {
        List<T> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            // type.cast throws ClassCastException when mapRow yields another type.
            rows.add(type.cast(mapRow(cursor)));
        }
        // The cursor is closed here, so callers must not use it afterwards.
        cursor.close();
        return rows;
    }

    /** The first row, or null when there is none. */
    protected final Object readSingle(Cursor cursor) {
        Object row = cursor.moveToFirst() ? mapRow(cursor) : null;
        cursor.close();
        return row;
    }

    /** The last row, or null when there is none. */
    protected final Object readLastRow(Cursor cursor) {
        Object row = cursor.moveToLast() ? mapRow(cursor) : null;
        cursor.close();
        return row;
    }

    /** For a SELECT COUNT(*): true when the count is above zero. */
    protected final Boolean hasRows(Cursor cursor) {
        // Only column 0 is read. An empty result counts as false.
        boolean found = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        return found;
    }

    /** Null when the value is NULL or the query did not select the column. */
    protected final Integer getNullableInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for a column outside the projection, and that maps to null
        // instead of throwing.
        return index < 0 || cursor.isNull(index) ? null : cursor.getInt(index);
    }

    protected final Boolean getNullableBoolean(Cursor cursor, String column) {
        Integer value = getNullableInt(cursor, column);
        // Any non-zero value is true, matching SQLite's integer booleans.
        return value == null ? null : value != 0;
    }

    protected final Double getNullableDouble(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getDouble(index);
    }

    protected final String getNullableString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }
}

/*
 * Records and retrieves CsvExporter objects in the DataLoggerInfo table. There is no shared
 * toContentValues: insert builds its own map and mapRow reads the nine columns back. The finders
 * list one user's rows for a CondorId newest first, or fetch a single row by Id, and delete
 * removes a row by Id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public final class DataLoggerInfoDao extends BaseDao implements DataLoggerInfoColumns {

    public DataLoggerInfoDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The Id is supplied by the caller in id, not left for the database to assign, so the
     * value it returns should equal id when that is set.
     */
    public final Integer insert(final CsvExporter dataLoggerInfo) {
        ContentValues values = new ContentValues();
        values.put(ID, dataLoggerInfo.id);
        values.put(USER_ID, dataLoggerInfo.userId);
        values.put(CONDOR_ID, dataLoggerInfo.condorId);
        values.put(DATE_TIME, dataLoggerInfo.dateTime);
        values.put(START_DATE, dataLoggerInfo.startDate);
        values.put(END_DATE, dataLoggerInfo.endDate);
        values.put(CONFIG_NAME, dataLoggerInfo.configName);
        values.put(TOTAL_VALUES, dataLoggerInfo.totalValues);
        values.put(TOTAL_CHANNELS, dataLoggerInfo.totalChannels);

        // The long from insertRow is cast to int and then boxed.
        return (int) super.insertRow(TABLE_NAME, values);
    }

    @Override
    protected final Object mapRow(final Cursor cursor) {
        // Returns null for a null cursor. Otherwise it reads ids and counts as ints and the three
        // date fields and the config name as strings.
        if (cursor != null) {
            CsvExporter dataLoggerInfo = new CsvExporter();
            dataLoggerInfo.id = super.getNullableInt(cursor, ID);
            dataLoggerInfo.userId = super.getNullableInt(cursor, USER_ID);
            dataLoggerInfo.condorId = super.getNullableInt(cursor, CONDOR_ID);
            dataLoggerInfo.dateTime = super.getNullableString(cursor, DATE_TIME);
            dataLoggerInfo.startDate = super.getNullableString(cursor, START_DATE);
            dataLoggerInfo.endDate = super.getNullableString(cursor, END_DATE);
            dataLoggerInfo.configName = super.getNullableString(cursor, CONFIG_NAME);
            dataLoggerInfo.totalValues = super.getNullableInt(cursor, TOTAL_VALUES);
            dataLoggerInfo.totalChannels = super.getNullableInt(cursor, TOTAL_CHANNELS);

            return dataLoggerInfo;
        }

        return null;
    }

    public final List<CsvExporter> findByUserAndCondor(final Integer userId, final Integer condorId) {
        String whereClause = USER_ID + " = ? AND " + CONDOR_ID + " = ?";
        // Both ids are required: toString on a null userId or condorId throws
        // NullPointerException.
        String[] params = {userId.toString(), condorId.toString()};

        // DESC puts the greatest DateTime first. That is the newest entry only when the stored
        // values sort chronologically as text.
        return super.readList(super.queryRowsOrdered(TABLE_NAME, columns, whereClause, params, DATE_TIME + " DESC"),
                CsvExporter.class);
    }

    public final CsvExporter findById(final Integer id) {
        String whereClause = ID + " = ?";
        // A null id throws here, whereas delete turns a null id into the text null.
        String[] params = {id.toString()};

        return (CsvExporter) super.readLastRow(super.queryRows(TABLE_NAME, columns, whereClause, params));
    }

    /**
     * Returns true when at least one row was removed. A null id becomes "null" and deletes
     * nothing.
     */
    public final Boolean delete(final CsvExporter dataLoggerInfo) {
        String whereClause = ID + " = ?";
        String[] params = {String.valueOf(dataLoggerInfo.id)};

        return super.deleteRows(TABLE_NAME, whereClause, params) > 0;
    }
}

/*
 * Stores Reading objects in the DataLoggerValue table and lists them for one DataLoggerId and
 * ValueTypeId, optionally limited to a DateTime range. Values go in through insert's own column
 * map and come back out through mapRow. Neither finder orders its results.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public final class DataLoggerValueDao extends BaseDao implements DataLoggerValueColumns {

    public DataLoggerValueDao(SQLiteDatabase db) {
        super(db);
    }

    public final Integer insert(final Reading dataLoggerValue) {
        ContentValues values = new ContentValues();
        // Id is copied from the object, so a set id is stored as given rather than chosen by this
        // method.
        values.put(ID, dataLoggerValue.id);
        values.put(DATALOGGER_ID, dataLoggerValue.dataLoggerId);
        values.put(DATE_TIME, dataLoggerValue.dateTime);
        values.put(VALUE, dataLoggerValue.value);
        values.put(VALUE_TYPE_ID, dataLoggerValue.valueTypeId);

        return (int) super.insertRow(TABLE_NAME, values);
    }

    @Override
    protected final Object mapRow(final Cursor cursor) {
        if (cursor != null) {
            Reading dataLoggerValue = new Reading();
            dataLoggerValue.id = super.getNullableInt(cursor, ID);
            dataLoggerValue.dataLoggerId = super.getNullableInt(cursor, DATALOGGER_ID);
            dataLoggerValue.dateTime = super.getNullableString(cursor, DATE_TIME);
            // Value is the only double here; the other numeric fields are read as ints and
            // DateTime as a string.
            dataLoggerValue.value = super.getNullableDouble(cursor, VALUE);
            dataLoggerValue.valueTypeId = super.getNullableInt(cursor, VALUE_TYPE_ID);

            return dataLoggerValue;
        }

        return null;
    }

    public final List<Reading> findByDataLoggerAndValueType(final Integer dataLogger,
                                                                final Integer valueType) {
        String whereClause = DATALOGGER_ID + " = ? AND " + VALUE_TYPE_ID + " = ?";
        // Both arguments must be non-null, because toString is called on each.
        String[] params = {dataLogger.toString(), valueType.toString()};

        return super.readList(super.queryRows(TABLE_NAME, columns, whereClause, params),
                Reading.class);
    }

    public final List<Reading> findByDataLoggerValueTypeAndDateRange(final Integer dataLogger,
                                                                         final Integer valueType,
                                                                         final String dateFrom,
                                                                         final String dateTo) {
        // Both bounds are inclusive, so a row whose DateTime equals dateFrom or dateTo is kept.
        // The bounds are bound as strings, so they have to use the same format as the stored
        // DateTime for the range to select the intended rows.
        String whereClause = DATALOGGER_ID + " = ? AND " + VALUE_TYPE_ID + " = ? AND " + DATE_TIME + " >= ? AND " +
                DATE_TIME + " <= ?";
        // dateFrom and dateTo are passed unchanged, while the two ids are converted with toString
        // and throw if null.
        String[] params = {dataLogger.toString(), valueType.toString(), dateFrom, dateTo};

        return super.readList(super.queryRows(TABLE_NAME, columns, whereClause, params),
                Reading.class);
    }
}

package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Maps ValueBlock objects to ModBusConfig rows. Lookup is by condor id, but updates are by Id.
 */
public final class ModBusConfigDao extends BaseDao implements ModBusConfigColumns {

    public ModBusConfigDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Fields value1 to value14 follow the order of the columns list, and mapRow relies on the same
     * order.
     */
    private static ContentValues toContentValues(final ValueBlock modBusConfig) {
        ContentValues values = new ContentValues();
        // Id is written from value1, so an insert uses the caller's id when value1 is set.
        values.put(ID, modBusConfig.value1);
        values.put(CONDOR_ID, modBusConfig.value2);
        values.put(MODE, modBusConfig.value3);
        values.put(PARITY, modBusConfig.value4);
        values.put(STOP_BITS, modBusConfig.value5);
        values.put(BAUD_RATE, modBusConfig.value6);
        values.put(POLLING_INTERVAL, modBusConfig.value7);
        values.put(TIME_OUT, modBusConfig.value8);
        values.put(RETRIES, modBusConfig.value9);
        values.put(SLAVE_ADDRESS, modBusConfig.value10);
        values.put(OFFSET_ADDRESS_F2, modBusConfig.value11);
        values.put(OFFSET_ADDRESS_F3, modBusConfig.value12);
        values.put(OFFSET_ADDRESS_F5, modBusConfig.value13);
        values.put(OFFSET_ADDRESS_F6, modBusConfig.value14);

        return values;
    }

    /**
     * Returns the new row id narrowed to int.
     */
    public final Integer insert(final ValueBlock modBusConfig) {
        return (int) super.insertRow(TABLE_NAME, toContentValues(modBusConfig));
    }

    @Override
    protected final Object mapRow(final Cursor cursor) {
        if (cursor != null) {
            ValueBlock modBusConfig = new ValueBlock();
            modBusConfig.value1 = super.getNullableInt(cursor, ID);
            modBusConfig.value2 = super.getNullableInt(cursor, CONDOR_ID);
            modBusConfig.value3 = super.getNullableInt(cursor, MODE);
            modBusConfig.value4 = super.getNullableInt(cursor, PARITY);
            modBusConfig.value5 = super.getNullableInt(cursor, STOP_BITS);
            modBusConfig.value6 = super.getNullableInt(cursor, BAUD_RATE);
            modBusConfig.value7 = super.getNullableInt(cursor, POLLING_INTERVAL);
            modBusConfig.value8 = super.getNullableInt(cursor, TIME_OUT);
            modBusConfig.value9 = super.getNullableInt(cursor, RETRIES);
            modBusConfig.value10 = super.getNullableInt(cursor, SLAVE_ADDRESS);
            modBusConfig.value11 = super.getNullableInt(cursor, OFFSET_ADDRESS_F2);
            modBusConfig.value12 = super.getNullableInt(cursor, OFFSET_ADDRESS_F3);
            modBusConfig.value13 = super.getNullableInt(cursor, OFFSET_ADDRESS_F5);
            modBusConfig.value14 = super.getNullableInt(cursor, OFFSET_ADDRESS_F6);

            return modBusConfig;
        }

        return null;
    }

    /**
     * If a condor has several configs, the last row read is returned.
     */
    public final ValueBlock findByCondorId(final Integer condorId) {
        String whereClause = CONDOR_ID + " = ?";
        String[] params = {String.valueOf(condorId)};

        return (ValueBlock) super.readLastRow(super.queryRows(TABLE_NAME, columns, whereClause, params));
    }

    /**
     * The WHERE clause uses Id (value1), not condor id; a null value1 becomes "null" and updates
     * nothing.
     */
    public final Integer update(final ValueBlock modBusConfig) {
        String whereClause = ID + " = ?";
        String[] params = {String.valueOf(modBusConfig.value1)};

        return super.updateRows(TABLE_NAME, toContentValues(modBusConfig), whereClause, params);
    }
}

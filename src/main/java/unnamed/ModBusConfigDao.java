/*
 * Saves and loads ValueBlock objects in the ModBusConfig table. Reads go by CondorId and updates
 * go by Id, so an object fetched with findByCondorId carries the Id that update later matches on.
 * toContentValues feeds both insert and update, and mapRow reads the same fourteen columns back.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

public final class ModBusConfigDao extends BaseDao implements ModBusConfigColumns {

    public ModBusConfigDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Fields follow the order of the columns list, and mapRow relies on the same order.
     */
    private static ContentValues toContentValues(final ValueBlock modBusConfig) {
        ContentValues values = new ContentValues();
        // Id is written from id, so an insert uses the caller's id when it is set.
        values.put(ID, modBusConfig.id);
        values.put(CONDOR_ID, modBusConfig.condorId);
        values.put(MODE, modBusConfig.mode);
        values.put(PARITY, modBusConfig.parity);
        values.put(STOP_BITS, modBusConfig.stopBits);
        values.put(BAUD_RATE, modBusConfig.baudRate);
        values.put(POLLING_INTERVAL, modBusConfig.pollingInterval);
        values.put(TIME_OUT, modBusConfig.timeout);
        values.put(RETRIES, modBusConfig.retries);
        values.put(SLAVE_ADDRESS, modBusConfig.slaveAddress);
        values.put(OFFSET_ADDRESS_F2, modBusConfig.offsetAddressF2);
        values.put(OFFSET_ADDRESS_F3, modBusConfig.offsetAddressF3);
        values.put(OFFSET_ADDRESS_F5, modBusConfig.offsetAddressF5);
        values.put(OFFSET_ADDRESS_F6, modBusConfig.offsetAddressF6);

        return values;
    }

    /**
     * insertRow's long result is cast to int, so a value above Integer.MAX_VALUE would wrap.
     */
    public final Integer insert(final ValueBlock modBusConfig) {
        return (int) super.insertRow(TABLE_NAME, toContentValues(modBusConfig));
    }

    @Override
    protected final Object mapRow(final Cursor cursor) {
        // Returns null for a null cursor; otherwise all fourteen fields are read as ints by column
        // name.
        if (cursor != null) {
            ValueBlock modBusConfig = new ValueBlock();
            modBusConfig.id = super.getNullableInt(cursor, ID);
            modBusConfig.condorId = super.getNullableInt(cursor, CONDOR_ID);
            modBusConfig.mode = super.getNullableInt(cursor, MODE);
            modBusConfig.parity = super.getNullableInt(cursor, PARITY);
            modBusConfig.stopBits = super.getNullableInt(cursor, STOP_BITS);
            modBusConfig.baudRate = super.getNullableInt(cursor, BAUD_RATE);
            modBusConfig.pollingInterval = super.getNullableInt(cursor, POLLING_INTERVAL);
            modBusConfig.timeout = super.getNullableInt(cursor, TIME_OUT);
            modBusConfig.retries = super.getNullableInt(cursor, RETRIES);
            modBusConfig.slaveAddress = super.getNullableInt(cursor, SLAVE_ADDRESS);
            modBusConfig.offsetAddressF2 = super.getNullableInt(cursor, OFFSET_ADDRESS_F2);
            modBusConfig.offsetAddressF3 = super.getNullableInt(cursor, OFFSET_ADDRESS_F3);
            modBusConfig.offsetAddressF5 = super.getNullableInt(cursor, OFFSET_ADDRESS_F5);
            modBusConfig.offsetAddressF6 = super.getNullableInt(cursor, OFFSET_ADDRESS_F6);

            return modBusConfig;
        }

        return null;
    }

    public final ValueBlock findByCondorId(final Integer condorId) {
        String whereClause = CONDOR_ID + " = ?";
        // String.valueOf makes a null condorId the text null. That text never equals a NULL
        // CondorId, so no row is found.
        String[] params = {String.valueOf(condorId)};

        // If several rows share a CondorId, readLastRow decides which one comes back.
        return (ValueBlock) super.readLastRow(super.queryRows(TABLE_NAME, columns, whereClause, params));
    }

    /**
     * The WHERE clause uses Id, not condor id; a null id becomes "null" and updates
     * nothing.
     */
    public final Integer update(final ValueBlock modBusConfig) {
        String whereClause = ID + " = ?";
        String[] params = {String.valueOf(modBusConfig.id)};

        // toContentValues includes Id, so the matched row's Id is written back with the same value
        // it was found by.
        return super.updateRows(TABLE_NAME, toContentValues(modBusConfig), whereClause, params);
    }
}

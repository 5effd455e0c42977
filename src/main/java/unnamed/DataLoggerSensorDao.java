/*
 * Writes and reads Batch objects in the DataLogger table. insert copies the five fields into
 * columns, mapRow copies them back, and findByDataLoggerInfoId returns every row attached to one
 * DataLoggerInfo record.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public final class DataLoggerSensorDao extends BaseDao implements DataLoggerSensorColumns {

    public DataLoggerSensorDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Each field is stored in its column: sensorName goes into SensorName and sensorUnits into
     * SensorUnits. mapRow reverses this exactly.
     */
    public final Integer insert(final Batch dataLoggerSensor) {
        ContentValues values = new ContentValues();

        // Id is taken from the object. With a null id the column gets NULL, and what that leads to
        // depends on the table's definition.
        values.put(ID, dataLoggerSensor.id);
        values.put(DATALOGGER_INFO_ID, dataLoggerSensor.dataLoggerInfoId);
        values.put(DATALOGGER_CHANNEL_NAME, dataLoggerSensor.name);
        values.put(SENSOR_NAME, dataLoggerSensor.sensorName);
        values.put(SENSOR_UNITS, dataLoggerSensor.sensorUnits);

        // The long from insertRow is cast to int, so a value above Integer.MAX_VALUE would wrap.
        return (int) super.insertRow(TABLE_NAME, values);
    }

    @Override
    protected final Object mapRow(final Cursor cursor) {
        if (cursor != null) {
            Batch dataLoggerSensor = new Batch();

            dataLoggerSensor.id = super.getNullableInt(cursor, ID);
            dataLoggerSensor.dataLoggerInfoId = super.getNullableInt(cursor, DATALOGGER_INFO_ID);
            dataLoggerSensor.name = super.getNullableString(cursor, DATALOGGER_CHANNEL_NAME);
            dataLoggerSensor.sensorName = super.getNullableString(cursor, SENSOR_NAME);
            dataLoggerSensor.sensorUnits = super.getNullableString(cursor, SENSOR_UNITS);

            return dataLoggerSensor;
        }

        return null;
    }

    public final List<Batch> findByDataLoggerInfoId(final Integer dataLoggerInfoId) {
        String whereClause = DATALOGGER_INFO_ID + " = ?";
        // toString throws NullPointerException for a null dataLoggerInfoId. No ordering column is
        // passed, so rows come back in whatever order the query yields.
        String[] params = {dataLoggerInfoId.toString()};

        return super.readList(super.queryRows(TABLE_NAME, columns, whereClause, params),
                Batch.class);
    }
}

/*
 * Names the DataLogger table and its five columns; each row is linked to a DataLoggerInfo record
 * by DataLoggerInfoId.
 */
package unnamed;

public interface DataLoggerSensorColumns {
    String TABLE_NAME = "DataLogger";
        String ID = "Id";
        String DATALOGGER_INFO_ID = "DataLoggerInfoId";
        /**
         * The constant DATALOGGER_CHANNEL_NAME holds the column name DataLogChannelName, which
         * DataLoggerSensorDao fills from the name field.
         */
        String DATALOGGER_CHANNEL_NAME = "DataLogChannelName";
        String SENSOR_NAME = "SensorName";
        String SENSOR_UNITS = "SensorUnits";

    String[] columns = new String[] {
            ID,
            DATALOGGER_INFO_ID,
            DATALOGGER_CHANNEL_NAME,
            SENSOR_NAME,
            SENSOR_UNITS
    };
}

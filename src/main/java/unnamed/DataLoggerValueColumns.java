/*
 * Names the DataLoggerValue table and its five columns: each row holds one Value with its DateTime
 * and ValueTypeId, tied to a DataLogger row by DataLoggerId.
 */
package unnamed;

public interface DataLoggerValueColumns {
    String TABLE_NAME = "DataLoggerValue";
    String ID = "Id";
    String DATALOGGER_ID = "DataLoggerId";
    String DATE_TIME = "DateTime";
    String VALUE = "Value";
    String VALUE_TYPE_ID = "ValueTypeId";

    String[] columns = new String[] {
            ID,
            DATALOGGER_ID,
            DATE_TIME,
            VALUE,
            VALUE_TYPE_ID
    };
}

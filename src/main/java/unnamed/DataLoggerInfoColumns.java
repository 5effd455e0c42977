/*
 * Names the DataLoggerInfo table and its nine columns; DataLogger rows refer to these records
 * through DataLoggerInfoId.
 */
package unnamed;

public interface DataLoggerInfoColumns {
    String TABLE_NAME = "DataLoggerInfo";
    String ID = "Id";
    String USER_ID = "UserId";
    String CONDOR_ID = "CondorId";
    /**
     * DateTime, StartDate and EndDate are read back as strings, and findByUserAndCondor sorts on
     * DateTime.
     */
    String DATE_TIME = "DateTime";
    String START_DATE = "StartDate";
    String END_DATE = "EndDate";
    String CONFIG_NAME = "ConfigName";
    String TOTAL_VALUES = "TotalValues";
    String TOTAL_CHANNELS = "TotalChannels";

    String[] columns = new String[] {
            ID,
            USER_ID,
            CONDOR_ID,
            DATE_TIME,
            START_DATE,
            END_DATE,
            CONFIG_NAME,
            TOTAL_VALUES,
            TOTAL_CHANNELS
    };
}

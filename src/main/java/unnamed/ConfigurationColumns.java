/*
 * Declares the Configuration table name and its thirty column names, grouped as general fields,
 * logging intervals, two parallel groups prefixed Dst1 and Dst2, and FTP timing flags.
 * ConfigurationDao implements this interface so it can use the names unqualified, and it passes
 * columns as the projection for every read.
 */
package unnamed;

public interface ConfigurationColumns {
    /**
     * Used by ConfigurationDao for each insert, query and update it issues.
     */
    String TABLE_NAME = "Configuration";
    String TREE_NODE_ID = "TreeNodeId";
    String CONDOR_ID = "CondorId";
    String USER_ID = "UserId";
    String IS_ACTIVE = "IsActive";
    String SOURCE = "Source";

    String IS_LED_ENABLED = "IsLedEnabled";
    String DEVICE_STATUS_TIME = "DeviceStatusTime";
    String EVENT_LOG_TIME = "EventLogTime";
    String IS_EVENT_LOG_TIME_ENABLED = "IsEventLogTimeEnabled";
    String DATA_LOG_CHANNEL_TIME = "DataLogChannelTime";
    String DATA_LOG_CHANNEL_SEND_MODE = "DataLogChannelSendMode";
    String IS_DATA_LOG_CHANNEL_TIME_ENABLED = "IsDataLogChannelTimeEnabled";

    /**
     * The Dst1 group and the Dst2 group below hold the same seven fields each. ConfigurationDao
     * maps both groups field by field, so a field added to one group needs edits in both
     * toContentValues and mapRow.
     */
    String IS_DST1_ENABLED = "IsDst1Enabled";
    String DST1_APPEARANCE_ORDER = "Dst1AppearanceOrder";
    String DST1_DAY_OF_THE_WEEK = "Dst1DayOfTheWeek";
    String DST1_MONTH = "Dst1Month";
    String DST1_HOUR = "Dst1Hour";
    String DST1_MINUTES_TO_CHANGE = "Dst1MinutesToChange";
    String DST1_CHANGE_TIME = "Dst1ChangeTime";

    String IS_DST2_ENABLED = "IsDst2Enabled";
    String DST2_APPEARANCE_ORDER = "Dst2AppearanceOrder";
    String DST2_DAY_OF_THE_WEEK = "Dst2DayOfTheWeek";
    String DST2_MONTH = "Dst2Month";
    String DST2_HOUR = "Dst2Hour";
    String DST2_MINUTES_TO_CHANGE = "Dst2MinutesToChange";
    String DST2_CHANGE_TIME = "Dst2ChangeTime";

    /**
     * These four are the last columns; each Is...Enabled flag is paired with the time value that
     * follows it.
     */
    String IS_FTP_CMD_ENABLED = "IsFtpCmdEnabled";
    String FTP_CMD_TIME = "FtpCmdTime";
    String IS_FTP_CONFIG_ENABLED = "IsFtpConfigEnabled";
    String FTP_CONFIG_TIME = "FtpConfigTime";

    /**
     * Holds every constant above except TABLE_NAME. There is no Id column, so ConfigurationDao
     * identifies rows by TreeNodeId in its lookups and updates.
     */
    String[] columns = new String[] {
            TREE_NODE_ID,
            CONDOR_ID,
            USER_ID,
            IS_ACTIVE,
            SOURCE,
            IS_LED_ENABLED,
            DEVICE_STATUS_TIME,
            EVENT_LOG_TIME,
            IS_EVENT_LOG_TIME_ENABLED,
            DATA_LOG_CHANNEL_TIME,
            DATA_LOG_CHANNEL_SEND_MODE,
            IS_DATA_LOG_CHANNEL_TIME_ENABLED,
            IS_DST1_ENABLED,
            DST1_APPEARANCE_ORDER,
            DST1_DAY_OF_THE_WEEK,
            DST1_MONTH,
            DST1_HOUR,
            DST1_MINUTES_TO_CHANGE,
            DST1_CHANGE_TIME,
            IS_DST2_ENABLED,
            DST2_APPEARANCE_ORDER,
            DST2_DAY_OF_THE_WEEK,
            DST2_MONTH,
            DST2_HOUR,
            DST2_MINUTES_TO_CHANGE,
            DST2_CHANGE_TIME,
            IS_FTP_CMD_ENABLED,
            FTP_CMD_TIME,
            IS_FTP_CONFIG_ENABLED,
            FTP_CONFIG_TIME
    };
}

/*
 * Names the sixteen columns of a communication-settings record as string constants and collects
 * them in columns, the projection that reads every field of such a record in one query.
 */
package unnamed;

public interface CommunicationSettingsColumns {
        String ID = "Id";
        String CONDOR_ID = "CondorId";
        String IS_ENABLED = "IsEnabled";
        String APN = "Apn";
        String WEB_SERVER = "WebServer";
        String WEB_PING = "WebPing";
        String WEB_POST = "WebPost";
        String FTP_SERVER = "FtpServer";
        String FTP_USER_NAME = "FtpUserName";
        String FTP_PASSWORD = "FtpPassword";
        String PORT = "Port";
        String TIME_OUT = "Timeout";
        String TIME_CHECK_IP = "TimeCheckIp";
        String RETRIES_PING_TIME = "RetriesPingTime";
        String TIME_CHECK_CONNECTIVITY = "TimeCheckConnectivity";
        String IS_LED_ENABLED = "IsLedEnabled";

    /**
     * Id is part of this list along with the settings. No TABLE_NAME is declared in this
     * interface, so any code using the list has to name the table itself.
     */
    String[] columns = new String[] {
            ID,
            CONDOR_ID,
            IS_ENABLED,
            APN,
            WEB_SERVER,
            WEB_PING,
            WEB_POST,
            FTP_SERVER,
            FTP_USER_NAME,
            FTP_PASSWORD,
            PORT,
            TIME_OUT,
            TIME_CHECK_IP,
            RETRIES_PING_TIME,
            TIME_CHECK_CONNECTIVITY,
            IS_LED_ENABLED
    };
}

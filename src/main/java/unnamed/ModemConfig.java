package unnamed;

import java.io.Serializable;

/**
 * ModemConfig row of one Condor place; see ModemConfigDao for the column of each field.
 */
public class ModemConfig implements Serializable {
    /**
     * The fields are boxed, so a value that was never set stays null rather than 0 or false.
     */
    public Integer modemId;
    public Integer condorId;
    public Boolean enabled;
    public String apn;
    public String webServer;
    public String webPing;
    public String webPost;
    public String ftpServer;
    public String ftpUserName;
    public String ftpPassword;
    public Integer port;
    public Integer timeout;
    public Integer timeCheckIp;
    public Integer retriesPingTime;
    public Integer timeCheckConnectivity;
    public Boolean ledEnabled;

    public ModemConfig() {
    }

    /**
     * Only webServer is set. Every other field, enabled included, stays null.
     */
    public ModemConfig(String webServer) {
        this.webServer = webServer;
    }
}

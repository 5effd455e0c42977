package unnamed;

import java.io.Serializable;

/**
 * Device state from the monitor frames: 0x11 status (PacketParser.parseStatus) and 0x01 version
 * (parseVersion).
 */
public class MonitorSnapshot implements Serializable {
    /**
     * The fields are primitives, so a snapshot not yet filled reads 0 and false, not null.
     */
    public double batteryVoltage;
    // "yyyy-MM-dd HH:mm:ss"
    public String dateTime;
    public int cycleTimeMs;
    public int pulseTimeMs;
    // 0 close, 1 open, 2 keep
    public int valveState;
    public boolean alarmActive;
    public boolean regulating;
    public boolean powerOn;
    public boolean batteryCharging;
    public boolean batteryPresent;
    public boolean statusBit0;
    // solenoid states: 0 not available, 1 connected, 2 active
    public int openContSolState;
    public int closeContSolState;
    public int openLatchSolState;
    public int closeLatchSolState;
    // action source index, 7 for none
    public int actionIndex;
    public boolean auxFlag;
    /**
     * The version fields come from the 0x01 frame and all the others from 0x11.
     */
    public int versionMajor;
    public int versionMinor;
    public int versionPatch;
}

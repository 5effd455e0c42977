package unnamed;

/**
 * Hardware test status from a 0x15 frame (ConfigParser.parseTestStatus).
 */
public class StatusReport {
    public double batteryVoltage;
    public double inputVoltage;
    public double analogValue1;
    public double analogValue2;
    public double analogValue3;
    public double analogValue4;
    /**
     * Eight input bits, 0 to 7. All fields are primitives, so unset ones read 0 or false.
     */
    public boolean inputBit0;
    public boolean inputBit1;
    public boolean inputBit2;
    public boolean inputBit3;
    public boolean inputBit4;
    public boolean inputBit5;
    public boolean inputBit6;
    public boolean inputBit7;
    public String timestamp;
}

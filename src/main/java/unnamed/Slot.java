package unnamed;

import java.io.Serializable;

/**
 * Status of one function from a 0x12 frame: its sensor and reference sensor, their values, the
 * setpoint and the action and setpoint source indexes; ratio starts at 0.0, others null.
 */
public final class Slot
    implements Serializable
{
    public int actionSourceIndex;
    public int setpointSourceIndex;
    public SensorNode sensor;
    public SensorNode referenceSensor;
    public Double sensorValue;
    public Double setpoint;
    public Double referenceValue;
    public Double ratio;
    public Boolean valid;
    public DeviceConfig source;
    public boolean closed;

    public Slot()
    {
        ratio = 0.0D;
    }
}

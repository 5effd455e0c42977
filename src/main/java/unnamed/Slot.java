package unnamed;

import java.io.Serializable;

/**
 * Index range between two sensor nodes plus derived values; ratio starts at 0.0, others null.
 */
public final class Slot
    implements Serializable
{
    public int firstIndex;
    public int lastIndex;
    public SensorNode start;
    public SensorNode end;
    public Double low;
    public Double high;
    public Double mid;
    public Double ratio;
    public Boolean valid;
    public DeviceConfig source;
    public boolean closed;

    public Slot()
    {
        ratio = 0.0D;
    }
}

package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the device's configuration, monitor state, function slots and active alarms, all created
 * non-null.
 */
public class Document implements Serializable {
    public static final String CLASS_NAME = "agy";
    public MapStyleConfig settings;
    public MonitorSnapshot state;
    public List<Slot> slots;
    public List<IntPair> alarms;

    public Document() {
        settings = new MapStyleConfig();
        state = new MonitorSnapshot();
        slots = new ArrayList<>();
        alarms = new ArrayList<>();
    }

    // Returns a new empty node when no sensor has this port
    public final SensorNode findSensorByPort(int port) {
        SensorNode sensor = new SensorNode();
        for (SensorNode node : settings.sensors) {
            if (node.portAddress == port) {
                sensor = node;
                break;
            }
        }
        return sensor;
    }

    /**
     * Removes only the first slot whose source id matches; a slot with null source throws before
     * later slots are checked.
     */
    public final void removeSlotById(int id) {
        int idx = 0;
        do {
            if (idx >= slots.size()) {
                idx = -1;
                break;
            }
            if ((slots.get(idx)).source.getNodeId() == id) break;
            idx++;
        } while (true);
        if (idx >= 0) {
            slots.remove(idx);
        }
    }
}

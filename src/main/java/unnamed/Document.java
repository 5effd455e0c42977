package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds map settings, monitor state, slots and point pairs, all created non-null.
 */
public class Document implements Serializable {
    public static final String CLASS_NAME = "agy";
    public MapStyleConfig settings;
    public MonitorSnapshot state;
    public List<Slot> slots;
    public List<IntPair> points;

    public Document() {
        settings = new MapStyleConfig();
        state = new MonitorSnapshot();
        slots = new ArrayList<>();
        points = new ArrayList<>();
    }

    // Returns a new empty node when no marker matches
    public final SensorNode findByCode(int code) {
        SensorNode sensor = new SensorNode();
        for (SensorNode node : settings.markers) {
            if (node.portIndex == code) {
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

package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Control function row (node type 23); see ControlFunctionDao for the column of each field. kind
 * holds the configuration id.
 */
public class DeviceConfig extends ConfigNode {
    public Integer kind;
    public Integer mode;
    public Integer delay;
    public Boolean enabled;
    public Integer threshold;
    public Integer hold;
    public Double gain;
    public Integer timeout;
    public Integer interval;
    public Integer low;
    public Integer high;
    public Double ratio;
    public Integer state;
    public Integer priority;
    public Boolean active;
    public Boolean paused;
    public Boolean locked;
    public List<AlarmLimit> schedules = new ArrayList<>();
    public List<IntTriple> relays = new ArrayList<>();
    public List<Channel> alerts = new ArrayList<>();
    public List<Channel> warnings = new ArrayList<>();
    public List<Channel> faults = new ArrayList<>();

    public DeviceConfig() {
        type = 23;
    }

    /**
     * A new function under the function folder node; kind takes the folder's parent, the
     * configuration.
     */
    public DeviceConfig(ConfigNode node) {
        super(node, 23, null);
        kind = node.getParentId();
    }

    public final List<Channel> getAlerts() {
        return alerts;
    }

    public final List<Channel> getWarnings() {
        return warnings;
    }

    public final List<Channel> getFaults() {
        return faults;
    }
}

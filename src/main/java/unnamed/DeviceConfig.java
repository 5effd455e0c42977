package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Control function row (node type 23); see ControlFunctionDao for the column of each field. Holds
 * its sensor actions, contact actions and time action, time set point and value set point tables.
 */
public class DeviceConfig extends ConfigNode {
    public Integer configurationId;
    public Integer inputSensorId;
    public Integer remoteAnalogId;
    public Boolean enabled;
    public Integer controllerType;
    public Integer functionType;
    public Double tolerance;
    public Integer retardation;
    public Integer timeFactor;
    public Integer reduceRetardation;
    public Integer changePulseLength;
    public Double fixedSetPoint;
    public Integer setPointMode;
    public Integer functionMode;
    public Boolean remoteInputAnalogEnabled;
    public Boolean remoteComModeEnabled;
    public Boolean remoteComActionEnabled;
    public List<AlarmLimit> sensorActions = new ArrayList<>();
    public List<IntTriple> contactActions = new ArrayList<>();
    public List<Channel> timeActionTables = new ArrayList<>();
    public List<Channel> timeSetPointTables = new ArrayList<>();
    public List<Channel> valueSetPointTables = new ArrayList<>();

    public DeviceConfig() {
        // Type 23 marks control functions in the node table.
        type = 23;
    }

    /**
     * A new function under the function folder node; configurationId takes the folder's parent, the
     * configuration.
     */
    public DeviceConfig(ConfigNode node) {
        // The node passed in is the function folder, and routing and configId come from it through
        // copyRoutingFrom.
        super(node, 23, null);
        // This relies on the folder sitting directly under the configuration.
        configurationId = node.getParentId();
    }

    public final List<Channel> getTimeActionTables() {
        // Returns the live list, so changes made through it land in this object.
        return timeActionTables;
    }

    public final List<Channel> getTimeSetPointTables() {
        return timeSetPointTables;
    }

    public final List<Channel> getValueSetPointTables() {
        return valueSetPointTables;
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Relay row (node type 25), one per configuration; see RelayDao for the column of each field.
 * Holds its sensor actions, contact actions and time action tables.
 */
public class RelayNode extends ConfigNode {
    public Integer configurationId;
    public Boolean remoteComActionEnabled;
    /**
     * The lists start empty, never null, whichever constructor builds the relay.
     */
    public List<Channel> timeActionTables = new ArrayList<>();
    public List<IntTriple> contactActions = new ArrayList<>();
    public List<AlarmLimit> sensorActions = new ArrayList<>();

    public RelayNode() {
        // 25 is the relay node type; the other constructor passes it as well.
        type = 25;
    }

    /**
     * A new relay under the relay folder node; configurationId takes the folder's parent, the
     * configuration.
     */
    public RelayNode(ConfigNode node) {
        super(node, 25, null);
        // The node passed is the relay folder, so its parent id is the configuration's id.
        configurationId = node.getParentId();
    }

    public final List<Channel> getTimeActionTables() {
        // Returns the live list, so changes made through it change this relay.
        return timeActionTables;
    }
}

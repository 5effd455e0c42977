package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Relay row (node type 25), one per configuration; parentNodeId holds the configuration id.
 */
public class RelayNode extends ConfigNode {
    public Integer parentNodeId;
    public Boolean expanded;
    public List<Channel> children = new ArrayList<>();
    public List<IntTriple> channels = new ArrayList<>();
    public List<AlarmLimit> alarmLimits = new ArrayList<>();

    public RelayNode() {
        type = 25;
    }

    /**
     * A new relay under the relay folder node; parentNodeId takes the folder's parent, the
     * configuration.
     */
    public RelayNode(ConfigNode node) {
        super(node, 25, null);
        parentNodeId = node.getParentId();
    }

    public final List<Channel> getChildren() {
        return children;
    }
}

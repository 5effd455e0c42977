package unnamed;

import android.content.Context;

import com.tallevik.condor.R;

import java.io.Serializable;

/**
 * One TreeNode row: every node of the tree (project, folder, place, configuration and the
 * configuration's items) carries these ids. Subtype rows point back at nodeId.
 */
public class ConfigNode implements Serializable, ImageSpinnerAdapter.SpinnerImageItem {
    protected Integer nodeId;
    protected String name;
    protected Integer type;
    protected Integer projectId;
    protected Integer parentId;
    protected Integer parentCondorId;
    protected Integer parentUserId;
    protected Integer configId;
    protected Integer serverId;
    protected Integer serverLocation;

    public ConfigNode() {
    }

    /**
     * A new node under parent, of the given type and name.
     */
    public ConfigNode(ConfigNode parent, Integer type, String name) {
        // The routing comes from the parent only, so it does not matter that type and name are set
        // afterwards.
        copyRoutingFrom(parent);
        this.type = type;
        this.name = name;
    }

    /**
     * Places this node under parent: same project, device, owner and configuration. A node
     * directly under a configuration (type 5) takes that configuration's id.
     */
    public final void copyRoutingFrom(ConfigNode parent) {
        // nodeId itself is left unset; it stays null until the node is stored.
        parentId = parent.nodeId;
        projectId = parent.projectId;
        parentCondorId = parent.parentCondorId;
        parentUserId = parent.parentUserId;
        // If the parent has type 5 and nodeId 12, the child's configId is 12; deeper nodes inherit
        // the parent's configId. Integer.valueOf(5).equals also avoids unboxing a null type.
        configId = Integer.valueOf(5).equals(parent.type) ? parent.nodeId : parent.configId;
    }

    /**
     * Copies the TreeNode columns read from the node table into this subtype row.
     */
    public final void copyFrom(ConfigNode node) {
        // Every TreeNode column is copied, nodeId included, so the subtype row matches the node on
        // all these fields.
        nodeId = node.nodeId;
        name = node.name;
        type = node.type;
        projectId = node.projectId;
        parentId = node.parentId;
        parentCondorId = node.parentCondorId;
        parentUserId = node.parentUserId;
        configId = node.configId;
        serverId = node.serverId;
        serverLocation = node.serverLocation;
    }

    public final Integer getNodeId() {
        return nodeId;
    }

    public final void setNodeId(Integer nodeId) {
        this.nodeId = nodeId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final Integer getType() {
        return type;
    }

    public final void setType(Integer type) {
        this.type = type;
    }

    public final Integer getProjectId() {
        return projectId;
    }

    public final void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public final Integer getParentId() {
        return parentId;
    }

    public final void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public final Integer getParentCondorId() {
        return parentCondorId;
    }

    public final void setParentCondorId(Integer parentCondorId) {
        this.parentCondorId = parentCondorId;
    }

    public final Integer getParentUserId() {
        return parentUserId;
    }

    public final void setParentUserId(Integer parentUserId) {
        this.parentUserId = parentUserId;
    }

    public final Integer getConfigId() {
        return configId;
    }

    public final void setConfigId(Integer configId) {
        this.configId = configId;
    }

    public final Integer getServerId() {
        return serverId;
    }

    public final void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public final Integer getServerLocation() {
        return serverLocation;
    }

    public final void setServerLocation(Integer serverLocation) {
        this.serverLocation = serverLocation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConfigNode that = (ConfigNode) o;
        // All ten columns count and the classes must match, so a subtype never equals a plain
        // ConfigNode holding the same values.
        return eq(nodeId, that.nodeId) && eq(name, that.name) && eq(type, that.type)
                && eq(projectId, that.projectId) && eq(parentId, that.parentId)
                && eq(parentCondorId, that.parentCondorId) && eq(parentUserId, that.parentUserId)
                && eq(configId, that.configId) && eq(serverId, that.serverId)
                && eq(serverLocation, that.serverLocation);
    }

    private static boolean eq(Object a, Object b) {
        // Two nulls count as equal.
        return a != null ? a.equals(b) : b == null;
    }

    @Override
    public int hashCode() {
        // This hashes the same fields equals compares. Changing a field while the node sits in a
        // hash set makes it unreachable there.
        return java.util.Arrays.hashCode(new Object[]{nodeId, name, type, projectId, parentId,
                parentCondorId, parentUserId, configId, serverId, serverLocation});
    }

    // Icon of the node; one placeholder until the node types get icons of their own.
    public int getIcon(Context context) {
        // getImageResId passes a null context, so overrides must accept null.
        return R.mipmap.ic_unknown;
    }

    // As a spinner item a node stands for its id and shows its name and icon.
    @Override
    public Integer getValue() {
        // This is null until the node has been stored.
        return nodeId;
    }

    @Override
    public String getText() {
        return name;
    }

    @Override
    public Integer getImageResId() {
        return getIcon(null);
    }
}

package unnamed;

/**
 * UserTreeNode row: links a user to a tree node it may see.
 */
public class UserTreeNode {
    public Integer userId;
    public Integer treeNodeId;

    /**
     * Leaves both ids null until the fields are set.
     */
    public UserTreeNode() {
    }

    public UserTreeNode(Integer userId, Integer treeNodeId) {
        this.userId = userId;
        this.treeNodeId = treeNodeId;
    }
}

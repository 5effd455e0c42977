package unnamed;

import com.unnamed.b.atv.model.TreeNode;

/**
 * What a tree row reports to the tree screen: it is opened or closed, or its menu is asked for.
 */
public interface TreeNodeCallbacks {
    /**
     * autoExpand is a boxed Boolean, so unboxing a null value throws.
     */
    void expandIfRequested(TreeNode node, Boolean autoExpand);

    void showNodeMenu(TreeNode node);
}

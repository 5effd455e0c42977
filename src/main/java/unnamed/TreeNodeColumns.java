/*
 * Column names of the TreeNode table, the projection TreeNodeDao's lookups read.
 */
package unnamed;

public interface TreeNodeColumns {
    public static final String[] COLUMNS = new String[] {
            "Id",
            "Name",
            "Type",
            "ParentInstallationId",
            "ParentNodeId",
            "ParentCondorId",
            "ParentUserId",
            "ParentConfigId",
            "ServerId",
            "ServerLocation"
    };
}

/*
 * Lists the three Relay table columns that RelayDao selects.
 */
package unnamed;

public interface RelayColumns {
    public static final String[] columns = new String[]{
            "TreeNodeId",
            "ConfigurationId",
            "IsRemoteComActionEnabled",
    };
}

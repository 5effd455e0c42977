/*
 * Column names of the Valve table that ValveDao reads and writes; TreeNodeId is the key its lookup
 * and update use.
 */
package unnamed;

public interface ValveColumns {
    public static final String[] COLUMNS = new String[] {
            "TreeNodeId",
            "ConfigurationId",
            "Size",
            "Mode",
            "MinimumReactionTime",
            "TimeReactionSolenoid",
            "HasLatchOpeningSolenoid",
            "HasLatchClosingSolenoid",
            "HasContinuousOpeningSolenoid",
            "HasContinuousClosingSolenoid",
            "ContinuousOpeningSolenoidState",
            "ContinuousClosingSolenoidState",
            "IsRemoteComModeEnabled",
            "IsRemoteComActionEnabled"
    };
}

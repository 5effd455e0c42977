/*
 * Declares the Function table name and the eighteen column names that ControlFunctionDao reads and
 * writes, plus columns, the projection it passes to its queries.
 */
package unnamed;

public interface ControlFunctionColumns {
    /**
     * Other column interfaces also declare TABLE_NAME, so a class implementing two of them must
     * qualify the name.
     */
    String TABLE_NAME = "Function";
    String TREE_NODE_ID = "TreeNodeId";
    String CONFIGURATION_ID = "ConfigurationId";
    String INPUT_SENSOR_ID = "InputSensorId";
    String REMOTE_ANALOG_ID = "RemoteAnalogId";
    String IS_ENABLED = "IsEnabled";
    String CONTROLLER_TYPE = "ControllerType";
    String FUNCTION_TYPE = "FunctionType";
    /**
     * Tolerance and FixedSetPoint are the two columns that ControlFunctionDao reads as doubles;
     * the rest are read as ints or booleans.
     */
    String TOLERANCE = "Tolerance";
    String RETARDATION = "Retardation";
    String TIME_FACTOR = "TimeFactor";
    String REDUCE_RETARDATION = "ReduceRetardation";
    String CHANGE_PULSE_LENGTH = "ChangePulseLength";
    String FIXED_SET_POINT = "FixedSetPoint";
    String SET_POINT_MODE = "SetPointMode";
    String FUNCTION_MODE = "FunctionMode";
    String IS_REMOTE_INPUT_ANALOG_ENABLED = "IsRemoteInputAnalogEnabled";
    String IS_REMOTE_COM_MODE_ENABLED = "IsRemoteComModeEnabled";
    String IS_REMOTE_COM_ACTION_ENABLED = "IsRemoteComActionEnabled";

    /**
     * TreeNodeId is the key for lookups and updates. ConfigurationId ties a row to its
     * configuration and is the filter for findByConfigurationId and isNameTaken.
     */
    String[] columns = new String[] {
            TREE_NODE_ID,
            CONFIGURATION_ID,
            INPUT_SENSOR_ID,
            REMOTE_ANALOG_ID,
            IS_ENABLED,
            CONTROLLER_TYPE,
            FUNCTION_TYPE,
            TOLERANCE,
            RETARDATION,
            TIME_FACTOR,
            REDUCE_RETARDATION,
            CHANGE_PULSE_LENGTH,
            FIXED_SET_POINT,
            SET_POINT_MODE,
            FUNCTION_MODE,
            IS_REMOTE_INPUT_ANALOG_ENABLED,
            IS_REMOTE_COM_MODE_ENABLED,
            IS_REMOTE_COM_ACTION_ENABLED
    };
}

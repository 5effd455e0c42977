/*
 * Names the DataLogChannel table and its thirteen columns for DataLogChannelDao, which stores
 * FlaggedNode objects keyed by TreeNodeId and grouped by ConfigurationId.
 */
package unnamed;

public interface DataLogChannelColumns {
    String TABLE_NAME = "DataLogChannel";
    String TREE_NODE_ID = "TreeNodeId";
    String CONFIGURATION_ID = "ConfigurationId";
    String INPUT_SENSOR_ID = "InputSensorId";
    String REMOTE_ANALOG_ID = "RemoteAnalogId";
    String IS_ENABLED = "IsEnabled";
    String FIXED_RATE = "FixedRate";
    String RATE_MODE = "RateMode";
    String DATA_LOG_CHANNEL_MODE = "DataLogChannelMode";
    /**
     * SendDataTime and IsSendDataEnabled are in the projection, but DataLogChannelDao neither puts
     * them nor reads them.
     */
    String SEND_DATA_TIME = "SendDataTime";
    String IS_SEND_DATA_ENABLED = "IsSendDataEnabled";
    String IS_REMOTE_INPUT_ANALOG_ENABLED = "IsRemoteInputAnalogEnabled";
    String IS_REMOTE_COM_MODE_ENABLED = "IsRemoteComModeEnabled";
    String IS_REMOTE_COM_ACTION_ENABLED = "IsRemoteComActionEnabled";

    /**
     * The last three flags use the same names as the matching columns in ControlFunctionColumns.
     */
    String[] columns = new String[] {
            TREE_NODE_ID,
            CONFIGURATION_ID,
            INPUT_SENSOR_ID,
            REMOTE_ANALOG_ID,
            IS_ENABLED,
            FIXED_RATE,
            RATE_MODE,
            DATA_LOG_CHANNEL_MODE,
            SEND_DATA_TIME,
            IS_SEND_DATA_ENABLED,
            IS_REMOTE_INPUT_ANALOG_ENABLED,
            IS_REMOTE_COM_MODE_ENABLED,
            IS_REMOTE_COM_ACTION_ENABLED
    };
}

/*
 * Column names of the Alarm table, matching the sixteen values AlarmDao writes for a
 * ModuleSettings. The lowercase columns array is the projection AlarmDao passes to every query.
 */
package unnamed;

public interface AlarmColumns {
	public static final String _ID = "Id";
	public static final String _CONFIG_ID = "ConfigId";
	public static final String _NODE_ID = "NodeId";
	public static final String _TYPE = "Type";
	public static final String _IS_ENABLED = "IsEnabled";
	public static final String _RESET_MODE = "ResetMode";
	public static final String _DELAY_T1 = "DelayT1";
	public static final String _DELAY_T2 = "DelayT2";
	public static final String _DELAY_T3 = "DelayT3";
	public static final String _DELAY_T2_ITERATIONS = "DelayT2Iterations";
	public static final String _IS_ALARM_RELAY_STAGE_1_ENABLED = "IsAlarmRelayStage1Enabled";
	public static final String _IS_ALARM_RELAY_STAGE_2_ENABLED = "IsAlarmRelayStage2Enabled";
	public static final String _ABOVE_ACTION_THRESHOLD = "AboveActionThreshold";
	public static final String _BELOW_ACTION_THRESHOLD = "BelowActionThreshold";
	public static final String _IS_ABOVE_ACTION_THRESHOLD_ENABLED = "IsAboveActionThresholdEnabled";
	public static final String _IS_BELOW_ACTION_THRESHOLD_ENABLED = "IsBelowActionThresholdEnabled";
	
	/**
	 * mapRow reads each of the sixteen column names by name, so a column dropped from this array
	 * is no longer fetched by any AlarmDao query.
	 */
	public static final String columns[] = new String[] { 
		_ID,
		_CONFIG_ID,
		_NODE_ID,
		_TYPE,
		_IS_ENABLED,
		_RESET_MODE,
		_DELAY_T1,
		_DELAY_T2,
		_DELAY_T3,
		_DELAY_T2_ITERATIONS,
		_IS_ALARM_RELAY_STAGE_1_ENABLED,
		_IS_ALARM_RELAY_STAGE_2_ENABLED,
		_ABOVE_ACTION_THRESHOLD,
		_BELOW_ACTION_THRESHOLD,
		_IS_ABOVE_ACTION_THRESHOLD_ENABLED,
		_IS_BELOW_ACTION_THRESHOLD_ENABLED,
		_NODE_ID
		};
}

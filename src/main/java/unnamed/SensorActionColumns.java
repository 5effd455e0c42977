package unnamed;

public interface SensorActionColumns {
	String _ID = "Id";
	String _SENSOR_ID = "SensorId";
	String _FOLDER_ID = "NodeId";
	String _ACTION_ID = "Action";
	String _THRESHOLD_LEVEL = "ThresholdLevel";
	String _THRESHOLD_ACTION = "ThresholdAction";
	
	/**
	 * mapRow reads by column name, so this order only sets the projection.
	 */
	String[] COLUMNS = new String[] {
		_ID, _SENSOR_ID, _FOLDER_ID, _ACTION_ID, _THRESHOLD_LEVEL, _THRESHOLD_ACTION
	};
}

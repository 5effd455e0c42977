package unnamed;

public interface SensorActionColumns {
	String _ID = "Id";
	String _SENSOR_ID = "SensorId";
	String _NODE_ID = "NodeId";
	String _ACTION = "Action";
	String _THRESHOLD_LEVEL = "ThresholdLevel";
	String _THRESHOLD_ACTION = "ThresholdAction";
	
	/**
	 * mapRow reads by column name, so this order only sets the projection.
	 */
	String[] COLUMNS = new String[] {
		_ID, _SENSOR_ID, _NODE_ID, _ACTION, _THRESHOLD_LEVEL, _THRESHOLD_ACTION
	};
}

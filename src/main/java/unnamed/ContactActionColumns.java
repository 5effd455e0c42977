package unnamed;

public interface ContactActionColumns {
	String _ID ="Id";
	String _SENSOR_ID = "SensorId";
	String _FOLDER_ID = "NodeId";
	String _ACTION_ID = "Action";
	String _PULSE_ID = "PulseShape";

	/**
	 * mapRow reads by column name, so this order only sets the projection.
	 */
	String[] COLUMNS = new String[] {
			 _ID, _SENSOR_ID, _FOLDER_ID, _ACTION_ID, _PULSE_ID};
}

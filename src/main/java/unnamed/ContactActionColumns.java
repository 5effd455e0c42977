/*
 * Column names of the ContactAction table, with COLUMNS as the five-column projection.
 */
package unnamed;

public interface ContactActionColumns {
	String _ID ="Id";
	String _SENSOR_ID = "SensorId";
	String _NODE_ID = "NodeId";
	String _ACTION = "Action";
	String _PULSE_SHAPE = "PulseShape";

	String[] COLUMNS = new String[] {
			 _ID, _SENSOR_ID, _NODE_ID, _ACTION, _PULSE_SHAPE};
}

/*
 * Column names of the AlarmAction table, with COLUMNS as the six-column projection AlarmActionDao
 * queries with.
 */
package unnamed;

public interface AlarmActionColumns {
	String _ID ="Id";
	String _NODE_ID = "NodeId";
	String _ALARM_ID = "AlarmId";
	String _TYPE = "Type";
	String _ACTION = "Action";
	String _NODE_TYPE = "NodeType";
	
	String[] COLUMNS = new String[] { 
	_ID, _ALARM_ID, _NODE_ID, _TYPE, _ACTION, _NODE_TYPE };
}

package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class SensorActionDao extends BaseDao implements SensorActionColumns {
	
	public static final String TAG = "adw";

	public SensorActionDao(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * Deletes every SensorAction row of the node. Returns true when at least one row was
	 * removed.
	 */
	public final Boolean deleteByNodeId(Integer nodeId) {
		return super.deleteRows("SensorAction", _NODE_ID + " = ?", new String[]{String.valueOf(nodeId)}) > 0;
	}

	/**
	 * Fields do not match column names. sensorId is stored in Id, alarmId in SensorId and priority
	 * in NodeId. mapRow mirrors these pairs, and both must change together.
	 */
	public final Integer insert(AlarmLimit action) {

		ContentValues values = new ContentValues();
		values.put(_ID, action.sensorId);
		values.put(_ACTION, action.thresholdLevel);
		values.put(_THRESHOLD_LEVEL, action.delaySeconds);
		values.put(_THRESHOLD_ACTION, action.deadband);
		values.put(_SENSOR_ID, action.alarmId);
		values.put(_NODE_ID, action.priority);

		return (int) super.insertRow("SensorAction", values);
	}

	@Override
	protected final Object mapRow(Cursor cur) {
		AlarmLimit action = null;

		if (cur != null) {
			action = new AlarmLimit();
			action.sensorId = (getNullableInt(cur, _ID));
			action.thresholdLevel = (getNullableInt(cur, _ACTION));
			action.delaySeconds = (getNullableInt(cur, _THRESHOLD_LEVEL));
			// ThresholdAction is the only column read as a double.
			action.deadband = (getNullableDouble(cur, _THRESHOLD_ACTION));
			action.alarmId = (getNullableInt(cur, _SENSOR_ID));
			action.priority = (getNullableInt(cur, _NODE_ID));
		}

		return action;
	}

	public final List<AlarmLimit> getByNodeId(Integer nodeId) {
		String[] selectionArgs = {String.valueOf(nodeId)};
		// The order is by the SensorId column, which holds alarmId.
		Cursor cur = super.queryRowsOrdered("SensorAction", COLUMNS, _NODE_ID + " = ?", selectionArgs, _SENSOR_ID);
		return readList(cur, AlarmLimit.class);
	}
}

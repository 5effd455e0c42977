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
	 * Each field is stored in its column. mapRow mirrors these pairs, and both must change
	 * together.
	 */
	public final Integer insert(AlarmLimit action) {

		ContentValues values = new ContentValues();
		values.put(_ID, action.id);
		values.put(_ACTION, action.action);
		values.put(_THRESHOLD_LEVEL, action.thresholdLevel);
		values.put(_THRESHOLD_ACTION, action.thresholdAction);
		values.put(_SENSOR_ID, action.sensorId);
		values.put(_NODE_ID, action.nodeId);

		return (int) super.insertRow("SensorAction", values);
	}

	@Override
	protected final Object mapRow(Cursor cur) {
		AlarmLimit action = null;

		if (cur != null) {
			action = new AlarmLimit();
			action.id = (getNullableInt(cur, _ID));
			action.action = (getNullableInt(cur, _ACTION));
			action.thresholdLevel = (getNullableInt(cur, _THRESHOLD_LEVEL));
			// ThresholdAction is the only column read as a double.
			action.thresholdAction = (getNullableDouble(cur, _THRESHOLD_ACTION));
			action.sensorId = (getNullableInt(cur, _SENSOR_ID));
			action.nodeId = (getNullableInt(cur, _NODE_ID));
		}

		return action;
	}

	public final List<AlarmLimit> getByNodeId(Integer nodeId) {
		String[] selectionArgs = {String.valueOf(nodeId)};
		// The order is by the SensorId column.
		Cursor cur = super.queryRowsOrdered("SensorAction", COLUMNS, _NODE_ID + " = ?", selectionArgs, _SENSOR_ID);
		return readList(cur, AlarmLimit.class);
	}
}

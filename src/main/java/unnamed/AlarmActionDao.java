/*
 * Stores and reads CompositeKey records in the AlarmAction table. insert writes all six fields,
 * and mapRow turns a cursor row back into a CompositeKey. The lookups filter by alarm id: alone to
 * delete an alarm's rows, or together with type to list them.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class AlarmActionDao extends BaseDao implements AlarmActionColumns {

	public static final String TAG = "ady";

	public AlarmActionDao(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * Returns true when at least one row of the alarm was removed. A null alarmId is bound as the
	 * text "null" through String.valueOf.
	 */
	public final Boolean deleteByAlarmId(Integer alarmId) {
		return super.deleteRows("AlarmAction", _ALARM_ID + " = ?", new String[]{String.valueOf(alarmId)}) > 0;
	}

	/**
	 * Each CompositeKey field goes into its column. mapRow must use the same pairs.
	 */
	public final Integer insert(CompositeKey action) {

		ContentValues values = new ContentValues();
		values.put(_ID, action.id);
		values.put(_ALARM_ID, action.alarmId);
		values.put(_NODE_ID, action.nodeId);
		values.put(_TYPE, action.type);
		values.put(_ACTION, action.action);
		values.put(_NODE_TYPE, action.nodeType);
		
		// insertRow returns a long row id, which is narrowed to int here, so a value past Integer
		// range would wrap.
		return (int) super.insertRow("AlarmAction", values);
	}

	@Override
	protected final Object mapRow(Cursor cur) {
		// A null cursor gives null rather than an empty CompositeKey.
		if (cur != null) {
			CompositeKey action = new CompositeKey();
			action.id = getNullableInt(cur, _ID);
			action.alarmId = getNullableInt(cur, _ALARM_ID);
			action.nodeId = getNullableInt(cur, _NODE_ID);
			action.type = getNullableInt(cur, _TYPE);
			action.action = getNullableInt(cur, _ACTION);
			action.nodeType = getNullableInt(cur, _NODE_TYPE);
			return action;
		}
		return null;
	}

	public final List<CompositeKey> getByAlarmAndType(Integer alarmId, Integer type) {
		String[] selectionArgs = { String.valueOf(alarmId), String.valueOf(type) };
		// The ordering argument is null, so no column is given to sort the matching rows.
		Cursor cur = super.queryRowsOrdered("AlarmAction", COLUMNS, _ALARM_ID + " = ? AND " + _TYPE + " = ?", selectionArgs,null);
		return readList(cur, CompositeKey.class);
	}
}

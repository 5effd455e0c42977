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
	 * Deletes every AlarmAction row of the alarm. Returns true when at least one row was removed.
	 */
	public final Boolean deleteByAlarmId(Integer alarmId) {
		return super.deleteRows("AlarmAction", _ALARM_ID + " = ?", new String[]{String.valueOf(alarmId)}) > 0;
	}

	/**
	 * CompositeKey fields map out of order. first is Id, sixth is AlarmId, fourth is NodeId,
	 * second is Type, third is Action and fifth is NodeType. mapRow must use the same pairs.
	 */
	public final Integer insert(CompositeKey action) {

		ContentValues values = new ContentValues();
		values.put(_ID, action.first);
		values.put(_ALARM_ID, action.sixth);
		values.put(_NODE_ID, action.fourth);
		values.put(_TYPE, action.second);
		values.put(_ACTION, action.third);
		values.put(_NODE_TYPE, action.fifth);
		
		return (int) super.insertRow("AlarmAction", values);
	}

	@Override
	protected final Object mapRow(Cursor cur) {
		if (cur != null) {
			CompositeKey action = new CompositeKey();
			action.first = getNullableInt(cur, _ID);
			action.sixth = getNullableInt(cur, _ALARM_ID);
			action.fourth = getNullableInt(cur, _NODE_ID);
			action.second = getNullableInt(cur, _TYPE);
			action.third = getNullableInt(cur, _ACTION);
			action.fifth = getNullableInt(cur, _NODE_TYPE);
			return action;
		}
		return null;
	}

	public final List<CompositeKey> getByAlarmAndType(Integer alarmId, Integer type) {
		String[] selectionArgs = { String.valueOf(alarmId), String.valueOf(type) };
		// No order is given, so rows come back in whatever order the query yields.
		Cursor cur = super.queryRowsOrdered("AlarmAction", COLUMNS, _ALARM_ID + " = ? AND " + _TYPE + " = ?", selectionArgs,null);
		return readList(cur, CompositeKey.class);
	}
}

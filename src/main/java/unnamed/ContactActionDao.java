/*
 * Reads and writes IntTriple records in the ContactAction table. insert and mapRow pair each of
 * the five fields with its column. deleteByNodeId clears all of a node's rows, and getByNodeId
 * returns them ordered by sensor.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ContactActionDao extends BaseDao implements ContactActionColumns {

	public static final String TAG = "adt";

	public ContactActionDao(SQLiteDatabase db) {
		super(db);
	}

	/**
	 * Deletes every ContactAction row of the node. Returns true when at least one row was
	 * removed.
	 */
	public final Boolean deleteByNodeId(Integer nodeId){
		return super.deleteRows("ContactAction", _NODE_ID+" = ?", new String[]{String.valueOf(nodeId)})>0;
	}

	/**
	 * Each field goes into its column. mapRow must read back the same pairs.
	 */
	public final Integer insert(IntTriple action) {

		ContentValues values = new ContentValues();
		values.put(_ID, action.id);
		values.put(_ACTION, action.action);
		values.put(_PULSE_SHAPE, action.pulseShape);
		values.put(_SENSOR_ID, action.sensorId);
		values.put(_NODE_ID, action.nodeId);

		// insertRow's long row id is cast to int, which wraps past Integer range.
		return (int) super.insertRow("ContactAction", values);
	}

	@Override
	protected final Object mapRow(Cursor cur) {

		// Stays null when the cursor is null, so a caller gets null rather than an empty
		// IntTriple.
		IntTriple action = null;

		if (cur != null) {
			action = new IntTriple();
			action.id = getNullableInt(cur, _ID);
			action.action = getNullableInt(cur, _ACTION);
			action.pulseShape = getNullableInt(cur, _PULSE_SHAPE);
			action.sensorId = getNullableInt(cur, _SENSOR_ID);
			action.nodeId = getNullableInt(cur, _NODE_ID);
		}

		return action;
	}

	public final List<IntTriple> getByNodeId(Integer nodeId) {

		String[] selectionArgs = { String.valueOf(nodeId) };
		// The last argument names the ordering column, so a node's actions come back sorted by
		// SensorId.
		Cursor cur = super.queryRowsOrdered("ContactAction", COLUMNS, _NODE_ID + " = ?", selectionArgs, _SENSOR_ID);

		return readList(cur,IntTriple.class);
	}
}

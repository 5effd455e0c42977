package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class TimeTableRowDao extends BaseDao implements TimeTableEntryColumns {
    public static final String TAG = "afj";
    
    public TimeTableRowDao(SQLiteDatabase database) {
        super(database);
    }
    
    public final Integer insert(Measurement entity) {
        ContentValues values = new ContentValues();
        values.put("Id", entity.sequence);
        values.put("TimeTableId", entity.index);
        values.put("Type", entity.kind);
        values.put("Time", entity.label);
        values.put("Action", entity.ordinal);
        values.put("Rate", entity.amount);
        values.put("ReferenceSensorValue", entity.start);
        values.put("SetPointValue", entity.end);
        return (int) super.insertRow("TimeTableRow", values);
    }
    
    @Override
    protected final Object mapRow(Cursor cursor) {
        if (cursor != null) {
            Measurement entry = new Measurement();
            entry.sequence = getNullableInt(cursor, "Id");
            entry.index = getNullableInt(cursor, "TimeTableId");
            entry.kind = getNullableInt(cursor, "Type");
            entry.label = getNullableString(cursor, "Time");
            entry.ordinal = getNullableInt(cursor, "Action");
            entry.amount = getNullableInt(cursor, "Rate");
            entry.start = getNullableDouble(cursor, "ReferenceSensorValue");
            entry.end = getNullableDouble(cursor, "SetPointValue");
            return entry;
        } else {
            return null;
        }
    }
    
    public final List<Measurement> findByTimeTableId(Integer tableId) {
        String[] params = new String[1];
        params[0] = tableId.toString();
        Cursor cursor = queryRowsOrdered("TimeTableRow", columns, "TimeTableId = ?", params, "Time");
        return readList(cursor, Measurement.class);
    }
}

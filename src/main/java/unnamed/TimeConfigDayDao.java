package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Maps TimeConfigDay rows to Marker objects: rowIndex holds Id, columnIndex holds TimeConfigId and
 * value holds Day.
 */
public class TimeConfigDayDao extends BaseDao implements TimeConfigDayColumns {

    public static final String TAG = "aff";

    public TimeConfigDayDao(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected final Object mapRow(Cursor cursor) {
        Object row = null;
        if (cursor != null) {
            Marker timeConfigDay = new Marker();
            timeConfigDay.rowIndex = getNullableInt(cursor, "Id");
            timeConfigDay.columnIndex = getNullableInt(cursor, "TimeConfigId");
            timeConfigDay.value = getNullableInt(cursor, "Day");
            row = timeConfigDay;

        }
        return row;
    }

    /**
     * Writes the caller's rowIndex as Id; keep these mappings in line with mapRow.
     */
    public final Integer insert(Marker timeConfigDay) {
        ContentValues values = new ContentValues();
        values.put("Id", timeConfigDay.rowIndex);
        values.put("TimeConfigId", timeConfigDay.columnIndex);
        values.put("Day", timeConfigDay.value);
        return (int) insertRow("TimeConfigDay", values);
    }

    /**
     * Returns every day row for the time config; a null id matches none.
     */
    public final List<Marker> listByTimeConfigId(Integer id){
        String[] args = {String.valueOf(id)};
        String criteria = "TimeConfigId = ?";
        Cursor cursor = queryRows("TimeConfigDay", columns, criteria, args);
        return readList(cursor, Marker.class);
    }
}

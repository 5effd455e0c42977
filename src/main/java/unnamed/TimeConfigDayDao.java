/*
 * Reads and writes TimeConfigDay rows, each pairing a Day value with a TimeConfigId. insert stores
 * one row, and listByTimeConfigId hands all rows matching a TimeConfigId to readList.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Maps TimeConfigDay rows to Marker objects: id holds Id, timeConfigId holds TimeConfigId and
 * day holds Day.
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
            timeConfigDay.id = getNullableInt(cursor, "Id");
            timeConfigDay.timeConfigId = getNullableInt(cursor, "TimeConfigId");
            // Day is read as an int, and this DAO does not check its range.
            timeConfigDay.day = getNullableInt(cursor, "Day");
            row = timeConfigDay;

        }
        return row;
    }

    /**
     * Writes the caller's id as Id; keep these mappings in line with mapRow.
     */
    public final Integer insert(Marker timeConfigDay) {
        ContentValues values = new ContentValues();
        values.put("Id", timeConfigDay.id);
        values.put("TimeConfigId", timeConfigDay.timeConfigId);
        values.put("Day", timeConfigDay.day);
        // insertRow's result is cast to int.
        return (int) insertRow("TimeConfigDay", values);
    }

    public final List<Marker> listByTimeConfigId(Integer id){
        // String.valueOf binds a null id as the text "null" instead of throwing.
        String[] args = {String.valueOf(id)};
        String criteria = "TimeConfigId = ?";
        Cursor cursor = queryRows("TimeConfigDay", columns, criteria, args);
        return readList(cursor, Marker.class);
    }
}

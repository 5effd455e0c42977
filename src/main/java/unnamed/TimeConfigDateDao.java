package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Maps TimeConfigDate rows to Label objects: position holds Id, count holds TimeConfigId and name
 * holds Date.
 */
public class TimeConfigDateDao extends BaseDao implements TimeConfigDateColumns {

    public static final String TAG = "afd";

    public TimeConfigDateDao(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected final Object mapRow(Cursor cursor) {
        Object row = null;
        if (cursor != null) {
            Label timeConfigDate = new Label();
            timeConfigDate.position = getNullableInt(cursor, "Id");
            timeConfigDate.count = getNullableInt(cursor, "TimeConfigId");
            timeConfigDate.name = getNullableString(cursor, "Date");
            row = timeConfigDate;

        }
        return row;
    }

    /**
     * The caller's position is written as Id, and the result is narrowed to int.
     */
    public final Integer insert(Label timeConfigDate) {
        ContentValues values = new ContentValues();
        values.put("Id", timeConfigDate.position);
        values.put("TimeConfigId", timeConfigDate.count);
        values.put("Date", timeConfigDate.name);
        return (int) insertRow("TimeConfigDate", values);
    }

    /**
     * Returns every date that belongs to one time config; a null id matches none.
     */
    public final List<Label> listByTimeConfigId(Integer id){
        String[] args = {String.valueOf(id)};
        String criteria = "TimeConfigId = ?";
        Cursor cursor = queryRows("TimeConfigDate", columns, criteria, args);
        return readList(cursor, Label.class);
    }

}

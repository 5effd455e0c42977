package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Maps TimeConfigDate rows to Label objects: id holds Id, timeConfigId holds TimeConfigId and
 * date holds Date.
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
            timeConfigDate.id = getNullableInt(cursor, "Id");
            timeConfigDate.timeConfigId = getNullableInt(cursor, "TimeConfigId");
            timeConfigDate.date = getNullableString(cursor, "Date");
            row = timeConfigDate;

        }
        return row;
    }

    /**
     * The caller's id is written as Id, and the result is narrowed to int.
     */
    public final Integer insert(Label timeConfigDate) {
        ContentValues values = new ContentValues();
        values.put("Id", timeConfigDate.id);
        values.put("TimeConfigId", timeConfigDate.timeConfigId);
        values.put("Date", timeConfigDate.date);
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

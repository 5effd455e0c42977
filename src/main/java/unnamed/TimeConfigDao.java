/*
 * Reads and writes single TimeConfig rows as ExportConfig objects. insert writes all ten columns,
 * including the caller's Id, and findById reads one row back through mapRow and readSingle.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Maps TimeConfig rows to ExportConfig objects; each day flag lands in its *Enabled field, from
 * mondayEnabled through sundayEnabled.
 */
public class TimeConfigDao extends BaseDao implements TimeConfigColumns {

    public static final String TAG = "afb";

    public TimeConfigDao(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected final Object mapRow(Cursor cursor) {
        Object row = null;
        // A null cursor yields null; otherwise the current row fills a new ExportConfig.
        if (cursor != null) {
            ExportConfig timeConfig = new ExportConfig();
            timeConfig.id = getNullableInt(cursor, "Id");
            // Both dates are read as strings, so this DAO neither parses nor checks their format.
            timeConfig.startDate = getNullableString(cursor, "StartDate");
            timeConfig.endDate = getNullableString(cursor, "EndDate");
            timeConfig.mondayEnabled = getNullableBoolean(cursor, "IsMondayEnabled");
            timeConfig.tuesdayEnabled = getNullableBoolean(cursor, "IsTuesdayEnabled");
            timeConfig.wednesdayEnabled = getNullableBoolean(cursor, "IsWednesdayEnabled");
            timeConfig.thursdayEnabled = getNullableBoolean(cursor, "IsThursdayEnabled");
            timeConfig.fridayEnabled = getNullableBoolean(cursor, "IsFridayEnabled");
            timeConfig.saturdayEnabled = getNullableBoolean(cursor, "IsSaturdayEnabled");
            timeConfig.sundayEnabled = getNullableBoolean(cursor, "IsSundayEnabled");
            row = timeConfig;

        }
        return row;
    }

    public final ExportConfig findById(Integer id){
        // A null id becomes the text "null" through String.valueOf and is bound as that text.
        String[] args = {String.valueOf(id)};
        String criteria = "Id = ?";
        Cursor cursor = queryRows("TimeConfig", columns, criteria, args);
        return (ExportConfig) readSingle(cursor);
    }

    public final Integer insert(ExportConfig timeConfig){
        ContentValues values = new ContentValues();
        // These are the same ten names mapRow reads, so renaming a column means changing both
        // methods and TimeConfigColumns.
        values.put("Id", timeConfig.id);
        values.put("StartDate", timeConfig.startDate);
        values.put("EndDate", timeConfig.endDate);
        values.put("IsMondayEnabled", timeConfig.mondayEnabled);
        values.put("IsTuesdayEnabled", timeConfig.tuesdayEnabled);
        values.put("IsWednesdayEnabled", timeConfig.wednesdayEnabled);
        values.put("IsThursdayEnabled", timeConfig.thursdayEnabled);
        values.put("IsFridayEnabled", timeConfig.fridayEnabled);
        values.put("IsSaturdayEnabled", timeConfig.saturdayEnabled);
        values.put("IsSundayEnabled", timeConfig.sundayEnabled);
        // This class only inserts and finds TimeConfig rows; insertRow's result is cast to int.
        return (int) insertRow("TimeConfig", values);
    }
}

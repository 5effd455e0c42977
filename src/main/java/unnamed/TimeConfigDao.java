package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Maps TimeConfig rows to ExportConfig objects; each day flag lands in an include* field, with
 * Monday as includeHeader and so on through Sunday as includePhotos.
 */
public class TimeConfigDao extends BaseDao implements TimeConfigColumns {

    public static final String TAG = "afb";

    public TimeConfigDao(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected final Object mapRow(Cursor cursor) {
        Object row = null;
        if (cursor != null) {
            ExportConfig timeConfig = new ExportConfig();
            timeConfig.id = getNullableInt(cursor, "Id");
            timeConfig.date = getNullableString(cursor, "StartDate");
            // EndDate is held in the title field.
            timeConfig.title = getNullableString(cursor, "EndDate");
            timeConfig.includeHeader = getNullableBoolean(cursor, "IsMondayEnabled");
            timeConfig.includeFooter = getNullableBoolean(cursor, "IsTuesdayEnabled");
            timeConfig.includeNotes = getNullableBoolean(cursor, "IsWednesdayEnabled");
            timeConfig.includeTotals = getNullableBoolean(cursor, "IsThursdayEnabled");
            timeConfig.includeSummary = getNullableBoolean(cursor, "IsFridayEnabled");
            timeConfig.includeCharts = getNullableBoolean(cursor, "IsSaturdayEnabled");
            timeConfig.includePhotos = getNullableBoolean(cursor, "IsSundayEnabled");
            row = timeConfig;

        }
        return row;
    }

    /**
     * A null id becomes "null" and matches nothing.
     */
    public final ExportConfig findById(Integer id){
        String[] args = {String.valueOf(id)};
        String criteria = "Id = ?";
        Cursor cursor = queryRows("TimeConfig", columns, criteria, args);
        return (ExportConfig) readSingle(cursor);
    }

    /**
     * Field-to-column pairs must stay identical to those in mapRow. The Id is supplied by the
     * caller.
     */
    public final Integer insert(ExportConfig timeConfig){
        ContentValues values = new ContentValues();
        values.put("Id", timeConfig.id);
        values.put("StartDate", timeConfig.date);
        values.put("EndDate", timeConfig.title);
        values.put("IsMondayEnabled", timeConfig.includeHeader);
        values.put("IsTuesdayEnabled", timeConfig.includeFooter);
        values.put("IsWednesdayEnabled", timeConfig.includeNotes);
        values.put("IsThursdayEnabled", timeConfig.includeTotals);
        values.put("IsFridayEnabled", timeConfig.includeSummary);
        values.put("IsSaturdayEnabled", timeConfig.includeCharts);
        values.put("IsSundayEnabled", timeConfig.includePhotos);
        return (int) insertRow("TimeConfig", values);
    }
}

/*
 * Moves ModemConfig objects to and from the ModemConfig table of the database handed to BaseDao.
 * toContentValues and mapRow pair each field with one column by name, and findByCondorId and
 * update bind their ids as query arguments. findByCondorId's cursor goes through readSingle, which
 * depends on mapRow producing a ModemConfig.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

public final class ModemConfigDao extends BaseDao implements CommunicationSettingsColumns {

    /**
     * Every field, Id included, goes into the values. insert therefore stores the caller's
     * modemId, and update rewrites Id with the same value it uses in its WHERE clause. The keys
     * here must match the names mapRow reads.
     */
    private static ContentValues toContentValues(ModemConfig modemConfig){
        ContentValues values = new ContentValues();
        values.put("Id", modemConfig.modemId);
        values.put("CondorId", modemConfig.condorId);
        values.put("IsEnabled", modemConfig.enabled);
        values.put("Apn", modemConfig.apn);
        values.put("WebServer", modemConfig.webServer);
        values.put("WebPing", modemConfig.webPing);
        values.put("WebPost", modemConfig.webPost);
        values.put("FtpServer", modemConfig.ftpServer);
        values.put("FtpUserName", modemConfig.ftpUserName);
        values.put("FtpPassword", modemConfig.ftpPassword);
        values.put("Port", modemConfig.port);
        values.put("Timeout", modemConfig.timeout);
        values.put("TimeCheckIp", modemConfig.timeCheckIp);
        values.put("RetriesPingTime", modemConfig.retriesPingTime);
        values.put("TimeCheckConnectivity", modemConfig.timeCheckConnectivity);
        values.put("IsLedEnabled", modemConfig.ledEnabled);
        return values;
    }

    public ModemConfigDao(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Returns null for a null cursor; otherwise builds a ModemConfig from the cursor's current
     * row, leaving cursor movement to the caller.
     */
    @Override
    protected final Object mapRow(Cursor cursor) {
        Object row = null;
        if (cursor != null) {
            ModemConfig modemConfig = new ModemConfig();
            modemConfig.modemId = getNullableInt(cursor, "Id");
            modemConfig.condorId = getNullableInt(cursor, "CondorId");
            modemConfig.enabled = getNullableBoolean(cursor, "IsEnabled");
            modemConfig.apn = getNullableString(cursor, "Apn");
            modemConfig.webServer = getNullableString(cursor, "WebServer");
            modemConfig.webPing = getNullableString(cursor, "WebPing");
            modemConfig.webPost = getNullableString(cursor, "WebPost");
            modemConfig.ftpServer = getNullableString(cursor, "FtpServer");
            modemConfig.ftpUserName = getNullableString(cursor, "FtpUserName");
            modemConfig.ftpPassword = getNullableString(cursor, "FtpPassword");
            modemConfig.port = getNullableInt(cursor, "Port");
            modemConfig.timeout = getNullableInt(cursor, "Timeout");
            modemConfig.timeCheckIp = getNullableInt(cursor, "TimeCheckIp");
            modemConfig.retriesPingTime = getNullableInt(cursor, "RetriesPingTime");
            modemConfig.timeCheckConnectivity = getNullableInt(cursor, "TimeCheckConnectivity");
            modemConfig.ledEnabled = getNullableBoolean(cursor, "IsLedEnabled");

            row = modemConfig;
        }

        return row;
    }

    public final ModemConfig findByCondorId(Integer condorId){
        // String.valueOf turns a null condorId into the text "null" rather than SQL NULL, so that
        // text is what gets bound.
        String[] args = {String.valueOf(condorId)};
        String criteria = "CondorId = ?";
        Cursor cursor = queryRows("ModemConfig", columns, criteria, args);
        // The cast holds only because mapRow returns a ModemConfig.
        return (ModemConfig) readSingle(cursor);
    }

    public final Integer insert(ModemConfig modemConfig){
        ContentValues values = toContentValues(modemConfig);
        // insertRow's result is cast to int and then boxed as the returned Integer.
        return (int)insertRow("ModemConfig", values);
    }

    public final Integer update(ModemConfig modemConfig){
        ContentValues values = toContentValues(modemConfig);
        String criteria = "Id = ?";
        // The row is matched by modemId; a null modemId binds the text "null".
        String[] args = new String[]{String.valueOf(modemConfig.modemId)};
        return updateRows("ModemConfig", values, criteria, args);
    }
}

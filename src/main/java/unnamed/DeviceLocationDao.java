/*
 * Maps GeoPlace objects to rows of the Condor table keyed by TreeNodeId. insert and update share
 * toContentValues, mapRow reads a row back with latitude and longitude as doubles, and
 * findByTreeNodeId returns the object for one node.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

public class DeviceLocationDao extends BaseDao implements DeviceLocationColumns {

    public static final String TAG = "aec";

    public DeviceLocationDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * All five columns are put, so an update rewrites the coordinates, communication type and
     * Bluetooth address together, and writes TreeNodeId back unchanged.
     */
    private static ContentValues toContentValues(final GeoPlace deviceLocation) {
        ContentValues values = new ContentValues();
        values.put(TREE_NODE_ID, deviceLocation.getNodeId());
        values.put(COMMUNICATION_TYPE, deviceLocation.communicationType);
        values.put(BLUETOOTH_ADDRESS, deviceLocation.bluetoothAddress);
        values.put(LATITUDE, deviceLocation.latitude);
        values.put(LONGITUDE, deviceLocation.longitude);
        return values;
    }

    /**
     * The long from insertRow is narrowed to int before it is returned.
     */
    public final Integer insert(final GeoPlace deviceLocation) {
        return (int) super.insertRow(TABLE_NAME, toContentValues(deviceLocation));
    }

    @Override
    protected final Object mapRow(final Cursor cursor) {
        // A null cursor yields null. Otherwise each column is read by name into a new GeoPlace.
        if (cursor != null) {
            GeoPlace deviceLocation = new GeoPlace();
            deviceLocation.setNodeId(super.getNullableInt(cursor, TREE_NODE_ID));
            deviceLocation.communicationType = super.getNullableInt(cursor, COMMUNICATION_TYPE);
            deviceLocation.bluetoothAddress = super.getNullableString(cursor, BLUETOOTH_ADDRESS);
            deviceLocation.latitude = super.getNullableDouble(cursor, LATITUDE);
            deviceLocation.longitude = super.getNullableDouble(cursor, LONGITUDE);

            return deviceLocation;
        }

        return null;
    }

    public final GeoPlace findByTreeNodeId(final Integer treeNodeId) {
        String whereClause = TREE_NODE_ID + " = ?";
        // Throws NullPointerException for a null treeNodeId, while update uses String.valueOf and
        // passes the text null instead.
        String[] params = {treeNodeId.toString()};

        return (GeoPlace) super.readLastRow(super.queryRows(TABLE_NAME, columns, whereClause, params));
    }

    public final Integer update(final GeoPlace deviceLocation) {
        String whereClause = TREE_NODE_ID + " = ?";
        // A null node id becomes the text null and so matches no row.
        String[] params = {String.valueOf(deviceLocation.getNodeId())};

        return super.updateRows(TABLE_NAME, toContentValues(deviceLocation), whereClause, params);
    }
}

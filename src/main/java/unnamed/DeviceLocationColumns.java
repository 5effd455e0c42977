/*
 * Names the Condor table and the five columns that DeviceLocationDao maps: the tree node key, a
 * communication type, a Bluetooth address, and latitude and longitude.
 */
package unnamed;

public interface DeviceLocationColumns {
    String TABLE_NAME = "Condor";
    String TREE_NODE_ID = "TreeNodeId";
    String COMMUNICATION_TYPE = "CommunicationType";
    String BLUETOOTH_ADDRESS = "BluetoothAddress";
    String LATITUDE = "Latitude";
    String LONGITUDE = "Longitude";

    String[] columns = new String[] {
            TREE_NODE_ID,
            COMMUNICATION_TYPE,
            BLUETOOTH_ADDRESS,
            LATITUDE,
            LONGITUDE
    };
}

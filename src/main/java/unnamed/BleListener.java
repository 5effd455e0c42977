package unnamed;

/**
 * Callbacks through which BleManager reports connection, incoming data, Bluetooth-enable results
 * and failures.
 */
public interface BleListener {
    void onConnected();
    void onData(byte[] data);
    void onResult(boolean success, String message);
    void onFailure();
}

package com.tallevik.skyplatform.module.bluetoothle.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Holds the GATT link to one device and reports its events as broadcasts inside the app, which
 * BleManager receives; BleManager binds it through LocalBinder and fills in the manager and adapter.
 */
public class BLEService extends Service {

    /**
     * Receivers match on these exact action strings, so a renamed action reaches no receiver
     * unless the receiving side changes with it.
     */
    private static final String ACTION_GATT_CONNECTED = "com.regaber.condor.communication.bluetoothle.ACTION_GATT_CONNECTED";
    private static final String ACTION_GATT_DISCONNECTED = "com.regaber.condor.communication.bluetoothle.ACTION_GATT_DISCONNECTED";
    private static final String ACTION_GATT_SERVICES_DISCOVERED = "com.regaber.condor.communication.bluetoothle.ACTION_GATT_SERVICES_DISCOVERED";
    private static final String ACTION_GATT_DESCRIPTOR_WRITE = "com.regaber.condor.communication.bluetoothle.ACTION_GATT_DESCRIPTOR_WRITE";
    private static final String ACTION_GATT_CHARACTERISTIC_WRITE = "com.regaber.condor.communication.bluetoothle.ACTION_GATT_CHARACTERISTIC_WRITE";
    private static final String ACTION_GATT_CHARACTERISTIC_CHANGED = "com.regaber.condor.communication.bluetoothle.ACTION_GATT_CHARACTERISTIC_CHANGED";
    /**
     * Only ACTION_GATT_CHARACTERISTIC_CHANGED carries this extra, which holds the characteristic's
     * value bytes.
     */
    private static final String EXTRA_DATA = "com.regaber.condor.communication.bluetoothle.EXTRA_DATA";

    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothGatt bluetoothGatt;
    public BluetoothGattCharacteristic characteristic;
    private final IBinder binder = new LocalBinder();

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The status is not checked here; the new state alone picks the broadcast. Connecting
            // and disconnecting states send nothing.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast(ACTION_GATT_CONNECTED, null);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast(ACTION_GATT_DISCONNECTED, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery sends nothing, so listeners get no event at all.
            if (status == BluetoothGatt.GATT_SUCCESS) broadcast(ACTION_GATT_SERVICES_DISCOVERED, null);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // As with discovery, only a successful descriptor write is broadcast.
            if (status == BluetoothGatt.GATT_SUCCESS) broadcast(ACTION_GATT_DESCRIPTOR_WRITE, null);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // This is sent for every status, so listeners cannot tell a failed write from a
            // successful one.
            broadcast(ACTION_GATT_CHARACTERISTIC_WRITE, null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcast(ACTION_GATT_CHARACTERISTIC_CHANGED, characteristic.getValue());
        }
    };

    public class LocalBinder extends Binder {
        public BLEService getService() {
            return BLEService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void broadcast(String action, byte[] data) {
        Intent intent = new Intent(action);
        // With null data the intent carries the action alone, without EXTRA_DATA.
        if (data != null) intent.putExtra(EXTRA_DATA, data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void connect(String address) {
        // Without an adapter the call does nothing, and bluetoothGatt keeps whatever it held
        // before.
        if (bluetoothAdapter == null) return;
        // autoConnect is false, so this makes a direct connection attempt; its results arrive
        // through gattCallback.
        bluetoothGatt = bluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, gattCallback);
    }

    public void close() {
        if (bluetoothGatt == null) return;
        bluetoothGatt.close();
        // Clearing the field makes later writes no-ops until connect runs again.
        bluetoothGatt = null;
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, int writeType, byte[] data) {
        // Writes made before connect or after close are dropped without notice.
        if (bluetoothGatt == null) return;
        characteristic.setWriteType(writeType);
        characteristic.setValue(data);
        // The outcome arrives later in onCharacteristicWrite.
        bluetoothGatt.writeCharacteristic(characteristic);
    }
}

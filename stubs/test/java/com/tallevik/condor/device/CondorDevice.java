package com.tallevik.condor.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Condor device (a field controller reached over Bluetooth LE), for tests and runs
 * under Robolectric. It plays the device through Robolectric's Bluetooth shadows: it offers service
 * fff0 with notify fff1 and write fff3, takes each frame the app writes to fff3 and answers with
 * notifications on fff1, computed from its state and the frame. Installing it also gives the phone
 * Bluetooth LE, switched on, and lets bindService start the app's own BLEService.
 */
public class CondorDevice {

    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** The device acknowledges a frame with 00 06 and refuses it with 00 15 (ASCII ACK and NAK). */
    public static final byte[] ACK = {0x00, 0x06};
    public static final byte[] NAK = {0x00, 0x15};

    // The device's state, set by a test or run; each device screen adds the fields it needs.
    /** Id the device is set up with; 1A must carry it to open a session. */
    public int storedId;
    /** Every frame the app wrote, in order. */
    public final List<byte[]> received = new ArrayList<>();

    private final String address;
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean inRange = true;
    private boolean notifying;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    private CondorDevice(String address) {
        this.address = address;
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
    }

    /** Puts a Condor in range at the given address (upper case, colon separated). */
    public static CondorDevice install(String address) {
        Application context = RuntimeEnvironment.getApplication();
        System.setProperty("robolectric.bindRealServices", "true");
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        CondorDevice device = new CondorDevice(address);
        shadowOf(adapter.getRemoteDevice(address)).setGattConnectionInterceptor(device::accept);
        return device;
    }

    /** Takes the device out of range: the link drops and no new connection comes up. */
    public void switchOff() {
        inRange = false;
        if (gatt != null) shadow(gatt).notifyDisconnection(address);
    }

    /**
     * Answers one frame from the app by its first byte; each device screen adds its cases here.
     * A frame the device does not know gets no answer.
     */
    void answer(byte[] frame) {
        switch (frame[0] & 0xFF) {
            case 0x1A: // open session with the stored id, high byte first
                send(frame.length == 3 && u16(frame, 1) == storedId ? ACK : NAK);
                break;
        }
    }

    /** Sends one frame to the app as a notification on fff1, once the app has enabled them. */
    public void send(byte[] frame) {
        handler.post(() -> {
            if (!notifying || !shadow(gatt).isConnected()) return;
            notify.setValue(frame);
            app.onCharacteristicChanged(gatt, notify, frame);
        });
    }

    static int u16(byte[] frame, int index) {
        return (frame[index] & 0xFF) << 8 | frame[index + 1] & 0xFF;
    }

    private static ShadowBluetoothGatt shadow(BluetoothGatt gatt) {
        return Shadow.extract(gatt);
    }

    /** Takes a new connection from the app: offers the service and sits between the shadow and the app's callback. */
    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadow(gatt);
        this.gatt = gatt;
        app = shadow.getGattCallback();
        notifying = false;
        shadow.addDiscoverableService(service);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                app.onCharacteristicWrite(gatt, characteristic, status);
                if (!characteristic.getUuid().equals(WRITE) || !inRange) return;
                byte[] frame = characteristic.getValue().clone();
                received.add(frame);
                answer(frame);
            }
        });
        if (inRange) handler.post(() -> shadow.notifyConnection(address));
    }
}

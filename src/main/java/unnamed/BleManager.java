/*
 * Connects to a Bluetooth LE device through a bound BLEService and turns the service's local
 * broadcasts into BleListener calls. The constructor registers a receiver and binds the service
 * only when the device has Bluetooth LE; connect then starts a 4-second timeout and asks the
 * service to connect. The receiver follows the GATT steps in order: on connection it discovers
 * services, on discovery it picks the notify and write characteristics and enables notifications,
 * and on the descriptor write it stops the timeout and reports onConnected. Incoming notifications
 * go to onData, writes go through send or sendDelayed, and close takes down the timer, the
 * connection, the receiver and the binding.
 */
package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.tallevik.skyplatform.module.bluetoothle.service.BLEService;

import java.util.List;
import java.util.UUID;

public class BleManager {

    static final String TAG = "ahh";
    BLEService bleService;
    protected BleListener listener;
    private ServiceConnection serviceConnection;
    private BroadcastReceiver receiver;
    /**
     * Set by the connected broadcast and cleared on disconnect; the disconnected broadcast acts
     * only while it is set, so repeated disconnect broadcasts are handled once.
     */
    private boolean connected;
    /**
     * Keeps registerReceiver from registering the receiver twice; unregisterReceiver clears it.
     */
    private boolean registered;
    /**
     * Counts timeouts since the last completed setup and is reset to 0 when the notification
     * descriptor write arrives.
     */
    private int retryCount;
    /**
     * Counts completed setups and nothing in this class resets it; once it reaches 5, a later
     * disconnect reports onFailure instead of asking for Bluetooth again.
     */
    private int reconnectCount;
    /**
     * The normalized address from the last connect call, reused by the timeout's retries.
     */
    private String address;
    protected BluetoothGattCharacteristic notifyCharacteristic;
    protected BluetoothGattCharacteristic writeCharacteristic;
    private Context context;
    /**
     * Fires once 4000 ms after start, and its 1000 ms ticks do nothing; a setup that reaches the
     * descriptor write cancels it first.
     */
    private final CountDownTimer timeoutTimer = new CountDownTimer(4000, 1000) {

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            disconnect();

            // This allows three reconnects: the first timeout sets retryCount to 1 and reconnects,
            // and the fourth sets it to 4 and reports onFailure, so at most four connection
            // attempts are made.
            retryCount++;
            if (retryCount <= 3) {
                this.cancel();

                // connect restarts this same timer, so each retry gets its own 4-second window.
                connect(address);
                new StringBuilder("Reintento de conexión nº: ").append(retryCount);
            } else {
                if (listener != null) listener.onFailure();
            }
        }
    };
    /**
     * The last data handed to a write, kept so that resend can write it again.
     */
    byte[] pendingData;

    public BleManager(Context context, BleListener listener) {
        this.context = context;
        this.listener = listener;
        retryCount = 0;
        reconnectCount = 0;

        // Without Bluetooth LE there is no receiver, service connection or binding, so bleService
        // stays null and connect reports onFailure.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) return;

                    final String action = intent.getAction();
                    if ("com.regaber.condor.communication.bluetoothle.ACTION_GATT_CONNECTED".equals(action)) {
                        connected = true;
                        pause();
                        // bluetoothGatt belongs to the service's connection, and the discovery
                        // result comes back as the services-discovered broadcast.
                        bleService.bluetoothGatt.discoverServices();
                    } else if ("com.regaber.condor.communication.bluetoothle.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                        pause();
                        List<BluetoothGattService> services = bleService.bluetoothGatt == null
                                ? null : bleService.bluetoothGatt.getServices();
                        if (services != null) {
                            for (BluetoothGattService service : services) {
                                String serviceUuid = service.getUuid().toString();
                                // Only service fff0 is used: fff1 becomes the notify
                                // characteristic and fff3 the write characteristic, which is also
                                // stored on the service because writes target
                                // bleService.characteristic.
                                if (serviceUuid.equals("0000fff0-0000-1000-8000-00805f9b34fb")) {
                                    List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
                                    if (chars != null) {
                                        for (BluetoothGattCharacteristic characteristic : chars) {
                                            String uuid = characteristic.getUuid().toString();
                                            if (uuid.equals("0000fff1-0000-1000-8000-00805f9b34fb")) {
                                                notifyCharacteristic = characteristic;
                                            } else if (uuid.equals("0000fff3-0000-1000-8000-00805f9b34fb")) {
                                                writeCharacteristic = characteristic;
                                                bleService.characteristic = writeCharacteristic;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        pause();
                        // When fff1 is not found, no descriptor is written, so no descriptor-write
                        // broadcast arrives and the timeout fires and retries.
                        if (notifyCharacteristic != null) {
                            // Enable notifications through the client characteristic configuration descriptor
                            if (bleService.bluetoothAdapter != null && bleService.bluetoothGatt != null) {
                                notifyCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                                bleService.bluetoothGatt.setCharacteristicNotification(notifyCharacteristic, true);
                                BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(
                                        UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                                if (descriptor != null) {
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    bleService.bluetoothGatt.writeDescriptor(descriptor);
                                }
                            }
                        }

                    } else if ("com.regaber.condor.communication.bluetoothle.ACTION_GATT_DESCRIPTOR_WRITE".equals(action)) {
                        timeoutTimer.cancel();

                        retryCount = 0;
                        reconnectCount++;
                        pause();
                        listener.onConnected();
                    } else if ("com.regaber.condor.communication.bluetoothle.ACTION_GATT_CHARACTERISTIC_WRITE".equals(action)) {
                        // Write confirmations need no handling; only the changed-characteristic
                        // broadcast carries data back.
                        return;
                    } else if ("com.regaber.condor.communication.bluetoothle.ACTION_GATT_CHARACTERISTIC_CHANGED".equals(action)) {
                        byte[] data = intent.getByteArrayExtra("com.regaber.condor.communication.bluetoothle.EXTRA_DATA");
                        new StringBuilder("<-- Recibido: ").append(HexUtil.toHexString(data));
                        onData(data);
                    } else if ("com.regaber.condor.communication.bluetoothle.ACTION_GATT_DISCONNECTED".equals(action)) {
                        if (connected) {
                            connected = false;
                            disconnect();
                            timeoutTimer.cancel();

                            if (reconnectCount < 5) {
                                // The listener is cast to Activity here, so a listener that is not
                                // an Activity throws ClassCastException on this path.
                                requestBluetooth((Activity) listener);
                            } else {
                                listener.onFailure();
                            }
                        }
                    }
                }
            };

            registerReceiver();

            serviceConnection = new ServiceConnection() {

                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    // Fills in the service's manager and adapter when it has none;
                    // requestBluetooth reads this adapter.
                    bleService = ((BLEService.LocalBinder) iBinder).getService();
                    if (bleService.bluetoothManager == null) {
                        bleService.bluetoothManager = (BluetoothManager) bleService.getSystemService(Context.BLUETOOTH_SERVICE);
                    }
                    if (bleService.bluetoothManager != null) {
                        bleService.bluetoothAdapter = bleService.bluetoothManager.getAdapter();
                    }
                }

                public void onServiceDisconnected(ComponentName componentName) {
                    // While bleService is null, connect reports onFailure and the send methods
                    // return without writing.
                    bleService = null;
                }
            };

            Intent intent = new Intent(context, BLEService.class);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Blocks the calling thread for 35 ms; LocalBroadcastManager delivers on the main thread, so
     * each call in the receiver stalls it that long, and an interruption is printed and the sleep
     * is not repeated.
     */
    private static void pause() {
        try {
            Thread.sleep(35);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void registerReceiver() {
        try {
            if (receiver != null && !registered) {
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.regaber.condor.communication.bluetoothle.ACTION_GATT_CONNECTED");
                intentFilter.addAction("com.regaber.condor.communication.bluetoothle.ACTION_GATT_DISCONNECTED");
                intentFilter.addAction("com.regaber.condor.communication.bluetoothle.ACTION_GATT_SERVICES_DISCOVERED");
                intentFilter.addAction("com.regaber.condor.communication.bluetoothle.ACTION_GATT_DESCRIPTOR_WRITE");
                intentFilter.addAction("com.regaber.condor.communication.bluetoothle.ACTION_GATT_CHARACTERISTIC_WRITE");
                intentFilter.addAction("com.regaber.condor.communication.bluetoothle.ACTION_GATT_CHARACTERISTIC_CHANGED");
                // IllegalArgumentException from registration is swallowed. BLEService sends these
                // inside the app only, so other apps' broadcasts never reach the receiver.
                LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
                registered = true;
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Any outcome other than RESULT_OK with request code 1024 is reported as false, including
     * results of other requests passed here.
     */
    public final void onActivityResult(int requestCode, int resultCode) {
        // 1024 is the request code used by requestBluetooth.
        if (resultCode == Activity.RESULT_OK && requestCode == 1024) {
            this.listener.onResult(true, "Bluetooth enabled");
        } else {
            this.listener.onResult(false, "Bluetooth doesn't enabled");
        }
    }

    public final void requestBluetooth(Activity activity) {
        // With the adapter already on, success is reported at once; otherwise the system enable
        // request starts, and its outcome reaches the listener only when the activity passes its
        // result to onActivityResult.
        if (bleService != null && bleService.bluetoothAdapter != null && bleService.bluetoothAdapter.isEnabled()) {
            this.listener.onResult(true, "Bluetooth enabled");
        } else {
            activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 1024);
        }
    }

    public final void connect(String address) {
        // Normalizes the address, e.g. aa-bb-cc-dd-ee-ff becomes AA:BB:CC:DD:EE:FF.
        this.address = address.replace("-", ":").toUpperCase();
        // bindService completes asynchronously, so a connect before onServiceConnected finds
        // bleService null and reports onFailure at once.
        if (bleService != null) {
            timeoutTimer.start();
            bleService.connect(this.address);
            return;
        } else {
            listener.onFailure();
            return;
        }
    }

    protected final void onData(final byte[] data) {
        listener.onData(data);
    }

    public final void sendDelayed(final byte[] data, int delay) {
        if (bleService == null || bleService.characteristic == null) return;
        // new Handler() binds to the calling thread's Looper, so the caller needs one, such as the
        // main thread; the null check runs now, but the write and the pendingData update run after
        // delay milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pendingData = data;
                new StringBuilder("---> Enviado: ").append(HexUtil.toHexString(data));
                bleService.writeCharacteristic(bleService.characteristic, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, data);
            }
        }, delay);
    }

    public final void unregisterReceiver() {
        // registered is cleared first so that a later registerReceiver registers again; if
        // unregistering throws IllegalArgumentException, the receiver is dropped and
        // registerReceiver then does nothing.
        registered = false;
        try {
            if (receiver != null) LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (IllegalArgumentException ex) {
            receiver = null;
        }
    }

    public final void send(byte[] data) {
        // The check is on writeCharacteristic but the write goes to bleService.characteristic;
        // both are set together when fff3 is found.
        if (bleService == null || writeCharacteristic == null) return;
        pendingData = data;
        new StringBuilder("---> Enviado: ").append(HexUtil.toHexString(data));
        bleService.writeCharacteristic(bleService.characteristic, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, data);
    }

    public final void disconnect() {
        if (bleService != null) {
            bleService.close();
            // With connected cleared, a disconnected broadcast arriving after this call does
            // nothing.
            connected = false;
        }
    }

    public final void unbindService() {
        // serviceConnection exists only when the device has Bluetooth LE, so without it nothing is
        // unregistered or unbound.
        if (serviceConnection != null) {
            unregisterReceiver();
            context.unbindService(serviceConnection);
        }
    }

    public final void close() {
        if (serviceConnection != null) {
            // The timer is stopped first so that it cannot start a reconnect, then the connection,
            // receiver and binding go, and the listener is cleared last.
            timeoutTimer.cancel();
            disconnect();
            unbindService();
            listener = null;
        }
    }

    public final void resend() {
        // Writes the last sent data again after 40 ms, through the same checks as sendDelayed.
        sendDelayed(pendingData, 40);
    }
}

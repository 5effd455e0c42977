package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.tallevik.condor.device.CondorDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {

    /**
     * onResult connects with this same address written with dashes and in lower case. The tests
     * pass only if that form reaches the installed device.
     */
    private static final String ADDRESS = "00:11:22:AA:BB:CC";

    /** Listens like the device screens do: it connects once Bluetooth is ready. */
    public static class Screen extends Activity implements BleListener {
        BleManager ble;
        final List<String> events = new ArrayList<>();

        public void onConnected() { events.add("connected"); }
        public void onData(byte[] data) { events.add(HexUtil.toHexString(data)); }
        public void onFailure() { events.add("failure"); }

        public void onResult(boolean success, String message) {
            events.add(message);
            // Only a successful answer starts a connection.
            if (success) ble.connect("00-11-22-aa-bb-cc");
        }
    }

    private CondorDevice condor;
    private Screen screen;

    @Before
    public void setUp() {
        condor = CondorDevice.install(ADDRESS);
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.ble = new BleManager(screen, screen);
        // Lets the work that setup queued finish before each test starts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void connectsAndOpensTheSession() {
        screen.ble.requestBluetooth(screen);
        shadowOf(getMainLooper()).idle();
        // 0x1A is the session command built by CommandBuilder. The device's answer is recorded as
        // a hex string.
        screen.ble.send(new byte[] {0x1A, 0x12, 0x34});
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("Bluetooth enabled", "connected", "00 06"), screen.events);
    }

    @Test
    public void asksToEnableBluetoothAndReportsTheAnswer() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        screen.ble.requestBluetooth(screen);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(1024, request.requestCode);
        // Both answers are reported with their message, but only RESULT_OK leads to a connection.
        screen.ble.onActivityResult(1024, Activity.RESULT_CANCELED);
        screen.ble.onActivityResult(1024, Activity.RESULT_OK);
        shadowOf(getMainLooper()).idle();
        // The message text is matched exactly as the manager sends it.
        assertEquals(Arrays.asList("Bluetooth doesn't enabled", "Bluetooth enabled", "connected"), screen.events);
    }

    @Test
    public void lostLinkEndsInFailureAfterTheRetries() {
        screen.ble.requestBluetooth(screen);
        shadowOf(getMainLooper()).idle();
        condor.switchOff();
        // Twenty seconds of looper time covers every retry delay, so all attempts have ended.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(Arrays.asList("Bluetooth enabled", "connected", "Bluetooth enabled", "failure"), screen.events);
        // the first link, then one new attempt and three retries
        assertEquals(5, shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).getBluetoothGatts().size());
    }

    @Test
    public void linkEventsOfAnotherAppDoNotReachTheScreen() {
        screen.ble.requestBluetooth(screen);
        shadowOf(getMainLooper()).idle();
        // another app on the phone reports its own link with the same action names
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.regaber.condor.communication.bluetoothle.ACTION_GATT_CHARACTERISTIC_CHANGED")
                .putExtra("com.regaber.condor.communication.bluetoothle.EXTRA_DATA", new byte[] {0x00, 0x06}));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.regaber.condor.communication.bluetoothle.ACTION_GATT_DISCONNECTED"));
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("Bluetooth enabled", "connected"), screen.events);
    }

    @Test
    public void closeEndsAConnectionAttemptStillUnderway() {
        // The device is switched off before the request, so the first attempt never completes.
        condor.switchOff();
        screen.ble.requestBluetooth(screen);
        shadowOf(getMainLooper()).idle();
        screen.ble.close();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        // One GATT means close stopped every retry that would have followed the first attempt.
        assertEquals(1, shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).getBluetoothGatts().size());
    }
}

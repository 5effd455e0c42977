package com.tallevik.condor.controller.main.bluetoothle.test;

import static com.tallevik.condor.controller.main.bluetoothle.DeviceScreens.idle;
import static com.tallevik.condor.controller.main.bluetoothle.DeviceScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.bluetoothle.DeviceScreens;
import com.tallevik.condor.device.CondorDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CondorTestActivityTest {

    @Test
    public void showsTheInputsAndSetsAnOutput() throws InterruptedException {
        CondorDevice condor = DeviceScreens.condor();
        condor.inputVoltage = 23.9;
        // Bit 0 set is shown as DIG1 "ON".
        condor.inputBits = 0x01;
        // Index 1 is AN2, shown as "12.5", that is 0.0125 × 1000.
        condor.analogInputs[1] = 0.0125f;
        ActivityController<CondorTestActivity> controller = DeviceScreens.start(CondorTestActivity.class);
        CondorTestActivity bench = controller.get();
        // the session answer starts the polling; its 14 09 01 goes out on the timer's thread
        for (int i = 0; i < 100 && text(bench, R.id.text_last_update).isEmpty(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertEquals("23.9", text(bench, R.id.text_vin_value));
        assertEquals("ON", text(bench, R.id.text_dig1_value));
        assertEquals("12.5", text(bench, R.id.text_an2_value));

        bench.findViewById(R.id.btn_set_open_cont_sol).performClick();
        idle(40);
        assertTrue(condor.outputs[6]);
        controller.pause().stop().destroy();
    }

    @Test
    public void asksToEnableBluetoothAndShowsARefusal() {
        CondorDevice condor = DeviceScreens.condor();
        // With the adapter off, the screen asks for Bluetooth first, before any session starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        CondorTestActivity bench = DeviceScreens.build(CondorTestActivity.class).get();
        ShadowActivity.IntentForResult request = shadowOf(bench).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // 1024 is the request code the screen starts the enable request with.
        assertEquals(1024, request.requestCode);

        shadowOf(bench).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle(0);
        // The refusal shows this snackbar, and nothing is ever sent to the device.
        assertEquals("Bluetooth doesn't enabled", DeviceScreens.snackbar(bench));
        assertTrue(condor.received.isEmpty());
    }
}

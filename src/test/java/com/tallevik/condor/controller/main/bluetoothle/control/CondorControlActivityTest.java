package com.tallevik.condor.controller.main.bluetoothle.control;

import static com.tallevik.condor.controller.main.bluetoothle.DeviceScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.bluetoothle.DeviceScreens;
import com.tallevik.condor.device.CondorDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CondorControlActivityTest {

    @Test
    public void setsTheDeviceClockToThePhoneTime() {
        CondorDevice condor = DeviceScreens.condor();
        // The device clock starts years away from the phone's time, so only the set-clock command
        // can make the check below pass.
        condor.clock.set(2001, Calendar.JANUARY, 1, 0, 0, 0);
        CondorControlActivity control = DeviceScreens.start(CondorControlActivity.class).get();

        control.findViewById(R.id.button_control_set_clock).performClick();
        idle(100);

        // A minute of slack covers the time between the click and the check.
        assertTrue(Math.abs(condor.clock.getTimeInMillis() - System.currentTimeMillis()) < 60_000);
        assertEquals(control.getString(R.string.success_clock_set), DeviceScreens.snackbar(control));
    }
}

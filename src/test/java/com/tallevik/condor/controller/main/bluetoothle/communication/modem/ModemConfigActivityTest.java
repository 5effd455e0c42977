package com.tallevik.condor.controller.main.bluetoothle.communication.modem;

import static com.tallevik.condor.controller.main.bluetoothle.DeviceScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.bluetoothle.DeviceScreens;
import com.tallevik.condor.device.CondorDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.GeoPlace;
import unnamed.ModemConfig;
import unnamed.ModemConfigDialog;

@RunWith(RobolectricTestRunner.class)
public class ModemConfigActivityTest {
    private CondorDevice condor;
    private ModemConfigActivity screen;

    @Before
    public void setUp() {
        condor = DeviceScreens.condor();
        GeoPlace place = new GeoPlace();
        place.bluetoothAddress = "00:11:22:AA:BB:CC";
        ModemConfig modem = place.modemConfig = new ModemConfig("web.example");
        modem.apn = "internet.provider.example"; // over 17 characters: two packets
        modem.ftpServer = modem.ftpUserName = modem.ftpPassword = modem.webPing = "";
        modem.webPost = "post";
        modem.port = 8080;
        modem.timeout = modem.timeCheckIp = modem.retriesPingTime = modem.timeCheckConnectivity = 30;
        modem.enabled = true;
        modem.ledEnabled = false;
        screen = Robolectric.buildActivity(ModemConfigActivity.class, new Intent().putExtra("Condor", place))
                .setup().get();
        // Runs the work posted during setup before any click.
        idle(0);
    }

    @Test
    public void resetsTheModemSendsTheSettingsAndReadsTheDevices() {
        // pressed as the screen opens: session and reset, each sent once
        screen.findViewById(R.id.button_com_config_reset).performClick();
        idle(1000);
        assertEquals(2, condor.received.size());
        assertEquals(1, condor.modemResets);
        assertEquals(screen.getString(R.string.success_transfer), DeviceScreens.snackbar(screen));

        // received still holds the reset's two packets, so the send adds eleven to reach 13.
        screen.findViewById(R.id.button_com_config_send).performClick();
        idle(1000);
        // session, eight text packets, numbers and save
        assertEquals(13, condor.received.size());
        assertEquals("internet.provider.example", condor.modemTexts[0]);
        assertEquals("web.example", condor.modemTexts[1]);
        assertEquals("post", condor.modemTexts[8]);
        assertEquals(8080, condor.modemPort);
        assertTrue(condor.modemEnabled);
        assertFalse(condor.modemLed);

        // Changed only on the device. Showing 502 and not the 8080 that was sent proves the dialog
        // took the device's value.
        condor.modemPort = 502;
        screen.findViewById(R.id.button_com_config_read).performClick();
        // long enough for the send's snackbar to go
        idle(5000);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ModemConfigDialog.TAG);
        assertEquals("502", ((TextView) dialog.getDialog().findViewById(R.id.textview_modem_config_port)).getText().toString());
        assertEquals("internet.provider.example",
                ((TextView) dialog.getDialog().findViewById(R.id.textview_modem_config_apn)).getText().toString());
    }

    @Test
    public void unansweredPacketIsResentThreeTimesThenTheScreenEnds() {
        condor.silent = true;
        screen.findViewById(R.id.button_com_config_send).performClick();
        // 30000 ms outlasts the three resends, after which the screen finishes and does not retry
        // further.
        idle(30000);
        // Four packets: the first send and its three resends.
        assertEquals(4, condor.received.size());
        assertEquals(0x1A, condor.received.get(3)[0]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusedPacketIsSentAgainWhenItsTimeRunsOut() {
        condor.refuse = 1;
        screen.findViewById(R.id.button_com_config_reset).performClick();
        // 6000 ms covers the 5 s wait, the resend and the reset that follows it.
        idle(6000);
        // the refused session command, the same again after the 5 s wait, and the reset
        assertEquals(3, condor.received.size());
        assertEquals(1, condor.modemResets);
    }

    @Test
    public void retriesOfAReadLeaveTheNextOperationItsOwn() {
        // the read's session command is answered on its last resend
        condor.silent = true;
        screen.findViewById(R.id.button_com_config_read).performClick();
        idle(14000);
        condor.silent = false;
        idle(2000);
        // the reset's session command is answered on its first resend
        condor.silent = true;
        screen.findViewById(R.id.button_com_config_reset).performClick();
        idle(4000);
        condor.silent = false;
        idle(2000);
        assertEquals(1, condor.modemResets);
        // One reset and the screen still open: the reset ran on its own retries, not on those left
        // over from the read.
        assertFalse(screen.isFinishing());
    }
}

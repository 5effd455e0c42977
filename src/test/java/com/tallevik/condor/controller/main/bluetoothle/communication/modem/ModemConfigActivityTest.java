package com.tallevik.condor.controller.main.bluetoothle.communication.modem;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.tallevik.condor.R;
import com.tallevik.condor.device.CondorDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.GeoPlace;
import unnamed.ModemConfig;
import unnamed.ModemConfigDialog;
import unnamed.Session;
import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class ModemConfigActivityTest {
    private CondorDevice condor;
    private ModemConfigActivity screen;

    @Before
    public void setUp() {
        condor = CondorDevice.install("00:11:22:AA:BB:CC");
        condor.storedId = 0x1234;
        Session session = SessionManager.getInstance(RuntimeEnvironment.getApplication(), false).session = new Session();
        session.inputSensorId = 0x1234;
        GeoPlace place = new GeoPlace();
        place.title = "00:11:22:AA:BB:CC";
        ModemConfig modem = place.category = new ModemConfig("web.example");
        modem.apn = "internet.provider.example"; // over 17 characters: two packets
        modem.ftpServer = modem.ftpUserName = modem.ftpPassword = modem.webPing = "";
        modem.webPost = "post";
        modem.port = 8080;
        modem.timeout = modem.timeCheckIp = modem.retriesPingTime = modem.timeCheckConnectivity = 30;
        modem.enabled = true;
        modem.ledEnabled = false;
        screen = Robolectric.buildActivity(ModemConfigActivity.class, new Intent().putExtra("Condor", place))
                .setup().pause().resume().get();
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void sendsTheSettingsReadsTheDevicesAndResetsTheModem() {
        screen.findViewById(R.id.button_com_config_send).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // session, eight text packets, numbers and save
        assertEquals(11, condor.received.size());
        assertEquals("internet.provider.example", condor.modemTexts[0]);
        assertEquals("web.example", condor.modemTexts[1]);
        assertEquals("post", condor.modemTexts[8]);
        assertEquals(8080, condor.modemPort);
        assertTrue(condor.modemEnabled);
        assertFalse(condor.modemLed);

        condor.modemPort = 502;
        screen.findViewById(R.id.button_com_config_read).performClick();
        // long enough for the send's snackbar to go
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ModemConfigDialog.TAG);
        assertEquals("502", ((TextView) dialog.getDialog().findViewById(R.id.textview_modem_config_port)).getText().toString());
        assertEquals("internet.provider.example",
                ((TextView) dialog.getDialog().findViewById(R.id.textview_modem_config_apn)).getText().toString());
        dialog.dismiss();

        screen.findViewById(R.id.button_com_config_reset).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, condor.modemResets);
        assertEquals(screen.getString(R.string.success_transfer), text(android.support.design.R.id.snackbar_text));
    }

    @Test
    public void unansweredPacketIsResentThreeTimesThenTheScreenEnds() {
        condor.silent = true;
        screen.findViewById(R.id.button_com_config_send).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(4, condor.received.size());
        assertEquals(0x1A, condor.received.get(3)[0]);
        assertTrue(screen.isFinishing());
    }
}

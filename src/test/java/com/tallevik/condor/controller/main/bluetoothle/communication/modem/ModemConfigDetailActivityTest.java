package com.tallevik.condor.controller.main.bluetoothle.communication.modem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tallevik.condor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import unnamed.GeoPlace;
import unnamed.LocalDatabase;
import unnamed.ModemConfig;

@RunWith(RobolectricTestRunner.class)
public class ModemConfigDetailActivityTest {

    /**
     * Fills the checked fields with text that passes, except apn, which stays empty so that a save
     * fails on it alone.
     */
    private static void fill(ModemConfigDetailActivity activity) {
        String[][] fields = {{"apn", ""}, {"web_ping", "/ping"}, {"web_post", "/post"}, {"port", "8080"}, {"timeout", "30"},
                {"time_check_ip", "10"}, {"retries_ping_time", "3"}, {"time_check_connectivity", "60"}};
        // Ids are looked up by name. A misspelled key gives id 0, so findViewById returns null and
        // setText throws.
        for (String[] field : fields) {
            ((EditText) activity.findViewById(activity.getResources().getIdentifier("edittext_modem_config_" + field[0], "id",
                    activity.getPackageName()))).setText(field[1]);
        }
    }

    private LocalDatabase db;
    private GeoPlace condor;

    /** A fresh database with a stored Condor place. */
    @Before
    public void storeAPlace() throws Exception {
        // LocalDatabase keeps one instance; clearing the private field makes getInstance build a
        // fresh database for each test.
        Field instance = LocalDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        db = LocalDatabase.getInstance(RuntimeEnvironment.getApplication());
        condor = new GeoPlace();
        condor.setNodeId(db.saveNode(condor));
        db.deviceLocationDao.insert(condor);
    }

    @Test
    public void refusesAnEmptyFieldThenSavesTheRowAndReturnsThePlace() throws Exception {
        // A Condor place with its modem row, as the sync stores it.
        ModemConfig modem = new ModemConfig("127.0.0.1");
        modem.condorId = condor.getNodeId();
        db.modemConfigDao.insert(modem);
        GeoPlace place = db.loadCondor(condor.getNodeId());

        ModemConfigDetailActivity activity = Robolectric.buildActivity(ModemConfigDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModemConfigDetailActivity.class).putExtra("Condor", place)).setup().get();
        // The fields start from the stored row, and fill() does not touch the web server.
        assertEquals("127.0.0.1", ((EditText) activity.findViewById(R.id.edittext_modem_config_web_server)).getText().toString());
        fill(activity);
        EditText apn = activity.findViewById(R.id.edittext_modem_config_apn);
        shadowOf(activity).clickMenuItem(R.id.action_save_element);
        assertNotNull(apn.getError());
        assertFalse(activity.isFinishing());

        apn.setText("internet");
        shadowOf(activity).clickMenuItem(R.id.action_save_element);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        GeoPlace returned = (GeoPlace) shadowOf(activity).getResultIntent().getSerializableExtra("Condor");
        assertEquals("internet", returned.modemConfig.apn);
        ModemConfig row = db.modemConfigDao.findByCondorId(condor.getNodeId());
        // The same modemId means the save updated the stored row and did not add another.
        assertEquals(place.modemConfig.modemId, row.modemId);
        assertEquals("internet", row.apn);
        assertEquals(8080, (int) row.port);
        // fill() leaves the web server alone, so the stored value passes through the save
        // unchanged.
        assertEquals("127.0.0.1", row.webServer);
    }

    @Test
    public void aNewConfigIsStoredOnceAndItsLaterSavesUpdateIt() throws Exception {
        // a place whose modem settings were never stored
        GeoPlace place = condor;
        place.modemConfig = new ModemConfig("127.0.0.1");
        place.modemConfig.condorId = place.getNodeId();
        // Each pass opens the screen with the place the previous save returned, so the second save
        // carries the first save's modemId.
        for (String apn : new String[] {"internet", "mobile"}) {
            ModemConfigDetailActivity activity = Robolectric.buildActivity(ModemConfigDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ModemConfigDetailActivity.class).putExtra("Condor", place)).setup().get();
            fill(activity);
            ((EditText) activity.findViewById(R.id.edittext_modem_config_apn)).setText(apn);
            shadowOf(activity).clickMenuItem(R.id.action_save_element);
            place = (GeoPlace) shadowOf(activity).getResultIntent().getSerializableExtra("Condor");
        }
        // the last row of the place is the one the first save stored
        ModemConfig row = db.modemConfigDao.findByCondorId(place.getNodeId());
        assertEquals(row.modemId, place.modemConfig.modemId);
        assertEquals("mobile", row.apn);
    }
}

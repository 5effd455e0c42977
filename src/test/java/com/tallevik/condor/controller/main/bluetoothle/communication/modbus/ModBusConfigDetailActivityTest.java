package com.tallevik.condor.controller.main.bluetoothle.communication.modbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tallevik.condor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import unnamed.GeoPlace;
import unnamed.LocalDatabase;
import unnamed.ValueBlock;

@RunWith(RobolectricTestRunner.class)
public class ModBusConfigDetailActivityTest {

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
        // The id from saveNode becomes the node id, and insert stores the place row under it.
        condor.setNodeId(db.saveNode(condor));
        db.deviceLocationDao.insert(condor);
    }

    @Test
    public void refusesAnEmptyFieldThenSavesTheRowAndReturnsThePlace() throws Exception {
        // A Condor place with its Modbus row in master mode, as the sync stores it.
        ValueBlock modbus = new ValueBlock();
        modbus.condorId = condor.getNodeId();
        modbus.mode = 1; // master: the slave fields are hidden and not checked
        db.modBusConfigDao.insert(modbus);
        // Loaded back so that place.modBusConfig holds the stored row and its id, which are
        // compared at the end.
        GeoPlace place = db.loadCondor(condor.getNodeId());

        ActivityController<ModBusConfigDetailActivity> controller = Robolectric.buildActivity(ModBusConfigDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModBusConfigDetailActivity.class).putExtra("Condor", place)).setup();
        ModBusConfigDetailActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText timeout = activity.findViewById(R.id.edittext_modbus_config_timeout);
        // The row's timeout was never set, yet 400 is shown, so a default fills an unset value.
        assertEquals("400", timeout.getText().toString());
        timeout.setText("");
        shadowOf(activity).clickMenuItem(R.id.action_save_element);
        assertNotNull(timeout.getError());
        assertFalse(activity.isFinishing());

        timeout.setText("250");
        shadowOf(activity).clickMenuItem(R.id.action_save_element);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        GeoPlace returned = (GeoPlace) shadowOf(activity).getResultIntent().getSerializableExtra("Condor");
        assertEquals(250, (int) returned.modBusConfig.timeout);
        ValueBlock row = db.modBusConfigDao.findByCondorId(condor.getNodeId());
        // The same id means the save updated the existing row and did not insert a second one.
        assertEquals(place.modBusConfig.id, row.id);
        assertEquals(1, (int) row.mode);
        assertEquals(250, (int) row.timeout);
        // pollingInterval was never set, so 60 shows that defaults of untouched fields are stored
        // as well.
        assertEquals(60, (int) row.pollingInterval);
    }

    @Test
    public void aNewBlockIsStoredOnceAndItsLaterSavesUpdateIt() throws Exception {
        // a place whose Modbus settings were never stored
        GeoPlace place = condor;
        place.modBusConfig = new ValueBlock();
        place.modBusConfig.condorId = place.getNodeId();
        place.modBusConfig.mode = 1;
        // Each pass reopens the screen with the place the previous save returned, so the second
        // save carries the id that the first one assigned.
        for (String timeout : new String[] {"250", "300"}) {
            ModBusConfigDetailActivity activity = Robolectric.buildActivity(ModBusConfigDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ModBusConfigDetailActivity.class).putExtra("Condor", place)).setup().get();
            ((EditText) activity.findViewById(R.id.edittext_modbus_config_timeout)).setText(timeout);
            shadowOf(activity).clickMenuItem(R.id.action_save_element);
            place = (GeoPlace) shadowOf(activity).getResultIntent().getSerializableExtra("Condor");
        }
        // the last row of the place is the one the first save stored
        ValueBlock row = db.modBusConfigDao.findByCondorId(place.getNodeId());
        assertEquals(row.id, place.modBusConfig.id);
        assertEquals(300, (int) row.timeout);
    }
}

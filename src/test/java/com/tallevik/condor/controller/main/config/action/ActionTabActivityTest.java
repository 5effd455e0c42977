package com.tallevik.condor.controller.main.config.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TablesFixture.click;
import static unnamed.TablesFixture.dialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AlarmLimit;
import unnamed.Channel;
import unnamed.ContactActionDialog;
import unnamed.IntTriple;
import unnamed.SensorActionDialog;
import unnamed.TablesFixture;

@RunWith(RobolectricTestRunner.class)
public class ActionTabActivityTest {

    private ActionTabActivity start() {
        Intent intent = new Intent()
                .putExtra(AlarmLimit.TAG, new ArrayList<AlarmLimit>())
                .putExtra(IntTriple.TAG, new ArrayList<IntTriple>())
                .putExtra(Channel.CLASS_NAME, new ArrayList<Channel>());
        return Robolectric.buildActivity(ActionTabActivity.class, intent).setup().get();
    }

    @Test
    public void sensorAndContactActionsAreAddedOnceAndReturned() throws Exception {
        TablesFixture.configuration(0, 7, 10);
        ActionTabActivity activity = start();

        for (int i = 0; i < 2; i++) {
            click(activity.findViewById(android.R.id.content), R.id.fab_add_sensor_action);
            View sensorDialog = dialog(activity, SensorActionDialog.TAG);
            ((EditText) sensorDialog.findViewById(R.id.editext_action_threshold_sensor_action)).setText("2.5");
            click(sensorDialog, R.id.textview_sensor_action_accept);
        }
        // The second, equal action is refused and its dialog stays open.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SensorActionDialog.TAG));

        ((ViewPager) activity.findViewById(R.id.viewpager_tabs)).setCurrentItem(1);
        click(activity.findViewById(android.R.id.content), R.id.fab_add_contact_action);
        click(dialog(activity, ContactActionDialog.TAG), R.id.textview_contact_action_accept);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ContactActionDialog.TAG));

        shadowOf(activity).clickMenuItem(R.id.action_save_element);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        List<AlarmLimit> sensorActions = (List<AlarmLimit>) result.getSerializableExtra(AlarmLimit.TAG);
        assertEquals(1, sensorActions.size());
        // Valve mode offers the valve actions, the first being Open (3).
        assertEquals(3, sensorActions.get(0).thresholdLevel.intValue());
        assertEquals(2.5, sensorActions.get(0).deadband, 0);
        List<IntTriple> contactActions = (List<IntTriple>) result.getSerializableExtra(IntTriple.TAG);
        assertEquals(1, contactActions.size());
        assertEquals("Sensor 10", TablesFixture.db.loadLinkNode(contactActions.get(0).z).getName());
    }

    @Test
    public void sensorActionNeedsASensor() throws Exception {
        TablesFixture.configuration(1);
        ActionTabActivity activity = start();
        click(activity.findViewById(android.R.id.content), R.id.fab_add_sensor_action);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(SensorActionDialog.TAG));
    }
}

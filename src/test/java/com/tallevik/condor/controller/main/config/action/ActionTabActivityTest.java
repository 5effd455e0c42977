package com.tallevik.condor.controller.main.config.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TablesFixture.click;
import static unnamed.TablesFixture.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import unnamed.TimeTableAdapter;

@RunWith(RobolectricTestRunner.class)
public class ActionTabActivityTest extends TablesFixture {

    /**
     * The screen starts with no sensor or contact actions and with one time table, which is
     * disabled.
     */
    private ActionTabActivity start() {
        ArrayList<Channel> tables = new ArrayList<>();
        tables.add(new Channel(0));
        // Disabled so that the time table tab draws this table's name grey, as checked below.
        tables.get(0).enabled = false;
        Intent intent = new Intent()
                .putExtra(AlarmLimit.TAG, new ArrayList<AlarmLimit>())
                .putExtra(IntTriple.TAG, new ArrayList<IntTriple>())
                .putExtra(Channel.CLASS_NAME, tables);
        return Robolectric.buildActivity(ActionTabActivity.class, intent).setup().get();
    }

    @Test
    public void sensorAndContactActionsAreAddedOnceAndReturned() throws Exception {
        TablesFixture.configuration(0, 7, 10);
        ActionTabActivity activity = start();

        // The same action with a threshold of 2.5 is added twice. Only the first is kept, so the
        // result holds one sensor action.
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
        // Accepting the contact dialog with its defaults adds the action and closes the dialog.
        click(dialog(activity, ContactActionDialog.TAG), R.id.textview_contact_action_accept);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ContactActionDialog.TAG));

        ((ViewPager) activity.findViewById(R.id.viewpager_tabs)).setCurrentItem(2);
        // Idling lets the third page lay out its rows before the name colour is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A disabled table is drawn grey.
        assertEquals(activity.getResources().getColor(R.color.md_grey_600),
                ((TextView) activity.findViewById(R.id.textview_time_table_name)).getCurrentTextColor());
        click(activity.findViewById(android.R.id.content), R.id.fab_add_time_table);
        // Adding a table opens the table editor instead of adding a row, and the new table it
        // passes has type 0.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        Channel table = (Channel) editor.getSerializableExtra(Channel.CLASS_NAME);
        assertEquals(0, table.type.intValue());
        table.name = "Morning";
        // The editor's result is delivered by hand, which stands in for the editor returning.
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra(Channel.CLASS_NAME, table));
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(activity).clickMenuItem(R.id.action_save_element);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        List<AlarmLimit> sensorActions = (List<AlarmLimit>) result.getSerializableExtra(AlarmLimit.TAG);
        assertEquals(1, sensorActions.size());
        // Valve mode offers the valve actions, the first being Open (3).
        assertEquals(3, sensorActions.get(0).action.intValue());
        assertEquals(2.5, sensorActions.get(0).thresholdAction, 0);
        List<IntTriple> contactActions = (List<IntTriple>) result.getSerializableExtra(IntTriple.TAG);
        assertEquals(1, contactActions.size());
        // A contact action stores only a sensor id, so the name is looked up in the database.
        assertEquals("Sensor 10", TablesFixture.db.loadSensorNode(contactActions.get(0).sensorId).getName());
        // The returned table is index 1 because it is appended after the disabled table that was
        // passed in.
        assertEquals("Morning", ((List<Channel>) result.getSerializableExtra(Channel.CLASS_NAME)).get(1).name);
    }

    @Test
    public void sensorActionNeedsASensor() throws Exception {
        TablesFixture.configuration(1);
        ActionTabActivity activity = start();
        click(activity.findViewById(android.R.id.content), R.id.fab_add_sensor_action);
        // With configuration(1) alone the test expects no sensor, so the add button opens no
        // dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(SensorActionDialog.TAG));
    }

    @Test
    public void aTableRowTappedWhileItIsSwipedAwayOpensNothing() throws Exception {
        TablesFixture.configuration(0);
        ActionTabActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.viewpager_tabs)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tables = activity.findViewById(R.id.recyclerview_time_table);
        // The row view is taken before its item is removed, so the click below lands on a stale
        // row.
        View row = tables.getChildAt(0);
        ((TimeTableAdapter) tables.getAdapter()).removeItem(0);
        // The adapter must ignore a click on a position that no longer exists, instead of opening
        // the editor.
        row.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

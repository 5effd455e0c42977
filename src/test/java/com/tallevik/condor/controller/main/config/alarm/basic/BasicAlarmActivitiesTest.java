package com.tallevik.condor.controller.main.config.alarm.basic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.AlarmFixture.type;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.Spinner;

import com.tallevik.condor.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AlarmFixture;
import unnamed.CompositeKey;
import unnamed.ModuleSettings;
import unnamed.TablesFixture;

@RunWith(RobolectricTestRunner.class)
public class BasicAlarmActivitiesTest {

    /**
     * Idling is needed because the spinner's selection callback is posted, and the shown fields
     * refill only after it runs.
     */
    private static Spinner select(Activity activity, int position) {
        Spinner spinner = (Spinner) activity.findViewById(R.id.spinner_alarm_node);
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return spinner;
    }

    private static String delay(Activity activity) {
        return ((EditText) activity.findViewById(R.id.edittext_alarm_delay_t1)).getText().toString();
    }

    @Test
    public void criticalAlarmFieldsAndAnAddedOutputActionAreSaved() throws Exception {
        // Loads the alarm of type 12 that the configuration was created with.
        int configId = AlarmFixture.configuration(new int[0], 1);
        ModuleSettings alarm = AlarmFixture.loaded(TablesFixture.db.alarmDao.getByConfigAndType(configId, 12));
        CriticalAlarmActivity activity = Robolectric.buildActivity(CriticalAlarmActivity.class,
                new Intent().putExtra("Alarm", alarm)).setup().get();

        type(activity, R.id.edittext_alarm_delay_t1, "30");
        type(activity, R.id.edittext_alarm_reset_mode, "2");
        ((SwitchCompat) activity.findViewById(R.id.switch_alarm_relay_stage_1)).setChecked(true);
        AlarmFixture.addAction(activity, R.id.fab_button_add_function_alarm_action);
        AlarmFixture.save(activity);

        ModuleSettings saved = AlarmFixture.loaded(TablesFixture.db.alarmDao.getById(alarm.id));
        assertEquals(30, saved.delayT1.intValue());
        assertEquals(2, saved.resetMode.intValue());
        assertEquals(true, saved.alarmRelayStage1Enabled);
        // The valve's "no action" entry, then Start (1) on the function
        List<CompositeKey> outputs = saved.outputActions;
        assertEquals(2, outputs.size());
        // The added action is the second entry, after the entry the alarm already had.
        assertEquals(23, outputs.get(1).nodeType.intValue());
        assertEquals(1, outputs.get(1).action.intValue());
    }

    @Test
    public void sensorAlarmListHasOneAlarmPerSensorAndSavesEach() throws Exception {
        int configId = AlarmFixture.configuration(new int[] {7, 10, 8}, 0);
        SensorAlarmListActivity activity = Robolectric.buildActivity(SensorAlarmListActivity.class).setup().get();

        // A blank field keeps the shown sensor.
        type(activity, R.id.edittext_alarm_delay_t1, "");
        Spinner sensors = select(activity, 1);
        assertEquals(2, sensors.getCount());
        // With a blank delay, the switch is refused and position 0 stays selected.
        assertEquals(0, sensors.getSelectedItemPosition());

        type(activity, R.id.edittext_alarm_delay_t1, "15");
        // The typed value of 15 is kept for the first sensor when the spinner moves to the second.
        select(activity, 1);
        // The second sensor shows its own delay of 0, not the value typed for the first.
        assertEquals("0", delay(activity));
        type(activity, R.id.edittext_alarm_delay_t1, "20");
        AlarmFixture.save(activity);

        List<ModuleSettings> saved = TablesFixture.db.alarmDao.getAllByConfigAndType(configId, 1);
        assertEquals(2, saved.size());
        for (ModuleSettings alarm : saved) {
            String sensor = TablesFixture.db.treeNodeDao.findById(alarm.nodeId).getName();
            // Both alarms are saved in one call. The first sensor keeps 15 and the other gets 20.
            assertEquals(sensor.equals("Sensor 7") ? 15 : 20, alarm.delayT1.intValue());
        }
    }

    @Test
    public void outOfSetPointListShowsTheFunctionsAlarms() throws Exception {
        int configId = AlarmFixture.configuration(new int[0], 2);
        ModuleSettings stored = new ModuleSettings(23, configId);
        // A stored alarm for the second function, with delay 7, is placed before the list screen
        // opens.
        stored.nodeId = TablesFixture.db.controlFunctionDao.findByConfigurationId(configId).get(1).getNodeId();
        stored.delayT1 = 7;
        TablesFixture.db.saveAlarm(stored);

        OutSetPointAlarmListActivity activity = Robolectric.buildActivity(OutSetPointAlarmListActivity.class).setup().get();
        assertEquals(2, select(activity, 1).getCount());
        // Selecting that function fills the field from the stored alarm.
        assertEquals("7", delay(activity));
    }
}

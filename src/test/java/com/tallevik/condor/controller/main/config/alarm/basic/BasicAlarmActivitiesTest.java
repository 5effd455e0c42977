package com.tallevik.condor.controller.main.config.alarm.basic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TablesFixture.click;
import static unnamed.TablesFixture.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.tallevik.condor.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AlarmActionDialog;
import unnamed.AlarmFixture;
import unnamed.CompositeKey;
import unnamed.ConfigNode;
import unnamed.LocalDatabase;
import unnamed.ModuleSettings;
import unnamed.TablesFixture;

@RunWith(RobolectricTestRunner.class)
public class BasicAlarmActivitiesTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void select(Activity activity, int position) {
        ((Spinner) activity.findViewById(R.id.spinner_alarm_node)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_save_element);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void criticalAlarmFieldsAndAnAddedOutputActionAreSaved() throws Exception {
        int configId = AlarmFixture.configuration(new int[0], 1);
        LocalDatabase db = TablesFixture.db;
        ModuleSettings alarm = AlarmFixture.loaded(db.solenoidDao.getByConfigAndType(configId, 12));
        CriticalAlarmActivity activity = Robolectric.buildActivity(CriticalAlarmActivity.class,
                new Intent().putExtra("Alarm", alarm)).setup().get();

        type(activity, R.id.edittext_alarm_delay_t1, "30");
        type(activity, R.id.edittext_alarm_reset_mode, "2");
        ((SwitchCompat) activity.findViewById(R.id.switch_alarm_relay_stage_1)).setChecked(true);
        click(activity.findViewById(android.R.id.content), R.id.fab_button_add_function_alarm_action);
        click(dialog(activity, AlarmActionDialog.TAG), R.id.textview_add_alarm_action);
        save(activity);

        ModuleSettings saved = db.solenoidDao.getById(alarm.index);
        assertEquals(30, saved.errorCount.intValue());
        assertEquals(2, saved.mode.intValue());
        assertEquals(true, saved.paused);
        List<CompositeKey> outputs = db.loadValues(alarm.index, 1);
        assertEquals(2, outputs.size());
        // The valve's "no action" entry, then the function's Start
        assertEquals(21, outputs.get(0).fifth.intValue());
        assertEquals(23, outputs.get(1).fifth.intValue());
        assertEquals(1, outputs.get(1).third.intValue());
    }

    @Test
    public void sensorAlarmListHasOneAlarmPerSensorAndSavesEach() throws Exception {
        int configId = AlarmFixture.configuration(new int[] {7, 10, 8}, 0);
        SensorAlarmListActivity activity = Robolectric.buildActivity(SensorAlarmListActivity.class).setup().get();
        Spinner sensors = (Spinner) activity.findViewById(R.id.spinner_alarm_node);
        assertEquals(2, sensors.getCount());

        // A blank field keeps the shown sensor.
        type(activity, R.id.edittext_alarm_delay_t1, "");
        select(activity, 1);
        assertEquals(0, sensors.getSelectedItemPosition());

        type(activity, R.id.edittext_alarm_delay_t1, "15");
        select(activity, 1);
        assertEquals("0", ((EditText) activity.findViewById(R.id.edittext_alarm_delay_t1)).getText().toString());
        type(activity, R.id.edittext_alarm_delay_t1, "20");
        save(activity);

        List<ModuleSettings> saved = TablesFixture.db.solenoidDao.getAllByConfigAndType(configId, 1);
        assertEquals(2, saved.size());
        for (ModuleSettings alarm : saved) {
            String sensor = TablesFixture.db.valveDao.findById(alarm.count).getName();
            assertEquals(sensor.equals("Sensor 7") ? 15 : 20, alarm.errorCount.intValue());
        }
    }

    @Test
    public void outOfSetPointListShowsTheFunctionsAlarms() throws Exception {
        int configId = AlarmFixture.configuration(new int[0], 2);
        LocalDatabase db = TablesFixture.db;
        ModuleSettings stored = new ModuleSettings(23, configId);
        stored.count = db.datalogDao.findByConfigurationId(configId).get(1).getNodeId();
        stored.errorCount = 7;
        db.saveSolenoid(stored);

        OutSetPointAlarmListActivity activity = Robolectric.buildActivity(OutSetPointAlarmListActivity.class).setup().get();
        Spinner functions = (Spinner) activity.findViewById(R.id.spinner_alarm_node);
        assertEquals(2, functions.getCount());
        assertEquals("Function 2", ((ConfigNode) functions.getItemAtPosition(1)).getName());
        select(activity, 1);
        assertEquals("7", ((EditText) activity.findViewById(R.id.edittext_alarm_delay_t1)).getText().toString());
    }
}

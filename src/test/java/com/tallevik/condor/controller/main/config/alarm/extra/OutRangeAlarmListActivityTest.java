package com.tallevik.condor.controller.main.config.alarm.extra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TablesFixture.click;
import static unnamed.TablesFixture.dialog;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;

import com.tallevik.condor.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AlarmActionDialog;
import unnamed.AlarmFixture;
import unnamed.ModuleSettings;
import unnamed.TablesFixture;

@RunWith(RobolectricTestRunner.class)
public class OutRangeAlarmListActivityTest {

    @Test
    public void thresholdsAndInputAndOutputActionsAreSaved() throws Exception {
        int configId = AlarmFixture.configuration(new int[] {7}, 1);
        OutRangeAlarmListActivity activity = Robolectric.buildActivity(OutRangeAlarmListActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);

        ((SwitchCompat) activity.findViewById(R.id.switch_alarm_above_threshold)).setChecked(true);
        ((EditText) activity.findViewById(R.id.edittext_alarm_above_threshold)).setText("5.5");
        ((EditText) activity.findViewById(R.id.edittext_alarm_delay_t2)).setText("60");
        click(content, R.id.fab_button_add_valve_alarm_action);
        click(dialog(activity, AlarmActionDialog.TAG), R.id.textview_add_alarm_action);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tablayout_alarm_actions);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        click(content, R.id.fab_button_add_function_alarm_action);
        click(dialog(activity, AlarmActionDialog.TAG), R.id.textview_add_alarm_action);
        shadowOf(activity).clickMenuItem(R.id.action_save_element);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        List<ModuleSettings> saved = TablesFixture.db.solenoidDao.getAllByConfigAndType(configId, 28);
        assertEquals(1, saved.size());
        ModuleSettings alarm = AlarmFixture.loaded(saved.get(0));
        assertEquals(true, alarm.active);
        assertEquals(5.5, alarm.offset, 0);
        assertEquals(false, alarm.locked);
        assertEquals(60, alarm.retryCount.intValue());
        assertEquals(1, alarm.inputs.size());
        assertEquals(21, alarm.inputs.get(0).fifth.intValue());
        assertEquals(1, alarm.outputs.size());
        assertEquals(23, alarm.outputs.get(0).fifth.intValue());
    }
}

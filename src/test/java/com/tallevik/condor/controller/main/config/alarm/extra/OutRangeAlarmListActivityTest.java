package com.tallevik.condor.controller.main.config.alarm.extra;

import static org.junit.Assert.assertEquals;
import static unnamed.AlarmFixture.type;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.SwitchCompat;

import com.tallevik.condor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AlarmFixture;
import unnamed.ModuleSettings;
import unnamed.TablesFixture;

@RunWith(RobolectricTestRunner.class)
public class OutRangeAlarmListActivityTest {

    @Test
    public void thresholdsAndInputAndOutputActionsAreSaved() throws Exception {
        int configId = AlarmFixture.configuration(new int[] {7}, 1);
        OutRangeAlarmListActivity activity = Robolectric.buildActivity(OutRangeAlarmListActivity.class).setup().get();

        ((SwitchCompat) activity.findViewById(R.id.switch_alarm_above_threshold)).setChecked(true);
        // The threshold of 5.5 is typed after its switch is turned on, and the test expects both
        // the flag and the value saved.
        type(activity, R.id.edittext_alarm_above_threshold, "5.5");
        type(activity, R.id.edittext_alarm_delay_t2, "60");
        // The first tab's add button adds to inputActions, as the node type checked below shows.
        AlarmFixture.addAction(activity, R.id.fab_button_add_valve_alarm_action);
        ((TabLayout) activity.findViewById(R.id.tablayout_alarm_actions)).getTabAt(1).select();
        // After switching to the second tab, the next add goes to outputActions.
        AlarmFixture.addAction(activity, R.id.fab_button_add_function_alarm_action);
        AlarmFixture.save(activity);

        ModuleSettings alarm = AlarmFixture.loaded(TablesFixture.db.alarmDao.getAllByConfigAndType(configId, 28).get(0));
        assertEquals(true, alarm.aboveActionThresholdEnabled);
        assertEquals(5.5, alarm.aboveActionThreshold, 0);
        assertEquals(60, alarm.delayT2.intValue());
        // The alarm of type 28 did not exist before, so the save created it.
        assertEquals(21, alarm.inputActions.get(0).nodeType.intValue());
        assertEquals(23, alarm.outputActions.get(0).nodeType.intValue());
        // Only the one added output action is stored.
        assertEquals(1, alarm.outputActions.size());
    }
}

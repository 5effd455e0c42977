package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.config.alarm.basic.CriticalAlarmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmActionListFragmentTest {

    @Test
    public void actionNeedsANodeOfItsTypeAndOneActionANode() throws Exception {
        // Type 13 is one of the eleven fixed alarms, types 12 to 22, that every new configuration
        // gets.
        int configId = AlarmFixture.configuration(new int[0], 0);
        // The activity receives the alarm with its input and output action lists already filled.
        ModuleSettings alarm = AlarmFixture.loaded(TablesFixture.db.alarmDao.getByConfigAndType(configId, 13));
        CriticalAlarmActivity activity = Robolectric.buildActivity(CriticalAlarmActivity.class,
                new Intent().putExtra("Alarm", alarm)).setup().get();

        // This configuration has no relay node, so the relay button must open no dialog.
        TablesFixture.click(activity.findViewById(android.R.id.content), R.id.fab_button_add_relay_alarm_action);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AlarmActionDialog.TAG));
        // The valve gave the alarm a "no action" entry on it, so a second valve action is refused.
        AlarmFixture.addAction(activity, R.id.fab_button_add_valve_alarm_action);
        // Two rows must remain after this add; a third row would mean the valve took a second
        // action.
        assertEquals(1 + 1, ((ListView) activity.findViewById(R.id.listview_alarm_actions)).getAdapter().getCount());
    }
}

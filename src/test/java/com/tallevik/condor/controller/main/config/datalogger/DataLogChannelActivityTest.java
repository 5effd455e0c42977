package com.tallevik.condor.controller.main.config.datalogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.config.EditorTest;
import com.tallevik.condor.controller.main.config.datalogger.rate.DynamicRateTabActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.Channel;
import unnamed.FlaggedNode;
import unnamed.SensorNode;
import unnamed.SessionManager;

public class DataLogChannelActivityTest extends EditorTest {

    /**
     * Each sensor is saved in the fixture configuration's folder of type 6.
     */
    private SensorNode sensor(String name) {
        SensorNode sensor = new SensorNode(folder(6), 7, 0, 4.0, 20.0);
        sensor.setName(name);
        db.saveSensor(sensor);
        return sensor;
    }

    // Adds a table through the list page at the given position, as its editor would return it
    private static void addTable(FragmentActivity rates, int page) throws Exception {
        ((ViewPager) rates.findViewById(R.id.viewpager_tabs)).setCurrentItem(page);
        shadowOf(rates.getMainLooper()).idle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives a page.
        // The page is made current and the looper idled so the fragment exists first.
        rates.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_tabs + ":" + page)
                .getView().findViewById(R.id.fab_add_time_table).performClick();
        // The table editor is built from the intent it was started with, so its setup runs before
        // its result comes back.
        Intent editor = shadowOf(rates).getNextStartedActivityForResult().intent;
        // the table editor opens in the session that the login started
        Robolectric.buildActivity(Class.forName(editor.getComponent().getClassName()).asSubclass(Activity.class), editor).setup();
        // The editor hands back the same table it was given.
        shadowOf(rates).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra(Channel.CLASS_NAME,
                editor.getSerializableExtra(Channel.CLASS_NAME)));
    }

    @Test
    public void channelWithAnalogTimeAndValueRatesIsSavedAndAnEditAddsNoRow() throws Exception {
        SensorNode flow = sensor("Flow");
        SensorNode level = sensor("Level");
        // A session is started and its configId set before the screen opens, because the rate
        // tables read the session.
        SessionManager.getInstance(ctx, false).startSession(ctx, user, config.getNodeId());
        SessionManager.getInstance(ctx).session.configId = config.getNodeId();
        DataLogChannelActivity screen = start(DataLogChannelActivity.class, new FlaggedNode(folder(36)));
        // the rate tables leave the chosen input sensor out, through the session
        assertEquals(flow.getNodeId(), SessionManager.getInstance(ctx).session.inputSensorId);
        type(screen, R.id.edittext_datalog_channel_name, "Log");
        type(screen, R.id.edittext_datalog_channel_fixed_rate, "60");
        // Rate mode 1 with no rate tables is refused, and the reason is shown in a snackbar.
        pick(screen, R.id.spinner_datalog_channel_rate_mode, 1);
        assertNull(save(screen));
        assertEquals(screen.getString(R.string.error_dynamic_rate), shown(screen, android.support.design.R.id.snackbar_text));

        screen.findViewById(R.id.button_datalog_channel_rates).performClick();
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        DynamicRateTabActivity rates = Robolectric.buildActivity(DynamicRateTabActivity.class, open).setup().get();
        // The set-point checkbox is saved as remoteInputAnalogEnabled, and tables are added on
        // pages 1 and 2.
        rates.findViewById(R.id.checkbox_analog_input_setpoint).performClick();
        addTable(rates, 1);
        addTable(rates, 2);
        shadowOf(rates).clickMenuItem(R.id.action_save_element);
        // The rates result is passed back to the channel screen by hand.
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(rates).getResultIntent());

        FlaggedNode row = db.loadDataLogChannel(((FlaggedNode) save(screen)).getNodeId());
        // The remote analog sensor is Level, since Flow is taken as the input.
        assertEquals(Arrays.asList("Log", flow.getNodeId(), 60, 1, true, level.getNodeId()),
                Arrays.asList(row.getName(), row.inputSensorId, row.fixedRate, row.rateMode, row.remoteInputAnalogEnabled, row.remoteAnalogId));
        assertEquals(Arrays.asList(3, 4), Arrays.asList(row.timeRateTables.get(0).type, row.valueRateTables.get(0).type));

        // The edit starts from the stored row, so its existing tables come along with it.
        screen = start(DataLogChannelActivity.class, row);
        type(screen, R.id.edittext_datalog_channel_fixed_rate, "30");
        save(screen);
        row = db.loadDataLogChannel(row.getNodeId());
        // After the edit, each kind still has one table: the edit saves the rows again without
        // duplicating them.
        assertEquals(Arrays.asList(30, 1, 1), Arrays.asList(row.fixedRate, row.timeRateTables.size(), row.valueRateTables.size()));
        // There is still one channel, so the edit updated the row rather than inserting a new one.
        assertEquals(1, db.dataLogChannelDao.findByConfigurationId(config.getNodeId()).size());
    }
}

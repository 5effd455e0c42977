package com.tallevik.condor.controller.main.config.function.setpoint.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TablesFixture.click;
import static unnamed.TablesFixture.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.tallevik.condor.R;

import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AddTimeSetpointDialog;
import unnamed.Channel;
import unnamed.Measurement;
import unnamed.TablesFixture;

/**
 * Tests the time set point table editor. Tab 1 holds the rows and tab 2 the day chart.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeSetPointTableTabActivityTest extends TablesFixture {

    private TimeSetPointTableTabActivity start(Channel table, int tab) throws Exception {
        TablesFixture.configuration(0);
        TimeSetPointTableTabActivity activity = Robolectric.buildActivity(TimeSetPointTableTabActivity.class,
                new Intent().putExtra(Channel.CLASS_NAME, table)).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager_tabs)).setCurrentItem(tab);
        // Idle so the selected tab's fragment exists before the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Adds one row through the add dialog, always on the full hour.
     */
    private void addRow(Activity activity, int hour, String setPoint) {
        click(activity.findViewById(android.R.id.content), R.id.fab_time_table_row_add);
        View row = dialog((TimeSetPointTableTabActivity) activity, AddTimeSetpointDialog.TAG);
        ((TimePicker) row.findViewById(R.id.timepicker_time_setpoint_time)).setCurrentHour(hour);
        ((TimePicker) row.findViewById(R.id.timepicker_time_setpoint_time)).setCurrentMinute(0);
        ((EditText) row.findViewById(R.id.editext_time_setpoint_setpoint)).setText(setPoint);
        click(row, R.id.textview_time_setpoint_add);
    }

    @Test
    public void rowsAreAddedSortedWithoutDuplicatesAndReturned() throws Exception {
        TimeSetPointTableTabActivity activity = start(new Channel(1), 1);
        shadowOf(activity).clickMenuItem(R.id.action_save_element);
        // An empty table is not saved: the screen stays open.
        assertFalse(activity.isFinishing());

        addRow(activity, 18, "20");
        addRow(activity, 6, "10");
        // A second row at 06:00 is dropped. The first set point, 10, stays, which the midnight
        // value of 15 below confirms.
        addRow(activity, 6, "12");
        // the Chart tab draws the rows just added: midnight halfway between 18:00 (20) and 06:00 (10)
        assertEquals(15, TablesFixture.chart(activity).get(0).getY(), 0.01);
        shadowOf(activity).clickMenuItem(R.id.action_save_element);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Measurement> rows = ((Channel) shadowOf(activity).getResultIntent()
                .getSerializableExtra(Channel.CLASS_NAME)).rows;
        // Rows come back sorted by time, so 06:00 is first although it was added after 18:00.
        assertEquals(2, rows.size());
        assertEquals("06:00", rows.get(0).time);
        assertEquals(10.0, rows.get(0).setPointValue, 0);
    }

    @Test
    public void aTableHoldsAtMostTenRows() throws Exception {
        Channel table = new Channel(1);
        for (int hour = 0; hour < 10; hour++) {
            table.rows.add(Measurement.fromTimeSetPoint(hour, 0, 1.0));
        }
        TimeSetPointTableTabActivity activity = start(table, 1);
        // With ten rows already present, the add button opens no dialog.
        click(activity.findViewById(android.R.id.content), R.id.fab_time_table_row_add);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AddTimeSetpointDialog.TAG));
    }

    @Test
    public void dayChartWrapsFromTheLastRowToTheFirst() throws Exception {
        Channel table = new Channel(1);
        table.rows.add(Measurement.fromTimeSetPoint(6, 0, 10.0));
        table.rows.add(Measurement.fromTimeSetPoint(18, 0, 20.0));
        TimeSetPointTableTabActivity activity = start(table, 2);
        List<PointValue> minutes = ((LineChartView) activity.findViewById(R.id.line_chart_view))
                .getLineChartData().getLines().get(0).getValues();
        // One point per minute of the day: 24 * 60 = 1440.
        assertEquals(1440, minutes.size());
        // Midnight lies halfway between 18:00 (20) and 06:00 (10) of the next day.
        assertEquals(15, minutes.get(0).getY(), 0.01);
        // Noon lies halfway between 06:00 (10) and 18:00 (20), so it is also 15.
        assertEquals(15, minutes.get(12 * 60).getY(), 0.01);
        // 21:00 is 3 of the 12 hours from 18:00 to 06:00: 20 - 10 * 3 / 12 = 17.5.
        assertEquals(17.5, minutes.get(21 * 60).getY(), 0.01);
    }
}

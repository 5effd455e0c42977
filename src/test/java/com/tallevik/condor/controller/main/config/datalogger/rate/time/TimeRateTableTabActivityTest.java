package com.tallevik.condor.controller.main.config.datalogger.rate.time;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TablesFixture.click;
import static unnamed.TablesFixture.dialog;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.tallevik.condor.R;

import java.util.List;

import lecho.lib.hellocharts.model.PointValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AddTimeRateDialog;
import unnamed.Channel;
import unnamed.TablesFixture;

@RunWith(RobolectricTestRunner.class)
public class TimeRateTableTabActivityTest extends TablesFixture {

    @Test
    public void rateRowIsAddedAndReturned() throws Exception {
        TablesFixture.configuration(0);
        TimeRateTableTabActivity activity = Robolectric.buildActivity(TimeRateTableTabActivity.class,
                new Intent().putExtra(Channel.CLASS_NAME, new Channel(3))).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager_tabs)).setCurrentItem(1);
        // The rows are added out of order, 19:00 first, and each rate is the hour plus 8, giving
        // 27 and 15.
        for (int hour : new int[] {19, 7}) {
            click(activity.findViewById(android.R.id.content), R.id.fab_time_table_row_add);
            View row = dialog(activity, AddTimeRateDialog.TAG);
            ((TimePicker) row.findViewById(R.id.timepicker_time_rate_time)).setCurrentHour(hour);
            ((TimePicker) row.findViewById(R.id.timepicker_time_rate_time)).setCurrentMinute(0);
            ((EditText) row.findViewById(R.id.editext_time_rate_rate)).setText(String.valueOf(hour + 8));
            click(row, R.id.textview_time_rate_add);
        }
        // the Chart tab draws the rows just added, minute by minute
        List<PointValue> chart = TablesFixture.chart(activity);
        assertEquals(15, chart.get(7 * 60).getY(), 0.01);
        assertEquals(27, chart.get(19 * 60).getY(), 0.01);
        shadowOf(activity).clickMenuItem(R.id.action_save_element);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Channel result = (Channel) shadowOf(activity).getResultIntent().getSerializableExtra(Channel.CLASS_NAME);
        // The result is sorted by time, so the 07:00 row comes first.
        assertEquals("07", result.rows.get(0).time.substring(0, 2));
        assertEquals(15, result.rows.get(0).rate.intValue());
    }
}

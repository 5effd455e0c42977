package com.tallevik.condor.controller.main.config.datalogger.rate.value;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TablesFixture.click;
import static unnamed.TablesFixture.dialog;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.tallevik.condor.R;

import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AddValueSetpointDialog;
import unnamed.Channel;
import unnamed.TablesFixture;

@RunWith(RobolectricTestRunner.class)
public class ValueRateTableTabActivityTest extends TablesFixture {

    @Test
    public void rateRowsAreAddedUnderRateWording() throws Exception {
        TablesFixture.configuration(0, 7);
        ValueRateTableTabActivity activity = Robolectric.buildActivity(ValueRateTableTabActivity.class,
                new Intent().putExtra(Channel.CLASS_NAME, new Channel(4))).setup().get();
        // The second tab uses rate wording.
        assertEquals("Value rate", ((TabLayout) activity.findViewById(R.id.tablayout_tabs)).getTabAt(1).getText());
        ((ViewPager) activity.findViewById(R.id.viewpager_tabs)).setCurrentItem(1);
        // References are added as 3 and then 1, each with a rate of 10.
        for (String reference : new String[] {"3", "1"}) {
            click(activity.findViewById(android.R.id.content), R.id.fab_time_table_row_add);
            // The list shows its dialog under the set-point dialog's tag.
            View row = dialog(activity, AddValueSetpointDialog.TAG);
            ((EditText) row.findViewById(R.id.editext_value_rate_reference_sensor_value)).setText(reference);
            ((EditText) row.findViewById(R.id.editext_value_rate_rate_value)).setText("10");
            click(row, R.id.textview_value_rate_add);
        }
        // the Chart tab draws the rows just added
        List<PointValue> chart = TablesFixture.chart(activity);
        // The chart starts at x = 0 and then has the rows in ascending order, 1 and 3.
        assertEquals(Arrays.asList(0f, 1f, 3f), Arrays.asList(chart.get(0).getX(), chart.get(1).getX(), chart.get(2).getX()));
        shadowOf(activity).clickMenuItem(R.id.action_save_element);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Channel result = (Channel) shadowOf(activity).getResultIntent().getSerializableExtra(Channel.CLASS_NAME);
        // The saved rows are sorted by reference too, so reference 1 comes first.
        assertEquals(1.0, result.rows.get(0).referenceSensorValue, 0);
        assertEquals(10, result.rows.get(1).rate.intValue());
    }
}

package com.tallevik.condor.controller.main.config.function.setpoint.value;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TablesFixture.click;
import static unnamed.TablesFixture.dialog;

import android.app.Activity;
import android.content.Intent;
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

/**
 * Tests the value set point table editor, where each row maps a reference sensor value to a set
 * point.
 */
@RunWith(RobolectricTestRunner.class)
public class ValueSetPointTableTabActivityTest extends TablesFixture {

    private void addRow(ValueSetPointTableTabActivity activity, String reference, String setPoint) {
        click(activity.findViewById(android.R.id.content), R.id.fab_time_table_row_add);
        View row = dialog(activity, AddValueSetpointDialog.TAG);
        ((EditText) row.findViewById(R.id.editext_value_setpoint_reference_sensor_value)).setText(reference);
        ((EditText) row.findViewById(R.id.editext_value_setpoint_setpoint_value)).setText(setPoint);
        click(row, R.id.textview_value_setpoint_add);
    }

    @Test
    public void referenceSensorAndAtLeastTwoRowsAreSaved() throws Exception {
        TablesFixture.configuration(0, 7, 8);
        // The function's input sensor is left out of the reference sensors.
        TablesFixture.session.inputSensorId = TablesFixture.db.loadVisibleChildren(TablesFixture.session.configId).get(0).getNodeId();
        ValueSetPointTableTabActivity activity = Robolectric.buildActivity(ValueSetPointTableTabActivity.class,
                new Intent().putExtra(Channel.CLASS_NAME, new Channel(2))).setup().get();
        ((EditText) activity.findViewById(R.id.edit_name_value_setpoint_table)).setText("Level");
        ((EditText) activity.findViewById(R.id.edit_average_value_setpoint_table)).setText("4");
        ((ViewPager) activity.findViewById(R.id.viewpager_tabs)).setCurrentItem(1);

        addRow(activity, "2", "6");
        // A second row with reference 2 is dropped, and the first set point, 6, stays.
        addRow(activity, "2", "7");
        shadowOf(activity).clickMenuItem(R.id.action_save_element);
        // With a single row the save is refused and no result is set.
        assertNull(shadowOf(activity).getResultIntent());
        addRow(activity, "1", "5");
        // the Chart tab draws the rows just added, from the axis to 10% past the last reference
        List<PointValue> chart = TablesFixture.chart(activity);
        // The line starts at the axis, passes the references 1 and 2, and ends at 2 * 1.1 = 2.2.
        assertEquals(Arrays.asList(0f, 1f, 2f, 2.2f), Arrays.asList(chart.get(0).getX(), chart.get(1).getX(), chart.get(2).getX(), chart.get(3).getX()));
        // Past the last row the line stays at that row's set point.
        assertEquals(6, chart.get(3).getY(), 0);
        shadowOf(activity).clickMenuItem(R.id.action_save_element);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Channel result = (Channel) shadowOf(activity).getResultIntent().getSerializableExtra(Channel.CLASS_NAME);
        // The input sensor is left out, so the other sensor becomes the reference.
        assertEquals("Sensor 8", TablesFixture.db.loadSensorNode(result.referenceSensorId).getName());
        assertEquals(4, result.average.intValue());
        // The session keeps the units of the chosen reference sensor.
        assertEquals("bar", TablesFixture.session.referenceSensorUnits);
        assertEquals(2, result.rows.size());
        // Rows are sorted by reference value, so 1 comes first although it was added last.
        assertEquals(1.0, result.rows.get(0).referenceSensorValue, 0);
        assertEquals(6.0, result.rows.get(1).setPointValue, 0);
    }
}

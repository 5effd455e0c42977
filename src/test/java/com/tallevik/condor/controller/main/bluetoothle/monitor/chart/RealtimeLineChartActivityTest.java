package com.tallevik.condor.controller.main.bluetoothle.monitor.chart;

import static com.tallevik.condor.controller.main.bluetoothle.DeviceScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.bluetoothle.DeviceScreens;
import com.tallevik.condor.controller.main.bluetoothle.monitor.CondorMonitorActivity;
import com.tallevik.condor.controller.main.bluetoothle.monitor.CondorMonitorActivityTest;
import com.tallevik.condor.device.CondorDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealtimeLineChartActivityTest {

    @Test
    public void plotsTheFunctionValuesAgainstItsSetPointAndTolerance() {
        CondorDevice condor = CondorMonitorActivityTest.condorWithFunction();
        Activity monitor = DeviceScreens.start(CondorMonitorActivity.class).get();
        idle(100);
        // Opening the chart from the monitor's tap hands it the intent with FunctionIndex 0.
        CondorMonitorActivityTest.functionRow(monitor).performClick();
        RealtimeLineChartActivity chartScreen = Robolectric.buildActivity(RealtimeLineChartActivity.class,
                shadowOf(monitor).getNextStartedActivity()).setup().get();

        // Each value followed by a second of updates adds one entry, giving two entries: 3.4 and
        // then 3.1.
        condor.functions.get(0).value = 3.4f;
        idle(1000);
        condor.functions.get(0).value = 3.1f;
        idle(1000);

        LineChart chart = chartScreen.findViewById(R.id.line_chart_set_point);
        ILineDataSet values = chart.getData().getDataSetByIndex(0);
        assertEquals(2, values.getEntryCount());
        assertEquals(3.4f, values.getEntryForIndex(0).getY(), 1e-6);
        assertEquals(3.1f, values.getEntryForIndex(1).getY(), 1e-6);
        // the set point and its tolerance lines
        List<LimitLine> lines = chart.getAxisLeft().getLimitLines();
        // The set point is 3.5 and the tolerance lines lie 0.2 above and below it, at 3.7 and 3.3.
        assertEquals(3.5f, lines.get(0).getLimit(), 1e-6);
        assertEquals(3.7f, lines.get(1).getLimit(), 1e-6);
        assertEquals(3.3f, lines.get(2).getLimit(), 1e-6);
    }
}

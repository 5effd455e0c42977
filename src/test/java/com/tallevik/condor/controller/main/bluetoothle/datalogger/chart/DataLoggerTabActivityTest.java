package com.tallevik.condor.controller.main.bluetoothle.datalogger.chart;

import static com.tallevik.condor.controller.main.bluetoothle.DeviceScreens.idle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.tallevik.condor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;
import unnamed.Batch;
import unnamed.CsvExporter;
import unnamed.LocalDatabase;
import unnamed.Reading;

@RunWith(RobolectricTestRunner.class)
public class DataLoggerTabActivityTest {

    @Test
    public void chartPageShowsOnlyTheReadingsOfItsRangeToTheEndOfItsLastMinute() throws Exception {
        // The singleton is reset so the readings below go into a fresh database.
        Field instance = LocalDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        LocalDatabase db = LocalDatabase.getInstance(RuntimeEnvironment.getApplication());
        Batch channel = new Batch();
        channel.name = "Pressure";
        channel.id = db.dataLoggerSensorDao.insert(channel);
        // 09:59:59 lies before the start, 10:00:00 and 10:01:59 lie inside, and 10:02:00 lies just
        // past the last minute. The 10:00:30 reading has rank 1.
        db.saveReadings(channel.id, Arrays.asList(new Reading("2024-05-06 09:59:59", 1.0, 0),
                new Reading("2024-05-06 10:00:00", 2.0, 0), new Reading("2024-05-06 10:01:59", 3.0, 0),
                new Reading("2024-05-06 10:02:00", 4.0, 0), new Reading("2024-05-06 10:00:30", 9.0, 1)));
        CsvExporter info = new CsvExporter();
        info.startDate = "2024-05-06 10:00";
        // An end of 10:01 reaches up to 10:01:59 but not 10:02:00, so the maxima are 2 and 3.
        info.endDate = "2024-05-06 10:01";
        info.channels.add(channel);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataLoggerTabActivity.class).putExtra("DataLoggerInfo", info);
        DataLoggerTabActivity tabs = Robolectric.buildActivity(DataLoggerTabActivity.class, intent).setup().get();
        LineChartView chart = null;
        // Polls for up to 2 s until the chart exists.
        for (int i = 0; i < 200 && chart == null; i++) {
            Thread.sleep(10);
            idle(0);
            chart = tabs.findViewById(R.id.line_chart_view);
        }
        List<Float> maxima = new ArrayList<>();
        for (PointValue point : chart.getLineChartData().getLines().get(0).getValues()) maxima.add(point.getY());
        assertEquals(Arrays.asList(2f, 3f), maxima);
        assertEquals(1, chart.getLineChartData().getLines().get(2).getValues().size());
    }
}

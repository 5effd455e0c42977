package com.tallevik.condor.controller.main.bluetoothle.datalogger;

import static com.tallevik.condor.controller.main.bluetoothle.DeviceScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.bluetoothle.DeviceScreens;
import com.tallevik.condor.controller.main.bluetoothle.datalogger.chart.DataLoggerTabActivity;
import com.tallevik.condor.device.CondorDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;
import unnamed.Batch;
import unnamed.CsvExporter;
import unnamed.DateRangeDialogFragment;
import unnamed.FlaggedNode;
import unnamed.GeoPlace;
import unnamed.LocalDatabase;
import unnamed.MapStyleConfig;
import unnamed.Reading;
import unnamed.SensorNode;
import unnamed.SessionManager;
import unnamed.User;

@RunWith(RobolectricTestRunner.class)
public class DataLoggerInfoListTest {
    private static final int CONDOR = 900;
    private CondorDevice condor;
    private LocalDatabase db;
    private int userId;

    /**
     * clear() zeroes every field, milliseconds included, so two calls with the same arguments give
     * equal times on one fixed day.
     */
    static Calendar at(int hour, int minute, int second) {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(2024, Calendar.MAY, 6, hour, minute, second);
        return time;
    }

    /** Fresh database, the stand-in, a session user, and this Condor's active configuration with two channels. */
    @Before
    public void setUp() throws Exception {
        // The singletons are reset before getInstance so each test gets a fresh database and
        // session, not those of an earlier test in the same JVM.
        for (Class<?> c : new Class<?>[] {LocalDatabase.class, SessionManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        condor = DeviceScreens.condor();
        db = LocalDatabase.getInstance(RuntimeEnvironment.getApplication());
        User user = new User();
        user.userName = "anna";
        // One inserted id serves as the user id, the database owner and the key that
        // findByUserAndCondor is asked with below.
        userId = user.id = db.ownerId = db.userDao.insert(user);
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).session.user = user;
        MapStyleConfig config = new MapStyleConfig();
        config.setName("North field");
        config.active = true;
        // CONDOR is also the node id that start() passes, so the screen finds this active
        // configuration.
        config.condorId = CONDOR;
        int configId = db.saveOrCreateProject(RuntimeEnvironment.getApplication(), config);
        // The insertion order makes Pressure channel 0 and Flow channel 1; the tests read
        // channels.get(0) as Pressure.
        for (String name : new String[] {"Pressure", "Flow"}) {
            SensorNode sensor = new SensorNode();
            sensor.setType(7);
            sensor.setName(name + " sensor");
            sensor.setConfigId(configId);
            sensor.unitsScalar = "bar";
            FlaggedNode channel = new FlaggedNode();
            channel.setName(name);
            channel.configurationId = configId;
            channel.inputSensorId = db.saveSensor(sensor);
            db.saveDataLogChannel(channel);
        }
        // channel 0 before, in and at the end of the range 10:00-10:02; channel 1 in and after it
        int[][] samples = {{0, 9, 59, 0}, {0, 10, 0, 0}, {1, 10, 0, 0}, {0, 10, 1, 0}, {1, 10, 1, 0}, {0, 10, 2, 30}, {1, 10, 3, 0}};
        // Each row is {channel, hour, minute, second}.
        for (int[] s : samples) {
            // v is minutes plus seconds as a fraction, and the three values are v+10, v and v+5
            // (max, min, average). For example, 10:02:30 gives v = 2.5 and values 12.5, 2.5 and
            // 7.5.
            float v = s[2] + s[3] / 60f;
            condor.datalog.add(new CondorDevice.DatalogSample(s[0], at(s[1], s[2], s[3]), v + 10, v, v + 5));
        }
    }

    /**
     * Opens the list for the place with node id CONDOR; idle(0) runs the work posted while
     * loading.
     */
    private DataLoggerInfoList start() {
        GeoPlace place = new GeoPlace();
        place.bluetoothAddress = "00-11-22-aa-bb-cc";
        place.setName("Condor 1");
        place.setNodeId(CONDOR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DataLoggerInfoList.class).putExtra("Condor", place);
        DataLoggerInfoList list = Robolectric.buildActivity(DataLoggerInfoList.class, intent).setup().get();
        idle(0);
        return list;
    }

    /**
     * Skips the dialog and asks for 10:00 to 10:02. Five samples fall in that range: channel 0 at
     * 10:00, 10:01 and 10:02:30, and channel 1 at 10:00 and 10:01. 09:59 and 10:03 are left out.
     */
    private DataLoggerInfoList download() {
        DataLoggerInfoList list = start();
        list.onDateRangeSet(at(10, 0, 0), at(10, 2, 0));
        idle(3000);
        return list;
    }

    /**
     * A RecyclerView has no child views until it is measured and laid out. This forces a pass so
     * that getChildAt(0), the first download's row, exists.
     */
    private static View row(DataLoggerInfoList list, int id) {
        RecyclerView recycler = list.findViewById(R.id.recyclerview_datalogger_info);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 1000);
        return recycler.getChildAt(0).findViewById(id);
    }

    /**
     * Converts the readings to floats so the lists compare equal to float literals.
     */
    private static List<Float> values(List<Reading> readings) {
        List<Float> values = new ArrayList<>();
        for (Reading reading : readings) values.add(reading.value.floatValue());
        return values;
    }

    @Test
    public void downloadStoresTheRecordsOfTheRangeAndListsThem() {
        DataLoggerInfoList list = start();
        shadowOf(list).clickMenuItem(R.id.action_datalogger_download);
        idle(0);
        assertTrue(list.getSupportFragmentManager().findFragmentByTag(DateRangeDialogFragment.TAG).isVisible());
        list.onDateRangeSet(at(10, 0, 0), at(10, 2, 0));
        idle(3000);

        CsvExporter info = db.dataLoggerInfoDao.findByUserAndCondor(userId, CONDOR).get(0);
        assertEquals(Arrays.asList("North field", "2024-05-06 10:00", "2024-05-06 10:02", 5, 2),
                Arrays.asList(info.configName, info.startDate, info.endDate, info.totalValues, info.totalChannels));
        List<Batch> channels = db.dataLoggerSensorDao.findByDataLoggerInfoId(info.id);
        Batch pressure = channels.get(0);
        assertEquals(Arrays.asList("Pressure", "Pressure sensor", "bar"), Arrays.asList(pressure.name, pressure.sensorName, pressure.sensorUnits));
        // max, min and average as ranks 0, 1 and 2
        assertEquals(Arrays.asList(10f, 11f, 12.5f), values(db.loadAllLogs(pressure.id, 0)));
        assertEquals(Arrays.asList(0f, 1f, 2.5f), values(db.loadAllLogs(pressure.id, 1)));
        assertEquals(Arrays.asList(5f, 6f, 7.5f), values(db.loadAllLogs(pressure.id, 2)));
        // The 10:02:30 sample is kept although the range ends at 10:02, so the end covers its
        // whole last minute.
        assertEquals("2024-05-06 10:02:30", db.loadAllLogs(pressure.id, 0).get(2).dateTime);
        // Flow has only the 10:00 and 10:01 minima; its 10:03 sample lies past the range.
        assertEquals(Arrays.asList(0f, 1f), values(db.loadAllLogs(channels.get(1).id, 1)));

        assertEquals("North field", ((android.widget.TextView) row(list, R.id.texview_datalogger_info_config_name)).getText());
    }

    @Test
    public void aDateWhoseTimeIsCancelledIsNotDownloaded() {
        DataLoggerInfoList list = start();
        shadowOf(list).clickMenuItem(R.id.action_datalogger_download);
        idle(0);
        View dialog = list.getSupportFragmentManager().findFragmentByTag(DateRangeDialogFragment.TAG).getView();
        TextView startView = dialog.findViewById(R.id.textview_datalogger_downloader_start_date_time);
        startView.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2020, Calendar.JANUARY, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The latest dialog here is the time picker opened by confirming the date.
        ShadowDialog.getLatestDialog().cancel();
        dialog.findViewById(R.id.textview_ok).performClick();
        idle(3000);
        assertEquals(startView.getText().toString(), db.dataLoggerInfoDao.findByUserAndCondor(userId, CONDOR).get(0).startDate);
    }

    @Test
    public void chartOpensTheTabsAndPlotsTheMaxima() throws InterruptedException {
        DataLoggerInfoList list = download();
        row(list, R.id.imageview_datalogger_chart).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        DataLoggerTabActivity tabs = Robolectric.buildActivity(DataLoggerTabActivity.class, intent).setup().get();
        LineChartView chart = null;
        // The chart is built after the screen starts, so this polls for up to 2 s. If it never
        // appears, chart stays null and the next line throws.
        for (int i = 0; i < 200 && chart == null; i++) {
            Thread.sleep(10);
            idle(0);
            chart = tabs.findViewById(R.id.line_chart_view);
        }
        List<Float> plotted = new ArrayList<>();
        for (PointValue point : chart.getLineChartData().getLines().get(0).getValues()) plotted.add(point.getY());
        // The first line holds the maxima, rank 0.
        assertEquals(Arrays.asList(10f, 11f, 12.5f), plotted);
    }

    @Test
    public void shareWritesTheCsvAndSendsIt() throws Exception {
        // Writing the CSV needs the storage permission and mounted external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DataLoggerInfoList list = download();
        row(list, R.id.imageview_datalogger_share).performClick();
        idle(0);

        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        InputStream csv = list.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The \A delimiter reads the whole stream as one token, which is then split into lines.
        String[] rows = new Scanner(csv, "UTF-8").useDelimiter("\\A").next().split(System.getProperty("line.separator"));
        // rows[0] comes before the data; rows 1 to 3 hold the three pressure sample times.
        assertEquals(4, rows.length);
        assertEquals("North field;Pressure;2024-05-06 10:00:00;10.0;0.0;5.0;Pressure sensor;bar;"
                + "North field;Flow;2024-05-06 10:00:00;10.0;0.0;5.0;Flow sensor;bar;", rows[1]);
        // the flow channel has no third sample: its group is padded to the same width
        assertEquals("North field;Pressure;2024-05-06 10:02:30;12.5;2.5;7.5;Pressure sensor;bar;North field;;;;;;;;", rows[3]);
    }

    @Test
    public void removeDeletesTheDownload() {
        DataLoggerInfoList list = download();
        // The pressure channel id is taken before removal so its readings can be checked as
        // deleted too.
        Batch pressure = db.dataLoggerSensorDao.findByDataLoggerInfoId(db.dataLoggerInfoDao.findByUserAndCondor(userId, CONDOR).get(0).id).get(0);
        View remove = row(list, R.id.imageview_datalogger_remove);
        remove.performClick();
        remove.performClick();

        assertTrue(db.dataLoggerInfoDao.findByUserAndCondor(userId, CONDOR).isEmpty());
        assertTrue(db.loadAllLogs(pressure.id, 0).isEmpty());
        // The empty view returns once the last download is gone.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view_datalogger_info).getVisibility());
    }

    @Test
    public void listShowsItsEmptyViewWhenThisCondorHasNoDownloads() {
        DataLoggerInfoList list = start();
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view_datalogger_info).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.recyclerview_datalogger_info).getVisibility());
    }
}

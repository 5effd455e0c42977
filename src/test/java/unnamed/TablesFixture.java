package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tallevik.condor.R;

import java.lang.reflect.Field;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/** Base of the table and action editor tests: a fresh database and a session on one configuration. */
public abstract class TablesFixture {
    /**
     * Static so the static helpers and the tests share them; forget() closes and clears db.
     */
    public static LocalDatabase db;
    public static Session session;

    /** A configuration holding the given sensor types; the session points at it with the given action mode. */
    public static int configuration(int actionMode, int... sensorTypes) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Drops any database and session left by an earlier call in the same test before a new one
        // opens.
        forget();
        db = LocalDatabase.getInstance(ctx);
        ConfigNode config = new ConfigNode();
        config.setType(5);
        int configId = db.saveNode(config);
        for (int type : sensorTypes) {
            SensorNode sensor = new SensorNode();
            sensor.setType(type);
            sensor.setName("Sensor " + type);
            sensor.setConfigId(configId);
            sensor.configurationId = configId;
            sensor.unitsScalar = "bar";
            db.saveSensor(sensor);
        }
        SessionManager manager = SessionManager.getInstance(ctx, false);
        // The manager gets the database and session set directly instead of through a login.
        manager.database = db;
        manager.session = session = new Session(new User(), null);
        session.configId = configId;
        session.actionId = actionMode;
        return configId;
    }

    // Closes the database and drops the database and session singletons.
    @After
    public void close() throws Exception {
        forget();
    }

    private static void forget() throws Exception {
        // Null when nothing was opened, so forget() may run twice in a row.
        if (db != null) {
            db.close();
            db = null;
        }
        // Both singletons keep a static "instance"; clearing it keeps the next getInstance from
        // handing back the closed database or this session.
        for (Class<?> c : new Class<?>[] {LocalDatabase.class, SessionManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    public static View dialog(FragmentActivity activity, String tag) {
        // The fragment is attached only after pending main-thread work runs; before that the tag
        // lookup finds nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The points that the Chart tab (the third) draws once it is shown. */
    public static List<PointValue> chart(FragmentActivity activity) {
        ((ViewPager) activity.findViewById(R.id.viewpager_tabs)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first line's points are returned.
        return ((LineChartView) activity.findViewById(R.id.line_chart_view)).getLineChartData().getLines().get(0).getValues();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

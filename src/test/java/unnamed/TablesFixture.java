package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** Test setup for the table and action editors: a fresh database and a session on one configuration. */
public final class TablesFixture {
    public static LocalDatabase db;
    public static Session session;

    /** A configuration holding the given sensor types; the session points at it with the given action mode. */
    public static int configuration(int actionMode, int... sensorTypes) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        if (db != null) {
            db.close();
        }
        for (Class<?> c : new Class<?>[] {LocalDatabase.class, SessionManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        db = LocalDatabase.getInstance(ctx);
        ConfigNode config = new ConfigNode();
        config.setType(5);
        int configId = db.saveNode(config);
        for (int type : sensorTypes) {
            SensorNode sensor = new SensorNode();
            sensor.setType(type);
            sensor.setName("Sensor " + type);
            sensor.setConfigId(configId);
            sensor.parentNodeId = configId;
            sensor.unit = "bar";
            db.saveLink(sensor);
        }
        SessionManager manager = SessionManager.getInstance(ctx, false);
        manager.database = db;
        manager.session = session = new Session();
        session.configId = configId;
        session.actionId = actionMode;
        return configId;
    }

    public static View dialog(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

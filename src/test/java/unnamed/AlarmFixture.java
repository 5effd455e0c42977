package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.tallevik.condor.R;

import org.robolectric.RuntimeEnvironment;

/** A new configuration (folders, fixed alarms) with a valve, sensors and functions; the session points at it. */
public final class AlarmFixture {
    /**
     * One sensor is made per entry of sensorTypes, named "Sensor <type>", and functions are named
     * "Function 1" to "Function n". An empty array and 0 leave the valve only. Returns the new
     * configuration id.
     */
    public static int configuration(int[] sensorTypes, int functions) throws Exception {
        TablesFixture.configuration(0);
        LocalDatabase db = TablesFixture.db;
        MapStyleConfig config = new MapStyleConfig();
        config.setName("Field");
        int configId = db.saveOrCreateProject(RuntimeEnvironment.getApplication(), config);
        TablesFixture.session.configId = configId;
        db.saveValve(new Schedule(new ConfigNode(config, 20, null)));
        for (int i = 1; i <= functions; i++) {
            DeviceConfig function = new DeviceConfig(new ConfigNode(config, 22, null));
            function.setName("Function " + i);
            db.saveFunction(function);
        }
        for (int type : sensorTypes) {
            SensorNode sensor = new SensorNode();
            sensor.setType(type);
            sensor.setName("Sensor " + type);
            sensor.setConfigId(configId);
            sensor.configurationId = configId;
            db.saveSensor(sensor);
        }
        return configId;
    }

    public static ModuleSettings loaded(ModuleSettings alarm) {
        // Kind 0 loads the input actions and kind 1 the output actions.
        alarm.inputActions = TablesFixture.db.loadAlarmActions(alarm.id, 0);
        alarm.outputActions = TablesFixture.db.loadAlarmActions(alarm.id, 1);
        return alarm;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    // Adds the first item of a type with its first action through the list's button and dialog.
    public static void addAction(FragmentActivity activity, int button) {
        // Runs pending main-looper work first, so the list and its buttons are current before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        TablesFixture.click(activity.findViewById(android.R.id.content), button);
        TablesFixture.click(TablesFixture.dialog(activity, AlarmActionDialog.TAG), R.id.textview_add_alarm_action);
    }

    public static void save(Activity activity) {
        // A refused save leaves a result other than RESULT_OK and fails the test here.
        shadowOf(activity).clickMenuItem(R.id.action_save_element);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}

package com.tallevik.condor.controller.main.config.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.config.EditorTest;
import com.tallevik.condor.controller.main.config.action.ActionTabActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import unnamed.AlarmLimit;
import unnamed.Channel;
import unnamed.DeviceConfig;
import unnamed.FunctionControllerSettingsDialog;
import unnamed.IntTriple;
import unnamed.SensorNode;
import unnamed.SessionManager;
import unnamed.TablesFixture;

/**
 * Editor tests for functions. Every test starts with a session on the fixture's configuration,
 * because the actions step reads the session.
 */
public class FunctionActivityTest extends EditorTest {
    /**
     * Validation errors show up as snackbar text, so they are read through the design library's
     * snackbar text id.
     */
    private static final int ERROR = android.support.design.R.id.snackbar_text;

    @Before
    public void startSession() {
        SessionManager.getInstance(ctx, false).startSession(ctx, user, config.getNodeId());
    }

    /**
     * Saves an input sensor in folder 6. Its unit comes back as the units label of the controller
     * tolerance.
     */
    private SensorNode sensor(String name, String unit) {
        SensorNode sensor = new SensorNode(folder(6), 7, 0, 4.0, 20.0);
        sensor.setName(name);
        sensor.unitsScalar = unit;
        db.saveSensor(sensor);
        return sensor;
    }

    /**
     * Fills in only a name and a fixed set point. A save from here must still fail until
     * controller settings are accepted.
     */
    private FunctionActivity startNew(String name) {
        FunctionActivity screen = start(FunctionActivity.class, new DeviceConfig(folder(22)));
        type(screen, R.id.edittext_function_name, name);
        type(screen, R.id.edittext_function_fixed_set_point, "2.5");
        return screen;
    }

    @Test
    public void newFunctionIsSavedWithControllerAnalogInputAndTimeTableAndAnEditAddsNoRow() {
        SensorNode flow = sensor("Flow", "m3");
        SensorNode level = sensor("Level", "m");
        FunctionActivity screen = startNew("Pressure");
        // Without controller settings the save returns null and shows the controller error.
        assertNull(save(screen));
        assertEquals(screen.getString(R.string.error_function_controller), shown(screen, ERROR));

        TablesFixture.click(screen.findViewById(android.R.id.content), R.id.button_function_controller_settings);
        View dialog = TablesFixture.dialog(screen, FunctionControllerSettingsDialog.TAG);
        // Flow was saved first and becomes the input sensor, so the tolerance is shown in its
        // unit, "m3", not Level's "m".
        assertEquals("m3", ((TextView) dialog.findViewById(R.id.edittext_function_tolerance_units)).getText().toString());
        ((Spinner) dialog.findViewById(R.id.spinner_function_controller)).setSelection(1);
        // Idle the main looper so the spinner's selection listener has run before the fields are
        // filled.
        shadowOf(screen.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.edittext_function_tolerance)).setText("0.5");
        ((EditText) dialog.findViewById(R.id.edittext_function_retardation)).setText("10");
        ((EditText) dialog.findViewById(R.id.edittext_function_time_factor)).setText("3");
        ((EditText) dialog.findViewById(R.id.edittext_function_reduce_retardation)).setText("4");
        TablesFixture.click(dialog, R.id.textview_function_controller_settings_accept);

        pick(screen, R.id.spinner_function_set_point_mode, 1);
        // Idle so the set point pager has built its time table tab before that fragment is looked
        // up.
        shadowOf(screen.getMainLooper()).idle();
        screen.findViewById(R.id.checkbox_analog_input_setpoint).performClick();
        // The tag follows the FragmentPagerAdapter naming "android:switcher:<pager
        // id>:<position>". Position 1 is the time table tab.
        screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_function_set_point + ":1")
                .getView().findViewById(R.id.fab_add_time_table).performClick();
        Intent editor = shadowOf(screen).getNextStartedActivityForResult().intent;
        Channel table = (Channel) editor.getSerializableExtra(Channel.CLASS_NAME);
        table.name = "Night";
        // The table comes back renamed, and the saved row must hold the returned copy.
        shadowOf(screen).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra(Channel.CLASS_NAME, table));

        DeviceConfig row = db.loadFunction(((DeviceConfig) save(screen)).getNodeId());
        // Flow is the input sensor and the checked analog input takes the other sensor, Level.
        assertEquals(Arrays.asList("Pressure", flow.getNodeId(), level.getNodeId(), true, 1),
                Arrays.asList(row.getName(), row.inputSensorId, row.remoteAnalogId, row.remoteInputAnalogEnabled, row.setPointMode));
        // Only the four typed values are stored. The change pulse length, left blank, stays null.
        assertEquals("[1, 0.5, 10, 3, 4, null]", String.valueOf(Arrays.asList(row.controllerType, row.tolerance, row.retardation, row.timeFactor, row.reduceRetardation, row.changePulseLength)));
        assertEquals("Night", row.timeSetPointTables.get(0).name);

        screen = start(FunctionActivity.class, row);
        type(screen, R.id.edittext_function_fixed_set_point, "3");
        pick(screen, R.id.spinner_function_mode, 2);
        screen.findViewById(R.id.button_function_actions).performClick();
        Intent actions = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ActionTabActivity.class.getName(), actions.getComponent().getClassName());
        // Opening the actions screen leaves the picked function mode, 2, in the session's
        // actionId.
        assertEquals(Integer.valueOf(2), SessionManager.getInstance(ctx).session.actionId);
        shadowOf(screen).receiveResult(actions, Activity.RESULT_OK, new Intent()
                .putExtra(AlarmLimit.TAG, new ArrayList<AlarmLimit>())
                .putExtra(IntTriple.TAG, new ArrayList<>(Collections.singletonList(new IntTriple(1, 0, flow.getNodeId()))))
                .putExtra(Channel.CLASS_NAME, new ArrayList<Channel>()));
        save(screen);
        row = db.loadFunction(row.getNodeId());
        // The edit keeps the remote input and the time table from the first save, and adds the one
        // contact action.
        assertEquals(Arrays.asList(3.0, level.getNodeId(), 1, 2, 1),
                Arrays.asList(row.fixedSetPoint, row.remoteAnalogId, row.timeSetPointTables.size(), row.functionMode, row.contactActions.size()));
        // Editing updates the existing row instead of inserting a second one.
        assertEquals(1, db.controlFunctionDao.findByConfigurationId(config.getNodeId()).size());
    }

    @Test
    public void aSecondFunctionWithTheSameNameIsRefused() {
        sensor("Flow", "m3");
        DeviceConfig first = new DeviceConfig(folder(22));
        first.setName("Pressure");
        db.saveFunction(first);
        // A name already used by a function in the same configuration is refused on save.
        FunctionActivity screen = startNew("Pressure");
        assertNull(save(screen));
        assertEquals(screen.getString(R.string.error_duplicate_name), shown(screen, ERROR));
    }
}

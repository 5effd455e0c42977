package com.tallevik.condor.controller.main.config.function;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.config.action.ActionTabActivity;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.io.Serializable;
import java.util.List;

import unnamed.AlarmLimit;
import unnamed.AnalogInputSetPointFragment;
import unnamed.Channel;
import unnamed.ConfigOptions;
import unnamed.DeviceConfig;
import unnamed.FunctionControllerSettingsDialog;
import unnamed.ImageSpinnerAdapter;
import unnamed.IntTriple;
import unnamed.LocalDatabase;
import unnamed.SensorNode;
import unnamed.SessionManager;
import unnamed.TimeSetPointTableTabFragment;
import unnamed.ValidatedActivity;
import unnamed.ValueSetPointTableTabFragment;
import unnamed.ValueSpinnerAdapter;

/**
 * Edits one control function (node type 23): input sensor, controller, set point and mode. In
 * dynamic set-point mode the analog input, time table and value table pages are shown below the
 * form. Stores the function and returns it to the caller under "Node".
 */
public class FunctionActivity extends ValidatedActivity
        implements FunctionControllerSettingsDialog.FunctionControllerSettingsListener {

    public static final String TAG = "FunctionActivity";

    @NotEmpty(trim = true)
    private EditText nameEdit;
    private Spinner inputSensorSpinner;
    private Spinner typeSpinner;
    @NotEmpty(trim = true)
    private EditText setPointEdit;
    private Spinner setPointModeSpinner;
    private Spinner modeSpinner;
    private View actionsButton;
    private SwitchCompat remoteModeSwitch;
    private SwitchCompat remoteActionSwitch;
    private TabLayout setPointTabs;
    private ViewPager setPointPager;
    private AnalogInputSetPointFragment analogInputPage;
    /**
     * Set from the "Node" extra in readArguments. It is what the save writes and what goes back to
     * the caller.
     */
    DeviceConfig node;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_function;
    }

    @Override
    protected final void readArguments() {
        node = (DeviceConfig) getSerializableExtra("Node");
    }

    @Override
    protected final int computeStateHash() {
        return node.hashCode();
    }

    @Override
    protected final void initViews() {
        nameEdit.setText(node.getName());
        if (node.inputSensorId != null) {
            inputSensorSpinner.setSelection(ImageSpinnerAdapter.getPositionForValue(inputSensorSpinner, node.inputSensorId));
        }
        // Runs even when no sensor was stored; the spinner's first entry then becomes the
        // function's input sensor.
        onInputSensorSelected();
        setSpinnerValue(typeSpinner, node.functionType);
        setDoubleText(setPointEdit, node.fixedSetPoint);
        setSpinnerValue(setPointModeSpinner, node.setPointMode);
        setSpinnerValue(modeSpinner, node.functionMode);
        // The remote flags are Boolean and may be null, and null shows as off.
        remoteModeSwitch.setChecked(Boolean.TRUE.equals(node.remoteComModeEnabled));
        remoteActionSwitch.setChecked(Boolean.TRUE.equals(node.remoteComActionEnabled));
    }

    /**
     * The input sensor is the function's: the set-point pages leave it out of their sensors and
     * the controller and set-point dialogs show its units, both through the session.
     */
    private void onInputSensorSelected() {
        // Reads the whole item, not just its id, because its units label is needed as well.
        SensorNode sensor = (SensorNode) inputSensorSpinner.getSelectedItem();
        node.inputSensorId = sensor.getNodeId();
        SessionManager session = SessionManager.getInstance(this);
        session.setInputSensorId(sensor.getNodeId());
        session.setInputSensorUnits(sensor.getUnitLabel(this));
    }

    @Override
    protected final void collectInput() {
        node.setName(getText(nameEdit));
        // The id is read again so a save always holds the spinner's current sensor.
        node.inputSensorId = ImageSpinnerAdapter.getSelectedValue(inputSensorSpinner);
        node.functionType = ValueSpinnerAdapter.getSelectedValue(typeSpinner);
        node.fixedSetPoint = getDouble(setPointEdit);
        node.setPointMode = ValueSpinnerAdapter.getSelectedValue(setPointModeSpinner);
        node.functionMode = ValueSpinnerAdapter.getSelectedValue(modeSpinner);
        node.remoteComModeEnabled = remoteModeSwitch.isChecked();
        node.remoteComActionEnabled = remoteActionSwitch.isChecked();
        // The analog input page writes active and delay once it has been shown; until then the
        // function has no remote set point.
        if (analogInputPage.getView() != null) {
            // Called for what it writes into the node; its return value does not hold back the
            // save.
            analogInputPage.isTabValid();
        } else if (node.remoteInputAnalogEnabled == null) {
            // Only a null is replaced, so a value already stored for an unopened page is kept.
            node.remoteInputAnalogEnabled = false;
        }
    }

    @Override
    protected final void onFormValid() {
        collectInput();
        // Checked first, before the controller check and before any write.
        if (LocalDatabase.getInstance(this).controlFunctionDao.isNameTaken(node.getNodeId(), node.getName(), node.configurationId)) {
            showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_duplicate_name));
        } else if (node.controllerType == null) {
            showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_function_controller));
        } else if (saveNode()) {
            Intent data = new Intent();
            data.putExtra("Node", node);
            setResult(RESULT_OK, data);
            finish();
        } else {
            showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_save_item));
        }
    }

    /**
     * Writes the function in one transaction: a new one is inserted with its lists; an existing
     * one is updated and its actions and tables are deleted and saved again.
     */
    private boolean saveNode() {
        LocalDatabase database = null;
        Integer saveId = null;
        try {
            database = LocalDatabase.getInstance(this);
            database.beginTransaction();
            if (node.getNodeId() == null) {
                saveId = database.saveFunction(node);
            } else {
                database.updateNode(node);
                database.controlFunctionDao.update(node);
                database.deleteSensorActions(node.getNodeId());
                database.saveSensorActions(node.getNodeId(), node.sensorActions);
                database.deleteContactActions(node.getNodeId());
                database.saveContactActions(node.getNodeId(), node.contactActions);
                // One delete clears the function's time tables of all three kinds, so the action,
                // time set-point and value set-point tables must all be saved again after it.
                database.deleteTimeTables(node.getNodeId());
                database.saveTimeTables(node.getNodeId(), node.timeActionTables);
                database.saveTimeTables(node.getNodeId(), node.timeSetPointTables);
                database.saveTimeTables(node.getNodeId(), node.valueSetPointTables);
                saveId = node.getNodeId();
            }
            // Reached only when every write above has returned without throwing.
            database.setTransactionSuccessful();
        } catch (Exception exception) {
            // a failed save is reported through the return value
        } finally {
            // Copies the inserted id into the node before the node goes in the result. For an
            // update the id is unchanged.
            if (saveId != null) node.setNodeId(saveId);
            if (database != null) database.endTransaction();
        }
        return saveId != null;
    }

    @Override
    public void onSettingsAccepted(DeviceConfig settings) {
        // Only the controller fields are taken from the dialog; the rest of the node stays as
        // edited here.
        node.controllerType = settings.controllerType;
        node.tolerance = settings.tolerance;
        node.retardation = settings.retardation;
        node.timeFactor = settings.timeFactor;
        node.reduceRetardation = settings.reduceRetardation;
        node.changePulseLength = settings.changePulseLength;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the actions page reports back here. A cancelled page, or one that returns no data,
        // leaves the node as it was.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            node.sensorActions = (List<AlarmLimit>) data.getSerializableExtra(AlarmLimit.TAG);
            node.contactActions = (List<IntTriple>) data.getSerializableExtra(IntTriple.TAG);
            node.timeActionTables = (List<Channel>) data.getSerializableExtra(Channel.CLASS_NAME);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // node must already be set here, since the title comes from its name.
        setupToolbar(node.getName() != null ? node.getName() : getString(R.string.new_function));

        nameEdit = findViewById(R.id.edittext_function_name);
        inputSensorSpinner = findViewById(R.id.spinner_function_input_sensor);
        typeSpinner = findViewById(R.id.spinner_function_type);
        setPointEdit = findViewById(R.id.edittext_function_fixed_set_point);
        setPointModeSpinner = findViewById(R.id.spinner_function_set_point_mode);
        modeSpinner = findViewById(R.id.spinner_function_mode);
        actionsButton = findViewById(R.id.button_function_actions);
        remoteModeSwitch = findViewById(R.id.switch_function_enable_remote_mode);
        remoteActionSwitch = findViewById(R.id.switch_function_enable_remote_action);
        setPointTabs = findViewById(R.id.tablayout_function_set_point);
        setPointPager = findViewById(R.id.viewpager_function_set_point);

        // Input sensors: the configuration's sensors that give a value (contacts left out).
        inputSensorSpinner.setAdapter(new ImageSpinnerAdapter(this, (List) LocalDatabase.getInstance(this).loadNodeChildren(node.configurationId)));
        inputSensorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection pushes the new sensor's id and units to the session, so the
                // dialogs and pages see the current sensor.
                onInputSensorSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        typeSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.ControlResponse.values()));
        setPointModeSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.FixedOrDynamicOption.values()));
        setPointModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The tabs and the pager both show only in dynamic set-point mode.
                int visibility = ValueSpinnerAdapter.getSelectedValue(setPointModeSpinner)
                        == ConfigOptions.FixedOrDynamicOption.DYNAMIC.getValue() ? View.VISIBLE : View.GONE;
                setPointTabs.setVisibility(visibility);
                setPointPager.setVisibility(visibility);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        modeSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.AlwaysStartStopMode.values()));
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The actions button shows only for the dynamic start/stop mode.
                actionsButton.setVisibility(ValueSpinnerAdapter.getSelectedValue(modeSpinner)
                        == ConfigOptions.AlwaysStartStopMode.DYNAMIC.getValue() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.button_function_controller_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The dialog gets the whole function under "FunctionController", and its changes
                // come back through onSettingsAccepted.
                args.putSerializable("FunctionController", node);
                FunctionControllerSettingsDialog.newInstance(args)
                        .show(getSupportFragmentManager(), FunctionControllerSettingsDialog.TAG);
            }
        });
        actionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 2 is set on the session before the actions page starts.
                // DataLogChannelActivity sets 3 for the same page.
                SessionManager.getInstance(FunctionActivity.this).setMode(2);
                Intent intent = new Intent(FunctionActivity.this, ActionTabActivity.class);
                intent.putExtra(AlarmLimit.TAG, (Serializable) node.sensorActions);
                intent.putExtra(IntTriple.TAG, (Serializable) node.contactActions);
                intent.putExtra(Channel.CLASS_NAME, (Serializable) node.timeActionTables);
                startActivityForResult(intent, 1);
            }
        });

        // Runs after the adapters and listeners are set, so its spinner selections drive the
        // visibility of the pager and the actions button. It touches only the form, not the pages
        // created below.
        initViews();

        // The pages edit the function and its table lists in place.
        Bundle analogArgs = new Bundle();
        analogArgs.putSerializable("Node", node);
        analogInputPage = AnalogInputSetPointFragment.newInstance(analogArgs);
        Bundle timeArgs = new Bundle();
        timeArgs.putSerializable(Channel.CLASS_NAME, (Serializable) node.timeSetPointTables);
        Bundle valueArgs = new Bundle();
        valueArgs.putSerializable(Channel.CLASS_NAME, (Serializable) node.valueSetPointTables);
        final Fragment[] pages = {analogInputPage, TimeSetPointTableTabFragment.newInstance(timeArgs),
                ValueSetPointTableTabFragment.newInstance(valueArgs)};
        final String[] titles = {getString(R.string.function_label_analog_input),
                getString(R.string.time_set_point), getString(R.string.value_set_point)};
        // With three pages the limit is 2, so no page is dropped as the user moves between tabs,
        // and each page keeps its edits.
        setPointPager.setOffscreenPageLimit(pages.length - 1);
        setPointPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Hands back the pages built above rather than new ones.
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // The tab labels come from getPageTitle, in the order of titles.
        setPointTabs.setupWithViewPager(setPointPager);
    }
}

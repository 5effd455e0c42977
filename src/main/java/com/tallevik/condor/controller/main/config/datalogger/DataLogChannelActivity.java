package com.tallevik.condor.controller.main.config.datalogger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.config.action.ActionTabActivity;
import com.tallevik.condor.controller.main.config.datalogger.rate.DynamicRateTabActivity;
import com.mobsandgeeks.saripaar.annotation.Max;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.io.Serializable;
import java.util.List;

import unnamed.AlarmLimit;
import unnamed.Channel;
import unnamed.ConfigOptions;
import unnamed.FlaggedNode;
import unnamed.ImageSpinnerAdapter;
import unnamed.IntTriple;
import unnamed.LocalDatabase;
import unnamed.SessionManager;
import unnamed.ValidatedActivity;
import unnamed.ValueSpinnerAdapter;

/**
 * Edits one datalog channel (node type 37): input sensor, fixed or dynamic rate and mode. The
 * dynamic rate is edited in DynamicRateTabActivity. Stores the channel and returns it to the
 * caller under "Node".
 */
public class DataLogChannelActivity extends ValidatedActivity {

    public static final String TAG = "DataLogChannelActivity";

    @NotEmpty(trim = true)
    private EditText nameEdit;
    private Spinner inputSensorSpinner;
    @NotEmpty(trim = true)
    @Max(65535)
    private EditText fixedRateEdit;
    private Spinner rateModeSpinner;
    private View ratesButton;
    private Spinner modeSpinner;
    private View actionsButton;
    private SwitchCompat remoteModeSwitch;
    private SwitchCompat remoteActionSwitch;
    /**
     * Set from the "Node" extra in readArguments. Every other method reads or writes it, and it is
     * what goes back to the caller.
     */
    FlaggedNode node;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_datalog_channel;
    }

    @Override
    protected final void readArguments() {
        node = (FlaggedNode) getSerializableExtra("Node");
    }

    @Override
    protected final int computeStateHash() {
        // Only what has been written into the node counts. Text still in the views is not part of
        // the hash until collectInput copies it.
        return node.hashCode();
    }

    @Override
    protected final void initViews() {
        nameEdit.setText(node.getName());
        // With no sensor stored, the spinner stays on its first entry, and the next line takes
        // that entry as the channel's sensor.
        if (node.inputSensorId != null) {
            inputSensorSpinner.setSelection(ImageSpinnerAdapter.getPositionForValue(inputSensorSpinner, node.inputSensorId));
        }
        // The rate page leaves the input sensor out of its analog sensors.
        node.inputSensorId = ImageSpinnerAdapter.getSelectedValue(inputSensorSpinner);
        SessionManager.getInstance(this).setInputSensorId(node.inputSensorId);
        setIntText(fixedRateEdit, node.fixedRate);
        setSpinnerValue(rateModeSpinner, node.rateMode);
        setSpinnerValue(modeSpinner, node.mode);
        remoteModeSwitch.setChecked(node.remoteComModeEnabled);
        remoteActionSwitch.setChecked(node.remoteComActionEnabled);
    }

    @Override
    protected final void collectInput() {
        node.setName(getText(nameEdit));
        node.inputSensorId = ImageSpinnerAdapter.getSelectedValue(inputSensorSpinner);
        node.fixedRate = getInt(fixedRateEdit);
        node.rateMode = ValueSpinnerAdapter.getSelectedValue(rateModeSpinner);
        node.mode = ValueSpinnerAdapter.getSelectedValue(modeSpinner);
        node.remoteComModeEnabled = remoteModeSwitch.isChecked();
        node.remoteComActionEnabled = remoteActionSwitch.isChecked();
    }

    @Override
    protected final void onFormValid() {
        collectInput();
        // The name check runs before any write, so a clash saves nothing.
        if (LocalDatabase.getInstance(this).treeNodeDao.hasDuplicateName(node)) {
            showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_duplicate_name));
        } else if (node.rateMode == ConfigOptions.FixedOrDynamic.DYNAMIC.getValue() && !node.hasRateSource()) {
            // A dynamic rate needs the analog rate or an enabled time or value rate table.
            showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_dynamic_rate));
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
     * Writes the channel in one transaction: a new one is inserted with its lists; an existing
     * one is updated and its actions and tables are deleted and saved again.
     */
    private boolean saveNode() {
        LocalDatabase database = null;
        Integer saveId = null;
        try {
            database = LocalDatabase.getInstance(this);
            database.beginTransaction();
            if (node.getNodeId() == null) {
                // Returns the new row's id. A null return or an exception both make the save count
                // as failed.
                saveId = database.saveDataLogChannel(node);
            } else {
                database.updateNode(node);
                database.dataLogChannelDao.update(node);
                database.deleteSensorActions(node.getNodeId());
                database.saveSensorActions(node.getNodeId(), node.sensorActions);
                database.deleteContactActions(node.getNodeId());
                database.saveContactActions(node.getNodeId(), node.contactActions);
                // One delete clears the channel's time tables of all three kinds, so the action,
                // time-rate and value-rate tables must all be saved again after it.
                database.deleteTimeTables(node.getNodeId());
                database.saveTimeTables(node.getNodeId(), node.timeActionTables);
                database.saveTimeTables(node.getNodeId(), node.timeRateTables);
                database.saveTimeTables(node.getNodeId(), node.valueRateTables);
                saveId = node.getNodeId();
            }
            // Reached only when every write above has returned without throwing.
            database.setTransactionSuccessful();
        } catch (Exception exception) {
            // a failed save is reported through the return value
        } finally {
            // Copies the inserted id into the node before the node is put in the result. For an
            // update the id is unchanged.
            if (saveId != null) node.setNodeId(saveId);
            if (database != null) database.endTransaction();
        }
        return saveId != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled page, or one that returns no data, leaves the node as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Request 1 is the actions page and request 2 the rate page, as started by the two buttons
        // below.
        if (requestCode == 1) {
            node.sensorActions = (List<AlarmLimit>) data.getSerializableExtra(AlarmLimit.TAG);
            node.contactActions = (List<IntTriple>) data.getSerializableExtra(IntTriple.TAG);
            node.timeActionTables = (List<Channel>) data.getSerializableExtra(Channel.CLASS_NAME);
        } else if (requestCode == 2) {
            FlaggedNode rates = (FlaggedNode) data.getSerializableExtra("Node");
            // Only these four rate fields are taken from the returned node; anything else it
            // carries is ignored.
            node.remoteInputAnalogEnabled = rates.remoteInputAnalogEnabled;
            node.remoteAnalogId = rates.remoteAnalogId;
            node.timeRateTables = rates.timeRateTables;
            node.valueRateTables = rates.valueRateTables;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // node must already be set here, since the title comes from its name.
        setupToolbar(node.getName() != null ? node.getName() : getString(R.string.new_datalog_channel));

        nameEdit = findViewById(R.id.edittext_datalog_channel_name);
        inputSensorSpinner = findViewById(R.id.spinner_datalog_channel_input_sensor);
        fixedRateEdit = findViewById(R.id.edittext_datalog_channel_fixed_rate);
        rateModeSpinner = findViewById(R.id.spinner_datalog_channel_rate_mode);
        ratesButton = findViewById(R.id.button_datalog_channel_rates);
        modeSpinner = findViewById(R.id.spinner_datalog_channel_mode);
        actionsButton = findViewById(R.id.button_datalog_channel_actions);
        remoteModeSwitch = findViewById(R.id.switch_datalog_channel_enable_remote_mode);
        remoteActionSwitch = findViewById(R.id.switch_datalog_channel_enable_remote_action);

        // Input sensors: the configuration's sensors that give a value (contacts left out).
        inputSensorSpinner.setAdapter(new ImageSpinnerAdapter(this, (List) LocalDatabase.getInstance(this).loadNodeChildren(node.configurationId)));
        inputSensorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the session's input sensor in step with the spinner on every selection,
                // not only when the form opens.
                node.inputSensorId = ImageSpinnerAdapter.getSelectedValue(inputSensorSpinner);
                SessionManager.getInstance(DataLogChannelActivity.this).setInputSensorId(node.inputSensorId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        rateModeSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.FixedOrDynamic.values()));
        rateModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The rates button shows only in dynamic rate mode, so in fixed mode the rate
                // tables can't be opened from here.
                ratesButton.setVisibility(ValueSpinnerAdapter.getSelectedValue(rateModeSpinner)
                        == ConfigOptions.FixedOrDynamic.DYNAMIC.getValue() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        modeSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.AlwaysStartStopPolicy.values()));
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The actions button shows only for the dynamic start/stop policy.
                actionsButton.setVisibility(ValueSpinnerAdapter.getSelectedValue(modeSpinner)
                        == ConfigOptions.AlwaysStartStopPolicy.DYNAMIC.getValue() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ratesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DataLogChannelActivity.this, DynamicRateTabActivity.class);
                // The whole node goes to the rate page, and onActivityResult takes back its rate
                // fields under request 2.
                intent.putExtra("Node", node);
                startActivityForResult(intent, 2);
            }
        });
        actionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 3 is set on the session before the actions page starts. FunctionActivity
                // sets 2 for the same page.
                SessionManager.getInstance(DataLogChannelActivity.this).setMode(3);
                Intent intent = new Intent(DataLogChannelActivity.this, ActionTabActivity.class);
                intent.putExtra(AlarmLimit.TAG, (Serializable) node.sensorActions);
                intent.putExtra(IntTriple.TAG, (Serializable) node.contactActions);
                intent.putExtra(Channel.CLASS_NAME, (Serializable) node.timeActionTables);
                startActivityForResult(intent, 1);
            }
        });

        // Runs after the adapters and listeners are set. It selects spinner values, which needs
        // the adapters, and the listeners use those selections to show or hide the rates and
        // actions buttons.
        initViews();
    }
}

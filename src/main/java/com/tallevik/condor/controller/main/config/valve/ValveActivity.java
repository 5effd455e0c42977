package com.tallevik.condor.controller.main.config.valve;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.config.action.ActionTabActivity;
import com.mobsandgeeks.saripaar.annotation.Max;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.io.Serializable;
import java.util.List;

import unnamed.AlarmLimit;
import unnamed.Channel;
import unnamed.ConfigOptions;
import unnamed.IntTriple;
import unnamed.LabeledValues;
import unnamed.LocalDatabase;
import unnamed.Schedule;
import unnamed.SessionManager;
import unnamed.ValidatedActivity;
import unnamed.ValueSpinnerAdapter;

/**
 * Permits configuration of valve settings
 */

public class ValveActivity extends ValidatedActivity {

    //region 0. ------------------------------------------------ Variables & Constants
    public static final String TAG = "ValveActivity";
    @NotEmpty(trim = true)
    private EditText nameEdit;
    private Spinner sizeSpinner;
    @NotEmpty(trim = true)
    @Max(65535)
    private EditText minimumReactionTime;
    private CheckBox openingLatch;
    private CheckBox openingContinuous;
    private CheckBox closingLatch;
    private CheckBox closingContinuousSolenoid;
    private Spinner openingContinuousStateSpinner;
    private Spinner closingContinuousStateSpinner;
    @NotEmpty(trim = true)
    @Max(255)
    private EditText solenoidReactionTime;
    private Spinner modeSpinner;
    private SwitchCompat remoteEnableSwitch;
    ImageView editActionsImage;
    Schedule node;
    //endregion

    //region 1. ------------------------------------------------ Implemented Methods
    @Override
    public final int getLayoutId() {
        return R.layout.activity_valve;
    }
    @Override
    protected final void readArguments() {
        node = (Schedule) getSerializableExtra("Node");
    }
    @Override
    protected final int computeStateHash() {
        return node.hashCode();
    }
    @Override
    protected final void initViews() {
        nameEdit.setText(node.getName());
        sizeSpinner.setSelection(ValueSpinnerAdapter.positionOf(sizeSpinner, node.size));
        modeSpinner.setSelection(ValueSpinnerAdapter.positionOf(modeSpinner, node.mode));
        minimumReactionTime.setText(String.valueOf(node.minimumReactionTime));
        solenoidReactionTime.setText(String.valueOf(node.timeReactionSolenoid));
        openingLatch.setChecked(node.hasLatchOpeningSolenoid);
        openingContinuous.setChecked(node.hasContinuousOpeningSolenoid);
        openingContinuousStateSpinner.setSelection(node.continuousOpeningSolenoidState);
        closingLatch.setChecked(node.hasLatchClosingSolenoid);
        closingContinuousSolenoid.setChecked(node.hasContinuousClosingSolenoid);
        closingContinuousStateSpinner.setSelection(node.continuousClosingSolenoidState);
        remoteEnableSwitch.setChecked(node.remoteComActionEnabled);
    }
    @Override
    protected final void collectInput() {
        node.setName(getText(nameEdit));
        node.size = ValueSpinnerAdapter.getSelectedValue(sizeSpinner);
        node.mode = ValueSpinnerAdapter.getSelectedValue(modeSpinner);
        node.minimumReactionTime = getInt(minimumReactionTime);
        node.timeReactionSolenoid = getInt(solenoidReactionTime);
        node.continuousOpeningSolenoidState = openingContinuousStateSpinner.getSelectedItemPosition();
        node.continuousClosingSolenoidState = closingContinuousStateSpinner.getSelectedItemPosition();
        node.hasLatchOpeningSolenoid = openingLatch.isChecked();
        node.hasLatchClosingSolenoid = closingLatch.isChecked();
        node.hasContinuousOpeningSolenoid = openingContinuous.isChecked();
        node.hasContinuousClosingSolenoid = closingContinuousSolenoid.isChecked();
        node.remoteComActionEnabled = remoteEnableSwitch.isChecked();
    }
    @Override
    protected final void onFormValid() {
        collectInput();
        if (LocalDatabase.getInstance(this).treeNodeDao.hasDuplicateName(node)) {
            showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_duplicate_name));
            return;
        }
        else {
            boolean hasOpeningSolenoid = node.hasLatchOpeningSolenoid || node.hasContinuousOpeningSolenoid;
            boolean hasClosingSolenoid = node.hasLatchClosingSolenoid || node.hasContinuousClosingSolenoid;
            boolean hasBothSolenoids = hasOpeningSolenoid && hasClosingSolenoid;
            if (!hasBothSolenoids) {
                showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_solenoid_config));
                return;
            }
            else {
                if (node.mode == ConfigOptions.ValveAction.DYNAMIC.getValue()) {
                    boolean hasActions = (node.sensorActions.size() > 0) | (node.contactActions.size() > 0) | (Schedule.anyTableEnabled(node.timeActionTables));
                    if (!hasActions & !node.remoteComActionEnabled) {
                        showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_dynamic_mode));
                        return;
                    }
                }
                if (saveNode()) {
                    Intent data = new Intent();
                    data.putExtra("Node", node);
                    setResult(RESULT_OK, data);
                    finish();
                }
                else showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_save_item));
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        node.sensorActions = (List<AlarmLimit>) data.getSerializableExtra(AlarmLimit.TAG);
                        node.contactActions = (List<IntTriple>) data.getSerializableExtra(IntTriple.TAG);
                        node.timeActionTables = (List<Channel>) data.getSerializableExtra(Channel.CLASS_NAME);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
    //endregion

    //region 2. ------------------------------------------------ onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupToolbar(node.getName() != null ? node.getName() : getString(R.string.new_valve));
        View baseView = findViewById(android.R.id.content);
        nameEdit = baseView.findViewById(R.id.edittext_valve_name);
        sizeSpinner = baseView.findViewById(R.id.spinner_valve_size);
        minimumReactionTime = baseView.findViewById(R.id.edittext_valve_minimum_reaction_time);
        openingLatch = baseView.findViewById(R.id.checkbox_opening_latch_solenoid);
        openingContinuous = baseView.findViewById(R.id.checkbox_opening_continuous_solenoid);
        closingLatch = baseView.findViewById(R.id.checkbox_closing_latch_solenoid);
        closingContinuousSolenoid = baseView.findViewById(R.id.checkbox_closing_continuous_solenoid);
        openingContinuousStateSpinner = baseView.findViewById(R.id.spinner_opening_continuous_solenoid_state);
        closingContinuousStateSpinner = baseView.findViewById(R.id.spinner_closing_continuous_solenoid_state);
        modeSpinner = baseView.findViewById(R.id.spinner_valve_mode);
        editActionsImage = baseView.findViewById(R.id.image_valve_edit_actions);
        solenoidReactionTime = baseView.findViewById(R.id.edittext_valve_time_reaction_solenoid);
        remoteEnableSwitch = baseView.findViewById(R.id.switch_valve_enable_remote_action);
        editActionsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManager.getInstance(ValveActivity.this).setMode(0);
                Intent intent = new Intent(ValveActivity.this, ActionTabActivity.class);
                intent.putExtra(AlarmLimit.TAG, (Serializable) node.sensorActions);
                intent.putExtra(IntTriple.TAG, (Serializable) node.contactActions);
                intent.putExtra(Channel.CLASS_NAME, (Serializable) node.timeActionTables);
                startActivityForResult(intent, 1);
            }
        });
        sizeSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.ValveSize.values()));
        modeSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.ValveAction.values()));
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                editActionsImage.setVisibility(((LabeledValues.LabeledValue)parentView.getItemAtPosition(position)).getValue() == ConfigOptions.ValveAction.DYNAMIC.getValue() ? View.VISIBLE : View.GONE);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Initialize Views
        initViews();
    }
    //endregion

    //region 3. ------------------------------------------------ Persistence
    // Saves the valve and its actions in one transaction; returns whether it was stored.
    private boolean saveNode() {
        LocalDatabase database = null;
        Integer saveId = null;
        try {
            database = LocalDatabase.getInstance(this);
            database.beginTransaction();
            if (node.getNodeId() == null) {
                saveId = database.saveValve(node);
            }
            else {
                database.updateNode(node);
                database.valveDao.update(node);
                database.deleteSensorActions(node.getNodeId());
                database.saveSensorActions(node.getNodeId(), node.sensorActions);
                database.deleteContactActions(node.getNodeId());
                database.saveContactActions(node.getNodeId(), node.contactActions);
                database.deleteTimeTables(node.getNodeId());
                database.saveTimeTables(node.getNodeId(), node.timeActionTables);
                saveId = node.getNodeId();
            }
            database.setTransactionSuccessful();
        }
        catch (Exception exception) {
            // a failed save is reported through the return value
        }
        finally {
            if (saveId != null) node.setNodeId(saveId);
            if (database != null) database.endTransaction();
        }
        return saveId != null;
    }
    //endregion
}

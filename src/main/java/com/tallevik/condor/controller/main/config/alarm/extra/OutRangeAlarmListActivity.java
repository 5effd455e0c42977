package com.tallevik.condor.controller.main.config.alarm.extra;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;

import com.mobsandgeeks.saripaar.annotation.Max;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.tallevik.condor.R;
import com.tallevik.condor.controller.main.config.alarm.basic.SensorAlarmListActivity;

import java.util.List;

import unnamed.CompositeKey;
import unnamed.ConfigNode;
import unnamed.ModuleSettings;

/**
 * The out-of-range alarms of the session's configuration: one alarm (type 28, NodeId = the sensor)
 * for each sensor, with the fields of its 0x72 record (above and below action thresholds, delays
 * T1 to T3, T2 iterations, reset mode, alarm relay stages 1 and 2) and the input and output actions
 * of its 0x73 records, one list per tab.
 */
public class OutRangeAlarmListActivity extends SensorAlarmListActivity {

  private SwitchCompat aboveEnabled;
  @NotEmpty(trim = true)
  private EditText aboveThreshold;
  private SwitchCompat belowEnabled;
  @NotEmpty(trim = true)
  private EditText belowThreshold;
  /**
   * Delays T2 and T3 may not exceed 65535 and the T2 iteration count may not exceed 255, or the
   * form fails validation.
   */
  @NotEmpty(trim = true)
  @Max(65535)
  private EditText delayT2;
  @NotEmpty(trim = true)
  @Max(255)
  private EditText delayT2Iterations;
  @NotEmpty(trim = true)
  @Max(65535)
  private EditText delayT3;
  private SwitchCompat relayStage2;
  private TabLayout actionTabs;

  @Override
  public int getLayoutId() {
    return R.layout.activity_out_range_alarm_list;
  }

  @Override
  protected int getAlarmType() {
    return 28;
  }

  // The 0x72 record needs every flag, and thresholds to show
  @Override
  protected ModuleSettings newAlarm(ConfigNode node) {
    ModuleSettings nodeAlarm = super.newAlarm(node);
    // A new alarm starts with both thresholds and relay stage 2 switched off, so nothing is
    // enabled until the user turns a switch on.
    nodeAlarm.aboveActionThresholdEnabled = false;
    nodeAlarm.belowActionThresholdEnabled = false;
    nodeAlarm.alarmRelayStage2Enabled = false;
    nodeAlarm.aboveActionThreshold = 0.0;
    nodeAlarm.belowActionThreshold = 0.0;
    return nodeAlarm;
  }

  @Override
  protected void initViews() {
    aboveEnabled.setChecked(alarm.aboveActionThresholdEnabled);
    setDoubleText(aboveThreshold, alarm.aboveActionThreshold);
    belowEnabled.setChecked(alarm.belowActionThresholdEnabled);
    setDoubleText(belowThreshold, alarm.belowActionThreshold);
    setIntText(delayT2, alarm.delayT2);
    setIntText(delayT2Iterations, alarm.delayT2Iterations);
    setIntText(delayT3, alarm.delayT3);
    relayStage2.setChecked(alarm.alarmRelayStage2Enabled);
    super.initViews();
  }

  @Override
  protected void collectInput() {
    super.collectInput();
    alarm.aboveActionThresholdEnabled = aboveEnabled.isChecked();
    // Each threshold is read whether or not its switch is on, so a disabled threshold keeps the
    // number typed in.
    alarm.aboveActionThreshold = getDouble(aboveThreshold);
    alarm.belowActionThresholdEnabled = belowEnabled.isChecked();
    alarm.belowActionThreshold = getDouble(belowThreshold);
    alarm.delayT2 = getInt(delayT2);
    alarm.delayT2Iterations = getInt(delayT2Iterations);
    alarm.delayT3 = getInt(delayT3);
    alarm.alarmRelayStage2Enabled = relayStage2.isChecked();
  }

  // Tab 0 shows the inputs, tab 1 the outputs.
  @Override
  protected List<CompositeKey> getShownActions() {
    // Any position other than 0 shows the output actions, including -1 when no tab is selected.
    return actionTabs.getSelectedTabPosition() == 0 ? alarm.inputActions : alarm.outputActions;
  }

  @Override
  protected void findViews() {
    super.findViews();
    aboveEnabled = findViewById(R.id.switch_alarm_above_threshold);
    aboveThreshold = findViewById(R.id.edittext_alarm_above_threshold);
    belowEnabled = findViewById(R.id.switch_alarm_below_threshold);
    belowThreshold = findViewById(R.id.edittext_alarm_below_threshold);
    delayT2 = findViewById(R.id.edittext_alarm_delay_t2);
    delayT2Iterations = findViewById(R.id.edittext_alarm_delay_t2_iterations);
    delayT3 = findViewById(R.id.edittext_alarm_delay_t3);
    relayStage2 = findViewById(R.id.switch_alarm_relay_stage_2);
    actionTabs = findViewById(R.id.tablayout_alarm_actions);
    // The inputs tab is added first so it sits at position 0, as getShownActions expects. Swapping
    // these two lines swaps the lists.
    actionTabs.addTab(actionTabs.newTab().setText(R.string.alarm_input_actions));
    actionTabs.addTab(actionTabs.newTab().setText(R.string.alarm_output_actions));
    actionTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Only a change of tab refreshes the list. Reselecting the current tab leaves it as it is.
        showActions();
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setTitle(R.string.new_out_of_ranget_alarm_folder);
  }
}

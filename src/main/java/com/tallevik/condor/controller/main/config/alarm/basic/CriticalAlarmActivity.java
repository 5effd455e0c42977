package com.tallevik.condor.controller.main.config.alarm.basic;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;

import com.mobsandgeeks.saripaar.annotation.Max;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.tallevik.condor.R;

import java.io.Serializable;
import java.util.List;

import unnamed.AlarmActionListFragment;
import unnamed.CompositeKey;
import unnamed.LocalDatabase;
import unnamed.ModuleSettings;
import unnamed.ValidatedActivity;

/**
 * Edits the critical alarm passed in under the "Alarm" extra (an Alarm row of type 12 to 22 with
 * its inputs and outputs loaded): the fields its 0x70 record carries (delay T1, reset mode, alarm
 * relay stage 1) and its output actions (0x71 records). Save stores it and returns RESULT_OK.
 */
public class CriticalAlarmActivity extends ValidatedActivity {

  // The device keeps delay T1 in 16 bits and the reset mode in 2 bits.
  @NotEmpty(trim = true)
  @Max(65535)
  private EditText delayT1;
  @NotEmpty(trim = true)
  @Max(3)
  private EditText resetMode;
  private SwitchCompat relayStage1;

  protected ModuleSettings alarm;

  @Override
  public int getLayoutId() {
    return R.layout.activity_critical_alarm;
  }

  @Override
  protected void readArguments() {
    alarm = (ModuleSettings) getSerializableExtra("Alarm");
  }

  @Override
  protected int computeStateHash() {
    return alarm.hashCode();
  }

  @Override
  protected void initViews() {
    setIntText(delayT1, alarm.delayT1);
    setIntText(resetMode, alarm.resetMode);
    relayStage1.setChecked(alarm.alarmRelayStage1Enabled);
    showActions();
  }

  @Override
  protected void collectInput() {
    alarm.delayT1 = getInt(delayT1);
    alarm.resetMode = getInt(resetMode);
    alarm.alarmRelayStage1Enabled = relayStage1.isChecked();
  }

  // The action list shown below the fields; the list fragment edits it in place.
  protected List<CompositeKey> getShownActions() {
    return alarm.outputActions;
  }

  protected final void showActions() {
    Bundle args = new Bundle();
    args.putSerializable(CompositeKey.TAG, (Serializable) getShownActions());
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.frame_alarm_actions, AlarmActionListFragment.newInstance(args))
        .commit();
  }

  // Rewrites the alarm row and replaces its actions: inputs are kind 0, outputs kind 1.
  protected void save(LocalDatabase database) {
    database.alarmDao.update(alarm);
    database.alarmActionDao.deleteByAlarmId(alarm.id);
    database.saveAlarmActions(alarm.id, alarm.inputActions, 0);
    database.saveAlarmActions(alarm.id, alarm.outputActions, 1);
  }

  private boolean saveAlarm() {
    LocalDatabase database = null;
    boolean saved = false;
    try {
      database = LocalDatabase.getInstance(this);
      database.beginTransaction();
      save(database);
      database.setTransactionSuccessful();
      saved = true;
    } catch (Exception e) {
      // a failed save is reported through the return value
    } finally {
      if (database != null) {
        database.endTransaction();
      }
    }
    return saved;
  }

  @Override
  protected void onFormValid() {
    collectInput();
    if (saveAlarm()) {
      finishWithOk();
    } else {
      showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_save_item));
    }
  }

  protected void findViews() {
    delayT1 = findViewById(R.id.edittext_alarm_delay_t1);
    resetMode = findViewById(R.id.edittext_alarm_reset_mode);
    relayStage1 = findViewById(R.id.switch_alarm_relay_stage_1);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupToolbar(getString(R.string.new_critical_alarm_folder));
    findViews();
    initViews();
  }
}

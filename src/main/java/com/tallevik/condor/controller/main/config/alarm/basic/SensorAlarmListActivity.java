package com.tallevik.condor.controller.main.config.alarm.basic;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.mobsandgeeks.saripaar.ValidationError;
import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfigNode;
import unnamed.LocalDatabase;
import unnamed.ModuleSettings;
import unnamed.SessionManager;
import unnamed.TextSpinnerAdapter;

/**
 * The sensor alarms of the session's configuration: one alarm (type 1, NodeId = the sensor; its
 * 0x70 record is addressed by the sensor's port) for each sensor, picked in the spinner and edited
 * with the fields of a critical alarm. Save rewrites all of them and returns RESULT_OK.
 */
public class SensorAlarmListActivity extends CriticalAlarmActivity {

  protected Integer configId;
  protected List<ModuleSettings> alarms;
  private List<ConfigNode> nodes;
  private Spinner nodeSpinner;
  private int shown;
  private int pending = -1;

  @Override
  public int getLayoutId() {
    return R.layout.activity_alarm_list;
  }

  protected int getAlarmType() {
    return 1;
  }

  // The sensors with a value (types 7, 8, 9 and 11), as the tree's check asks for
  protected List<ConfigNode> loadNodes(LocalDatabase database) {
    return database.loadVisibleChildren(configId);
  }

  protected ModuleSettings newAlarm(ConfigNode node) {
    ModuleSettings nodeAlarm = new ModuleSettings(getAlarmType(), configId);
    nodeAlarm.nodeId = node.getNodeId();
    return nodeAlarm;
  }

  // The node's stored alarm with its actions, or a new one
  @Override
  protected void readArguments() {
    LocalDatabase database = LocalDatabase.getInstance(this);
    configId = SessionManager.getInstance(this).session.configId;
    nodes = loadNodes(database);
    List<ModuleSettings> stored = database.alarmDao.getAllByConfigAndType(configId, getAlarmType());
    alarms = new ArrayList<>();
    for (ConfigNode node : nodes) {
      ModuleSettings nodeAlarm = newAlarm(node);
      for (ModuleSettings storedAlarm : stored) {
        if (node.getNodeId().equals(storedAlarm.nodeId)) {
          nodeAlarm = storedAlarm;
          nodeAlarm.inputActions = database.loadAlarmActions(storedAlarm.id, 0);
          nodeAlarm.outputActions = database.loadAlarmActions(storedAlarm.id, 1);
        }
      }
      alarms.add(nodeAlarm);
    }
    alarm = alarms.get(0);
  }

  @Override
  protected int computeStateHash() {
    return alarms.hashCode();
  }

  // The configuration's alarms of this type go, with their actions, and are inserted again.
  @Override
  protected void save(LocalDatabase database) {
    database.alarmDao.deleteByConfigAndType(configId, getAlarmType());
    for (ModuleSettings nodeAlarm : alarms) {
      database.saveAlarm(nodeAlarm);
    }
  }

  // Another node is shown only once the fields of the shown one are valid.
  @Override
  protected void onFormValid() {
    if (pending < 0) {
      super.onFormValid();
      return;
    }
    collectInput();
    shown = pending;
    pending = -1;
    alarm = alarms.get(shown);
    initViews();
  }

  @Override
  public void onValidationFailed(List<ValidationError> errors) {
    super.onValidationFailed(errors);
    pending = -1;
    nodeSpinner.setSelection(shown);
  }

  @Override
  protected void findViews() {
    super.findViews();
    nodeSpinner = findViewById(R.id.spinner_alarm_node);
    nodeSpinner.setAdapter(new TextSpinnerAdapter(this, nodes));
    nodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position != shown) {
          pending = position;
          validateAndSave();
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setTitle(R.string.new_sensor_failure_alarm_folder);
  }
}

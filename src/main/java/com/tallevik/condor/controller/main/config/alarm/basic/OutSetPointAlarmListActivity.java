package com.tallevik.condor.controller.main.config.alarm.basic;

import android.os.Bundle;

import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfigNode;
import unnamed.DeviceConfig;
import unnamed.LocalDatabase;

/**
 * The out-of-set-point alarms of the session's configuration: one alarm (type 23, NodeId = the
 * function; its 0x70 record is addressed 23 + the function's index) for each function.
 */
public class OutSetPointAlarmListActivity extends SensorAlarmListActivity {

  @Override
  protected int getAlarmType() {
    return 23;
  }

  @Override
  protected List<ConfigNode> loadNodes(LocalDatabase database) {
    List<ConfigNode> functions = new ArrayList<>();
    for (DeviceConfig function : database.controlFunctionDao.findByConfigurationId(configId)) {
      functions.add(database.treeNodeDao.findById(function.getNodeId()));
    }
    return functions;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setTitle(R.string.new_out_of_setpoint_alarm_folder);
  }
}

package com.tallevik.condor.controller.main.config.sensor;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.tallevik.condor.R;
import com.mobsandgeeks.saripaar.annotation.Max;
import com.mobsandgeeks.saripaar.annotation.Min;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import unnamed.AbstractSensorActivity;
import unnamed.ConfigOptions;
import unnamed.ValueSpinnerAdapter;

public class ModbusContactSensorActivity extends AbstractSensorActivity {
  // Data elements -------------------------------------------------------------
  public static final String TAG = "ModbusContactSensorActivity";
 /*
  * The device's Modbus mode, initialized from the intent's extras
  */
  private int modbusMode;
  private LinearLayout masterConfigLayout;

  /**
   * Allowed slave addresses run from 1 to 247, and function addresses from 0 to 9998.
   */
  @NotEmpty(trim = true) @Min(1) @Max(247) private EditText slaveAddressEdit;
  @NotEmpty(trim = true) @Min(0) @Max(9998) private EditText functionAddressEdit;

  private Spinner functionCodeSpinner;
  // Activity functions --------------------------------------------------------
  @Override
  public final int getLayoutId() {
    return R.layout.activity_modbus_contact_sensor;
  }

  @Override
  protected final void initViews() {
    setText(nameEdit, node.getName());
    setIntText(delayEdit, node.delay);
    setSpinnerValue(portSpinner, node.portAddress);

    // The master settings only apply in master mode
    if (modbusMode == ConfigOptions.ModbusMode.MASTER_ENABLED.getValue()) {
      // The slave address, function address and function code are stored in modbusSlaveAddress,
      // modbusFunctionAddress and modbusFunctionCode, the same node fields the analog screen uses.
      setIntText(slaveAddressEdit, node.modbusSlaveAddress);
      setIntText(functionAddressEdit, node.modbusFunctionAddress);
      setSpinnerValue(functionCodeSpinner, node.modbusFunctionCode);
    }
  }

  @Override
  protected final void collectInput() {
    node.setName(getText(nameEdit));
    node.delay = getInt(delayEdit);
    node.portAddress = ValueSpinnerAdapter.getSelectedValue(portSpinner);

    // Master fields are only written in master mode, so in any other mode the stored values stay as
    // they were.
    if (modbusMode == ConfigOptions.ModbusMode.MASTER_ENABLED.getValue()) {
      node.modbusSlaveAddress = getInt(slaveAddressEdit);
      node.modbusFunctionAddress = getInt(functionAddressEdit);
      node.modbusFunctionCode = ValueSpinnerAdapter.getSelectedValue(functionCodeSpinner);
    }
  }

  @Override
  protected final void onFormValid() {
    save();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The mode must be set before super.onCreate, because bindViews and initViews check it while
    // the views are being built.
    modbusMode = getIntent().getExtras().getInt("ModdusMode");
    super.onCreate(savedInstanceState);
  }

  @Override
  protected final void bindViews() {
    super.bindViews();

    portSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.IoChannel.values()));

    slaveAddressEdit = findViewById(R.id.editext_modbus_sensor_slave_address);
    functionAddressEdit = findViewById(R.id.edittext_modbus_sensor_function_address);
    functionCodeSpinner = findViewById(R.id.spinner_modbus_sensor_function_code);
    // The coil function list replaces the register list used by analog sensors.
    functionCodeSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.ModbusReadCoilFunction.values()));

    if (modbusMode == ConfigOptions.ModbusMode.MASTER_ENABLED.getValue()) {
      masterConfigLayout = findViewById(R.id.linear_layout_modbus_master_config);
      masterConfigLayout.setVisibility(View.VISIBLE);
    }
  }
}

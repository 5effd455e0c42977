/*
 * Edits the settings of a Modbus analog sensor held in the base class's node. initViews copies
 * node fields into the form, collectInput copies the form back into the node, and onFormValid then
 * saves. A conversion switch chooses between one direct value and a min/max mapping from reference
 * values to output values, and it swaps which of two layouts is shown. The unit labels next to the
 * value fields are rebuilt from the units text and the selected rate whenever either one changes.
 * The slave, function, data type and order fields are only read and written when modbusMode, taken
 * from the intent extras, equals MASTER_ENABLED.
 */
package com.tallevik.condor.controller.main.config.sensor;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallevik.condor.R;
import com.mobsandgeeks.saripaar.annotation.Max;
import com.mobsandgeeks.saripaar.annotation.Min;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import unnamed.AbstractSensorActivity;
import unnamed.ConfigOptions;
import unnamed.LabeledValues;
import unnamed.ValueSpinnerAdapter;

/**
 * Uses node, nameEdit, delayEdit and portSpinner, which all come from AbstractSensorActivity.
 */
public class ModbusAnalogSensorActivity extends AbstractSensorActivity {
  // Data elements -------------------------------------------------------------
  public static final String TAG = "ModbusAnalogSensorActivity";
 /*
  * The device's Modbus mode, initialized from the intent's extras
  */
  private int modbusMode;
  /*
  * View elements
  */

  private LinearLayout masterConfigLayout;
  /**
   * Shown when conversion is off; it holds the single current value field.
   */
  private LinearLayout directValueLayout;
  /**
   * Shown when conversion is on; it holds the min and max reference and output pairs.
   */
  private LinearLayout noDirectValueLayout;

  @NotEmpty(trim = true) private EditText unitsScalarEdit;
  /**
   * Offers the TimeUnitRate options; its selection becomes the rate part of every unit label.
   */
  private Spinner rateSpinner;

  /**
   * Checked means the min/max mapping is used, and unchecked means the single direct value.
   */
  private SwitchCompat conversionSwitch;
  /**
   * Only used with conversion off; its value is stored in node.maxValueGives.
   */
  @NotEmpty(trim = true) private EditText currentValueEdit;
  /**
   * Labels 46, 49 and 52 show the same unit text, set by both the units watcher and the rate
   * listener.
   */
  private TextView currentValueText;
  @NotEmpty(trim = true) private EditText minGivesEdit;
  @NotEmpty(trim = true) private EditText minReferenceEdit;
  private TextView minGivesText;
  @NotEmpty(trim = true) private EditText maxGivesEdit;
  @NotEmpty(trim = true) private EditText maxReferenceEdit;
  private TextView maxGivesText;

  /**
   * The Modbus slave address range of 1 to 247 is checked here; the validator skips the fields
   * while the master section stays hidden.
   */
  @NotEmpty(trim = true) @Min(1) @Max(247) private EditText slaveAddressEdit;
  /**
   * Allowed register addresses run from 0 to 9998.
   */
  @NotEmpty(trim = true) @Min(0) @Max(9998) private EditText functionAddressEdit;

  private Spinner functionCodeSpinner;
  private Spinner dataTypeSpinner;
  private Spinner dataOrderSpinner;
  // Activity functions --------------------------------------------------------
  @Override
  public final int getLayoutId() {
    return R.layout.activity_modbus_analog_sensor;
  }

  @Override
  protected final void initViews() {
    setText(nameEdit, node.getName());
    setIntText(delayEdit, node.delay);
    setText(unitsScalarEdit, node.unitsScalar);
    setSpinnerValue(portSpinner, node.portAddress);
    setSpinnerValue(rateSpinner, node.unitsRate);

    // initViews sets layout visibility itself as well, since setChecked only fires the change
    // listener when the state actually changes, so an unchecked node on an unchecked switch would
    // leave both layouts as they were.
    conversionSwitch.setChecked(node.dataConversion);
    if (node.dataConversion) {
      noDirectValueLayout.setVisibility(View.VISIBLE);
      setDoubleText(minReferenceEdit, node.minValueReference);
      setDoubleText(minGivesEdit, node.minValueGives);
      // The max reference value is stored in maxValueReference and the min reference in
      // minValueReference, so these fields only mean something together with collectInput.
      setDoubleText(maxReferenceEdit, node.maxValueReference);
      setDoubleText(maxGivesEdit, node.maxValueGives);
    } else {
      directValueLayout.setVisibility(View.VISIBLE);
      // The direct value shares node.maxValueGives with the max output value of the mapping, so
      // turning conversion on shows the old direct value as max gives.
      setDoubleText(currentValueEdit, node.maxValueGives);
    }

    // The master settings only apply in master mode
    if (modbusMode == ConfigOptions.ModbusMode.MASTER_ENABLED.getValue()) {
      // The spinners below are set from the node's stored values, which must be among the values
      // their adapters were built from in bindViews.
      setIntText(slaveAddressEdit, node.modbusSlaveAddress);
      setIntText(functionAddressEdit, node.modbusFunctionAddress);
      setSpinnerValue(functionCodeSpinner, node.modbusFunctionCode);
      setSpinnerValue(dataTypeSpinner, node.modbusDataType);
      setSpinnerValue(dataOrderSpinner, node.modbusDataOrder);
    }
  }

  @Override
  protected final void collectInput() {
    node.setName(getText(nameEdit));
    node.delay = getInt(delayEdit);
    node.unitsScalar = getText(unitsScalarEdit);
    // Spinner selections are stored as the chosen item's value, not its position.
    node.portAddress = ValueSpinnerAdapter.getSelectedValue(portSpinner);
    node.unitsRate = ValueSpinnerAdapter.getSelectedValue(rateSpinner);

    // Only the fields of the active branch are read back, matching the layout the switch left
    // visible.
    node.dataConversion = conversionSwitch.isChecked();
    if (node.dataConversion) {
      node.minValueReference = getDouble(minReferenceEdit);
      node.minValueGives = getDouble(minGivesEdit);
      node.maxValueReference = getDouble(maxReferenceEdit);
      node.maxValueGives = getDouble(maxGivesEdit);
    } else {
      // With conversion off, only maxValueGives is overwritten and minValueReference, minValueGives
      // and maxValueReference keep their previous values.
      node.maxValueGives = getDouble(currentValueEdit);
    }

    // Outside master mode the master fields are never read, so the node keeps whatever slave and
    // function settings it already had.
    if (modbusMode == ConfigOptions.ModbusMode.MASTER_ENABLED.getValue()) {
      node.modbusSlaveAddress = getInt(slaveAddressEdit);
      node.modbusFunctionAddress = getInt(functionAddressEdit);
      node.modbusFunctionCode = ValueSpinnerAdapter.getSelectedValue(functionCodeSpinner);
      node.modbusDataType = ValueSpinnerAdapter.getSelectedValue(dataTypeSpinner);
      node.modbusDataOrder = ValueSpinnerAdapter.getSelectedValue(dataOrderSpinner);
    }
  }

  @Override
  protected final void onFormValid() {
    // Runs only after the form passes validation, so the node is saved with the values
    // collectInput gathered.
    save();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The mode must be read before super.onCreate, since the base class builds the views and calls
    // bindViews and initViews, which both branch on it.
    modbusMode = getIntent().getExtras().getInt("ModdusMode");
    super.onCreate(savedInstanceState);
  }

  @Override
  protected final void bindViews() {
    // The calls below depend on views that the base class has already looked up.
    super.bindViews();

    // The base bindViews must run first because portSpinner is only guaranteed to exist once it
    // has returned.
    portSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.IoChannel.values()));

    // Input - Sensor Units Scalar
    unitsScalarEdit = findViewById(R.id.edit_sensor_units_scalar);
    // The labels are rebuilt on every keystroke rather than after editing ends.
    unitsScalarEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the rate from the spinner's current item, so this assumes the rate adapter is
        // already set and an item is selected.
        LabeledValues.LabeledValue item = (LabeledValues.LabeledValue) rateSpinner.getSelectedItem();
        // With no rate, the label is the units text alone.
        if (item.getValue() == ConfigOptions.TimeUnitRate.NONE.value) {
          currentValueText.setText(getText(unitsScalarEdit));

          minGivesText.setText(getText(unitsScalarEdit));
          maxGivesText.setText(getText(unitsScalarEdit));
        } else if (getText(unitsScalarEdit) != null) {
          // Example: units "M3" with a rate label "Hour" gives "m3/hour"; the whole label is
          // lowercased, including the units.
          String unitName = (getText(unitsScalarEdit) + "/" + getString(item.getLabelResId())).toLowerCase();
          currentValueText.setText(unitName);
          minGivesText.setText(unitName);
          maxGivesText.setText(unitName);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    // Input - Sensor Units Rate
    rateSpinner = findViewById(R.id.spinner_sensor_units_rate);
    rateSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.TimeUnitRate.values()));
    // Handles the other trigger, a new rate selection, with the same label logic as the units
    // watcher.
    rateSpinner.setOnItemSelectedListener((new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Uses the item at the new position rather than asking the spinner, so it sees the new
        // selection directly.
        LabeledValues.LabeledValue item = (LabeledValues.LabeledValue) parent.getItemAtPosition(pos);
        if (item.getValue() == ConfigOptions.TimeUnitRate.NONE.value) {
          currentValueText.setText(getText(unitsScalarEdit));

          minGivesText.setText(getText(unitsScalarEdit));
          maxGivesText.setText(getText(unitsScalarEdit));
        } else if (getText(unitsScalarEdit) != null) {
          String unitName = (getText(unitsScalarEdit) + "/" + getString(item.getLabelResId())).toLowerCase();
          currentValueText.setText(unitName);
          minGivesText.setText(unitName);
          maxGivesText.setText(unitName);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    }));

    directValueLayout = findViewById(R.id.linear_layout_modbus_direct_value_config);
    noDirectValueLayout = findViewById(R.id.linear_layout_modbus_no_direct_value_config);
    conversionSwitch = findViewById(R.id.switch_modbus_sensor_data_conversion);
    // Sets both layouts every time, so exactly one is visible after any toggle.
    conversionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          directValueLayout.setVisibility(View.GONE);
          noDirectValueLayout.setVisibility(View.VISIBLE);
        } else {
          directValueLayout.setVisibility(View.VISIBLE);
          noDirectValueLayout.setVisibility(View.GONE);
        }
      }
    });

    // Input - Current Value
    currentValueEdit = findViewById(R.id.edit_modbus_sensor_current_value);
    // Each text view here is the unit label beside its edit field.
    currentValueText = findViewById(R.id.text_modbus_sensor_current_value);

    minGivesEdit = findViewById(R.id.edit_modbus_sensor_min_value_gives);
    minReferenceEdit = findViewById(R.id.edit_modbus_sensor_min_value_reference);
    minGivesText = findViewById(R.id.text_modbus_sensor_min_value_gives);

    // Input - Max Reading
    maxGivesEdit = findViewById(R.id.edit_modbus_sensor_max_value_gives);
    maxReferenceEdit = findViewById(R.id.edit_modbus_sensor_max_value_reference);
    maxGivesText = findViewById(R.id.text_modbus_sensor_max_value_gives);

    // The master config section is hidden outside master mode; its fields are still looked up below
    // so that setup can reach them.
    if (modbusMode == ConfigOptions.ModbusMode.MASTER_ENABLED.getValue()) {
      // masterConfigLayout is only assigned in master mode; in any other mode it stays null and
      // nothing else reads it.
      masterConfigLayout = findViewById(R.id.linear_layout_modbus_master_config);
      masterConfigLayout.setVisibility(View.VISIBLE);
    }

    // These views are looked up in every mode, while initViews and collectInput only use them in
    // master mode.
    slaveAddressEdit = findViewById(R.id.editext_modbus_sensor_slave_address);
    functionAddressEdit = findViewById(R.id.edittext_modbus_sensor_function_address);
    functionCodeSpinner = findViewById(R.id.spinner_modbus_sensor_function_code);
    // The function code spinner lists the register read functions, unlike the contact sensor
    // screen, which lists coil functions.
    functionCodeSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.ModbusReadRegisterFunction.values()));
    dataTypeSpinner = findViewById(R.id.spinner_modbus_sensor_data_type);
    // Data type and data order choices come from the ModbusDataType and ModbusDataOrder enums, and
    // their values are stored in modbusDataType and modbusDataOrder.
    dataTypeSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.ModbusDataType.values()));
    dataOrderSpinner = findViewById(R.id.spinner_modbus_sensor_data_order);
    dataOrderSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.ModbusDataOrder.values()));

  }
}

package com.tallevik.condor.controller.main.config.sensor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallevik.condor.R;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import unnamed.AbstractSensorActivity;
import unnamed.ConfigOptions;
import unnamed.LabeledValues;
import unnamed.SensorNode;
import unnamed.ValueSpinnerAdapter;

public class PulseSensorActivity extends AbstractSensorActivity {
  public static final String TAG = "PulseSensorActivity";
  // Data elements -------------------------------------------------------------
  @NotEmpty(trim = true) private EditText unitsScalarEdit;
  private Spinner rateSpinner;

  @NotEmpty(trim = true) private EditText minValueEdit;
  private TextView minValueText;

  @NotEmpty(trim = true) private EditText maxFlowEdit;
  private TextView maxFlowText;

  private EditText minFlowEdit;
  private TextView minFlowText;

  Spinner pulseShapeSpinner;
  // Activity functions --------------------------------------------------------
  @Override
  public final int getLayoutId() {
    return R.layout.activity_pulse_sensor;
  }

  /**
   * Each field is filled only when the node value is non-null, so a new node leaves the layout
   * defaults in place.
   */
  @Override
  protected final void initViews() {
    // Sensor Name
    if (node.getName() != null) {
      nameEdit.setText(node.getName());
    }

    // Sensor Port
    if (node.portAddress != null) {
      portSpinner.setSelection(ValueSpinnerAdapter.positionOf(portSpinner, node.portAddress));
    }

    // Sensor Calculation Delay
    if (node.delay != null) {
      delayEdit.setText(node.delay.toString());
    }

    // Sensor Scalar Unit
    if (node.unitsScalar != null) {
      unitsScalarEdit.setText(node.unitsScalar);
    }

    // Sensor Units Rate
    if (node.unitsRate != null) {
      rateSpinner.setSelection(ValueSpinnerAdapter.positionOf(rateSpinner, node.unitsRate));
    }

    // Sensor Min Value/Reading
    if (node.minValueGives != null) {
      minValueEdit.setText(String.valueOf(node.minValueGives));
    }

    // Sensor Min Flow Gives
    if (node.getMinFlow() != null) {
      // The min flow field is filled from getMinFlow, while collectInput never saves it,
      // because the field is only derived from max flow.
      minFlowEdit.setText(String.valueOf(node.getMinFlow()));
    }

    // Sensor Max Flow Reading
    if (node.maxFlow != null) {
      maxFlowEdit.setText(String.valueOf(node.maxFlow));
    }

    // Sensor Pulse Shape Spinner
    if (node.pulseShape != null) {
      pulseShapeSpinner.setSelection(ValueSpinnerAdapter.positionOf(pulseShapeSpinner, node.pulseShape));
    }
  }

  @Override
  protected final void collectInput() {
    // Sensor Name
    node.setName(getText(nameEdit));
    // Sensor Calculation Delay
    node.delay = getInt(delayEdit);
    // Sensor Scalar Unit
    node.unitsScalar = getText(unitsScalarEdit);
    // Sensor Min Value/Reading
    node.minValueReference = 1.0;
    node.minValueGives = getDouble(minValueEdit);
    // Sensor Max Flow Reading
    node.maxFlow = getDouble(maxFlowEdit);
    // Sensor Port
    node.portAddress = ValueSpinnerAdapter.getSelectedValue(portSpinner);
    // Sensor Units Rate
    node.unitsRate = ValueSpinnerAdapter.getSelectedValue(rateSpinner);
    // Sensor Pulse Shape Spinner
    node.pulseShape = ValueSpinnerAdapter.getSelectedValue(pulseShapeSpinner);
  }

  @Override
  protected final void onFormValid() {
    save();
  }
  @Override
  protected final void bindViews() {
    super.bindViews();

    // Input - Sensor Units & Units Rate
    unitsScalarEdit = findViewById(R.id.edit_sensor_units_scalar);
    rateSpinner = findViewById(R.id.spinner_sensor_units_rate);

    // Input - Min Value / Reading
    minValueEdit = findViewById(R.id.edit_pulse_sensor_min_value_gives);
    minValueText = findViewById(R.id.text_pulse_sensor_min_value_gives);

    // Input - Max Flow Reading
    maxFlowEdit = findViewById(R.id.edit_pulse_sensor_max_flow);
    maxFlowText = findViewById(R.id.text_pulse_sensor_max_flow);

    // Input - Min Flow Gives
    minFlowEdit = findViewById(R.id.edit_pulse_sensor_min_flow);
    minFlowText = findViewById(R.id.text_pulse_sensor_min_flow);

    // Initialize ALL the spinners
    pulseShapeSpinner = findViewById(R.id.spinner_pulse_sensor_pulse_shape);

    // Pulse sensors list digital channels on the port spinner, not the IO channels the Modbus
    // screens use.
    portSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.DigitalChannel.values()));
    pulseShapeSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.EdgeType.values()));
    rateSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.TimeUnitRate.values()));

    // Sensor Rate Selection Listener. Updates the flow unit labels for rate changes.
    rateSpinner.setOnItemSelectedListener((new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        LabeledValues.LabeledValue item = (LabeledValues.LabeledValue) parent.getItemAtPosition(pos);
        if (item.getValue() == ConfigOptions.TimeUnitRate.NONE.value) {

          minFlowText.setText(getText(unitsScalarEdit));
          maxFlowText.setText(getText(unitsScalarEdit));
        } else if (getText(unitsScalarEdit) != null) {
          String unitName = (getText(unitsScalarEdit) + "/" + getString(item.getLabelResId())).toLowerCase();
          minFlowText.setText(unitName);
          maxFlowText.setText(unitName);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    }));

    // Sensor Units Scalar Text Listener. Updates the unit labels for unit (scalar) changes.
    unitsScalarEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // getSelectedItem returns the current rate, which was set from its adapter earlier in this
        // setup.
        LabeledValues.LabeledValue item = (LabeledValues.LabeledValue) rateSpinner.getSelectedItem();
        if (item.getValue() == ConfigOptions.TimeUnitRate.NONE.value) {

          minFlowText.setText(getText(unitsScalarEdit));
          maxFlowText.setText(getText(unitsScalarEdit));
        } else if (getText(unitsScalarEdit) != null) {
          String unitName = (getText(unitsScalarEdit) + "/" + getString(item.getLabelResId())).toLowerCase();
          minFlowText.setText(unitName);
          maxFlowText.setText(unitName);
        }

        // The min value label always shows the lower-cased unit on its own, with no rate attached.
        minValueText.setText(s.toString().toLowerCase());
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    // Max Flow Text Listener. Derives the Min Flow from the Max Flow Reading
    maxFlowEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty max flow field shows "0.0" as the min flow instead of failing to parse.
        if (s.length() == 0) {
          minFlowEdit.setText("0.0");
        } else {
          // Text that is not yet a number, such as a lone "." or "-", shows "0.0" as well.
          try {
            minFlowEdit.setText(SensorNode.minFlow(Double.parseDouble(s.toString())).toString());
          } catch (NumberFormatException e) {
            minFlowEdit.setText("0.0");
          }
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }
}

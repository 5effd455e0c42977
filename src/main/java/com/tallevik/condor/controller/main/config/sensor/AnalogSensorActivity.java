/*
 * Configures an analog sensor node held by the inherited sensor activity. bindViews finds the
 * extra fields, fills the port spinner with analog channels and fills the rate spinner with time
 * unit rates. initViews copies any set node values into the form, and collectInput reads the form
 * back into the node before the inherited save runs. Two listeners keep the min and max unit
 * labels in step with the units text and the chosen rate.
 */
package com.tallevik.condor.controller.main.config.sensor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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

public class AnalogSensorActivity extends AbstractSensorActivity {

  public static final String TAG = "AnalogSensorActivity";

  @NotEmpty(trim = true)
  private EditText unitsScalarEdit;
  private Spinner unitsRateSpinner;
  /**
   * Saripaar limits stabilization time to 0 through 1000 and rejects a blank entry.
   */
  @Max(1000)
  @Min(0)
  @NotEmpty(trim = true)
  private EditText stabilizationTimeEdit;
  @NotEmpty(trim = true)
  private EditText minValueReferenceEdit;
  @NotEmpty(trim = true)
  private EditText minValueGivesEdit;
  @NotEmpty(trim = true)
  private EditText maxValueReferenceEdit;
  @NotEmpty(trim = true)
  private EditText maxValueGivesEdit;
  /**
   * Unit labels shown beside the min and max gives fields; collectInput never reads them back into
   * the node.
   */
  private TextView minValueGivesText;
  private TextView maxValueGivesText;

  @Override
  public final int getLayoutId() {
    return R.layout.activity_analog_sensor;
  }

  @Override
  protected final void initViews() {
    // Each field is filled only when the node holds a value, so a new node leaves the layout
    // defaults in place.
    if (this.node.getName() != null) {
      nameEdit.setText(this.node.getName());
    }
    if (this.node.portAddress != null) {
      // positionOf maps the stored port value to its spinner index.
      portSpinner.setSelection(
          ValueSpinnerAdapter
              .positionOf(portSpinner, this.node.portAddress));
    }
    if (this.node.delay != null) {
      // Delay goes in with toString and the other numbers with String.valueOf; both give the same
      // text for a non-null value.
      delayEdit.setText(this.node.delay.toString());
    }
    if (this.node.unitsScalar != null) {
      unitsScalarEdit.setText(this.node.unitsScalar);
    }
    if (this.node.unitsRate != null) {
      unitsRateSpinner.setSelection(
          ValueSpinnerAdapter
              .positionOf(unitsRateSpinner, this.node.unitsRate));
    }
    if (this.node.minValueReference != null) {
      // Doubles are written with String.valueOf, so a stored 2.0 shows as "2.0".
      minValueReferenceEdit.setText(String.valueOf(this.node.minValueReference));
    }
    if (this.node.minValueGives != null) {
      minValueGivesEdit.setText(String.valueOf(this.node.minValueGives));
    }
    if (this.node.maxValueReference != null) {
      maxValueReferenceEdit.setText(String.valueOf(this.node.maxValueReference));
    }
    if (this.node.maxValueGives != null) {
      maxValueGivesEdit.setText(String.valueOf(this.node.maxValueGives));
    }
    if (this.node.stabilizationTime != null) {
      stabilizationTimeEdit.setText(String.valueOf(node.stabilizationTime));
    }
  }

  @Override
  protected final void collectInput() {
    node.setName(getText(nameEdit));
    // Delay and stabilization time go through getInt, while the four reference and gives fields
    // go through getDouble.
    node.delay = getInt(delayEdit);
    node.unitsScalar = getText(unitsScalarEdit);
    node.minValueReference = getDouble(minValueReferenceEdit);
    node.minValueGives = getDouble(minValueGivesEdit);
    node.maxValueReference = getDouble(maxValueReferenceEdit);
    node.maxValueGives = getDouble(maxValueGivesEdit);
    node.stabilizationTime = getInt(stabilizationTimeEdit);
    // The spinners store the selected entry's value, not its position.
    node.portAddress = ValueSpinnerAdapter.getSelectedValue(portSpinner);
    node.unitsRate = ValueSpinnerAdapter.getSelectedValue(unitsRateSpinner);
  }

  @Override
  protected final void onFormValid() {
    // Persisting the node is left to the inherited save.
    save();
  }

  @Override
  protected final void bindViews() {
    // The view lookups and adapter setup happen here, after super.bindViews, which binds
    // portSpinner, because the spinner is used right after.
    super.bindViews();

    unitsScalarEdit = findViewById(R.id.edit_sensor_units_scalar);
    unitsRateSpinner = findViewById(R.id.spinner_sensor_units_rate);
    minValueReferenceEdit = findViewById(R.id.edit_analog_sensor_min_value_reference);
    minValueGivesEdit = findViewById(R.id.edit_analog_sensor_min_value_gives);
    minValueGivesText = findViewById(R.id.text_analog_sensor_min_value_gives);
    maxValueReferenceEdit = findViewById(R.id.edit_analog_sensor_max_value_reference);
    maxValueGivesEdit = findViewById(R.id.edit_analog_sensor_max_value_gives);
    maxValueGivesText = findViewById(R.id.text_analog_sensor_max_value_gives);
    stabilizationTimeEdit = findViewById(
        R.id.edittext_analog_sensor_stabilization_time);

    // The positionOf calls in initViews need these adapters in place.
    portSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.AnalogChannel.values()));
    unitsRateSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.TimeUnitRate.values()));
    unitsRateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public final void onItemSelected(final AdapterView<?> parent,
                                       final View view, final int position, final long id) {
        LabeledValues.LabeledValue item =
            (LabeledValues.LabeledValue) parent.getItemAtPosition(position);
        // With the NONE rate the labels show the units text unchanged. Otherwise they show
        // units/rate label in lower case; for example, units "L" and a rate label "Min" give
        // "l/min". If the units text reads as null under any other rate, the labels keep their
        // last text.
        if (item.getValue() == ConfigOptions.TimeUnitRate.NONE.value) {
          minValueGivesText.setText(getText(unitsScalarEdit));
          maxValueGivesText.setText(getText(unitsScalarEdit));
        } else if (getText(unitsScalarEdit) != null) {
          // The rate label is a string resource looked up by id each time, so it follows the
          // device language.
          String text = getText(unitsScalarEdit) + "/" + getString(item.getLabelResId());
          minValueGivesText.setText(text.toLowerCase());
          maxValueGivesText.setText(text.toLowerCase());
        }
      }

      @Override
      public final void onNothingSelected(final AdapterView<?> parent) {
      }
    });

    // Only onTextChanged acts; the other two callbacks are required by TextWatcher.
    this.unitsScalarEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public final void beforeTextChanged(final CharSequence s,
                                          final int start, final int count, final int after) {
      }

      @Override
      public final void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
        // Mirrors the spinner listener but reads the current rate from the spinner, so the labels
        // also follow typing in the units field.
        LabeledValues.LabeledValue item =
            (LabeledValues.LabeledValue) unitsRateSpinner.getSelectedItem();
        if (item.getValue() == ConfigOptions.TimeUnitRate.NONE.value) {
          minValueGivesText.setText(getText(unitsScalarEdit));
          maxValueGivesText.setText(getText(unitsScalarEdit));
        } else if (getText(unitsScalarEdit) != null) {
          String text = getText(unitsScalarEdit) + "/" + getString(item.getLabelResId());
          minValueGivesText.setText(text.toLowerCase());
          maxValueGivesText.setText(text.toLowerCase());
        }
      }

      @Override
      public final void afterTextChanged(final Editable s) {
      }
    });
  }
}

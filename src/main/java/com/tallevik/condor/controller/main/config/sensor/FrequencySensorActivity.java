/*
 * Configures a frequency sensor node held by the inherited sensor activity. bindViews finds the
 * units and min/max fields, fills the port spinner with TTL channels and fills the rate spinner
 * with time unit rates. initViews copies set node values into the form, and collectInput writes
 * the form back before the inherited save runs. A spinner listener and a text watcher apply one
 * rule to the min and max unit labels.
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
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import unnamed.AbstractSensorActivity;
import unnamed.ConfigOptions;
import unnamed.LabeledValues;
import unnamed.ValueSpinnerAdapter;

public class FrequencySensorActivity extends AbstractSensorActivity {

  public static final String TAG = "FrequencySensorActivity";

  /**
   * Saripaar rejects blank or whitespace-only text in each annotated field.
   */
  @NotEmpty(trim = true)
  private EditText unitsScalarEdit;
  private Spinner unitsRateSpinner;
  @NotEmpty(trim = true)
  private EditText minValueReferenceEdit;
  @NotEmpty(trim = true)
  private EditText minValueGivesEdit;
  @NotEmpty(trim = true)
  private EditText maxValueReferenceEdit;
  @NotEmpty(trim = true)
  private EditText maxValueGivesEdit;
  /**
   * Display-only unit labels; collectInput does not read them.
   */
  private TextView minValueGivesText;
  private TextView maxValueGivesText;

  @Override
  public final int getLayoutId() {
    return R.layout.activity_frequency_sensor;
  }

  @Override
  protected final void initViews() {
    // Only set node values are written, so a new node keeps the layout defaults.
    if (this.node.getName() != null) {
      nameEdit.setText(this.node.getName());
    }
    if (this.node.portAddress != null) {
      portSpinner.setSelection(ValueSpinnerAdapter
          .positionOf(portSpinner, this.node.portAddress));
    }
    if (this.node.delay != null) {
      delayEdit.setText(this.node.delay.toString());
    }
    if (this.node.unitsScalar != null) {
      unitsScalarEdit.setText(this.node.unitsScalar);
    }
    if (this.node.unitsRate != null) {
      // positionOf turns the stored rate value into the spinner index; it needs the adapter set in
      // bindViews.
      unitsRateSpinner.setSelection(ValueSpinnerAdapter
          .positionOf(unitsRateSpinner, this.node.unitsRate));
    }
    if (this.node.minValueReference != null) {
      // String.valueOf shows a stored double such as 5.0 as "5.0".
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
  }

  @Override
  protected final void collectInput() {
    node.setName(getText(nameEdit));
    // Delay is parsed as an int, and the four reference and gives fields are parsed as doubles.
    node.delay = getInt(this.delayEdit);
    node.unitsScalar = getText(this.unitsScalarEdit);
    node.minValueReference = getDouble(this.minValueReferenceEdit);
    node.minValueGives = getDouble(this.minValueGivesEdit);
    node.maxValueReference = getDouble(this.maxValueReferenceEdit);
    node.maxValueGives = getDouble(this.maxValueGivesEdit);
    // Both spinners yield the selected entry's value rather than its position.
    node.portAddress = ValueSpinnerAdapter.getSelectedValue(this.portSpinner);
    node.unitsRate = ValueSpinnerAdapter.getSelectedValue(this.unitsRateSpinner);
  }

  @Override
  protected final void onFormValid() {
    // Saving the node is left to the inherited save.
    save();
  }

  @Override
  protected final void bindViews() {
    // Runs first because portSpinner, used below, is bound there.
    super.bindViews();

    unitsScalarEdit = findViewById(R.id.edit_sensor_units_scalar);
    unitsRateSpinner = findViewById(R.id.spinner_sensor_units_rate);
    minValueReferenceEdit = findViewById(
        R.id.edit_frequency_sensor_min_value_reference);
    minValueGivesEdit = findViewById(R.id.edit_frequency_sensor_min_value_gives);
    minValueGivesText = findViewById(R.id.text_frequency_sensor_min_value_gives);
    maxValueReferenceEdit = findViewById(
        R.id.edit_frequency_sensor_max_value_reference);
    maxValueGivesEdit = findViewById(R.id.edit_frequency_sensor_max_value_gives);
    maxValueGivesText = findViewById(R.id.text_frequency_sensor_max_value_gives);

    this.portSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.TtlChannel.values()));
    this.unitsRateSpinner.setAdapter(
        new ValueSpinnerAdapter(this, ConfigOptions.TimeUnitRate.values()));
    this.unitsRateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public final void onItemSelected(final AdapterView<?> parent,
                                       final View view, final int position, final long id) {
        LabeledValues.LabeledValue item =
            (LabeledValues.LabeledValue) parent.getItemAtPosition(position);
        // NONE shows the units text as is, and any other rate shows units/rate in lower case; for
        // example, units "Pulses" with a rate label "Sec" give "pulses/sec". A null units text
        // under any other rate leaves the labels unchanged.
        if (item.getValue() == ConfigOptions.TimeUnitRate.NONE.value) {
          minValueGivesText.setText(getText(unitsScalarEdit));
          maxValueGivesText.setText(getText(unitsScalarEdit));
        } else if (getText(unitsScalarEdit) != null) {
          // The label comes from a string resource, so it is resolved in the current locale.
          String text = getText(unitsScalarEdit) + "/" + getString(item.getLabelResId());
          minValueGivesText.setText(text.toLowerCase());
          maxValueGivesText.setText(text.toLowerCase());
        }
      }

      @Override
      public final void onNothingSelected(final AdapterView<?> parent) {
      }
    });

    // Only onTextChanged does anything; the other callbacks exist to satisfy TextWatcher.
    unitsScalarEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public final void beforeTextChanged(final CharSequence s,
                                          final int start, final int count, final int after) {
      }

      @Override
      public final void onTextChanged(final CharSequence s, final int start,
                                      final int before, final int count) {
        // Applies the same rule as the spinner listener, with the rate taken from the spinner's
        // current selection, so edits to the units text update the labels.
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

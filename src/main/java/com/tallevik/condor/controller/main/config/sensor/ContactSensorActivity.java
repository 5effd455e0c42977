/*
 * Configures a contact sensor node with only a name, a port and a delay. bindViews puts the
 * digital channels into the port spinner, initViews fills set node values into the form,
 * collectInput writes them back, and onFormValid hands off to the inherited save.
 */
package com.tallevik.condor.controller.main.config.sensor;

import com.tallevik.condor.R;

import unnamed.AbstractSensorActivity;
import unnamed.ConfigOptions;
import unnamed.ValueSpinnerAdapter;

public class ContactSensorActivity extends AbstractSensorActivity {

  public static final String TAG = "ContactSensorActivity";

  @Override
  public final int getLayoutId() {
    return R.layout.activity_contact_sensor;
  }

  @Override
  protected final void initViews() {
    if (node.getName() != null) {
      nameEdit.setText(node.getName());
    }
    // A null port leaves the spinner at its default position.
    if (node.portAddress != null) {
      portSpinner.setSelection(
          ValueSpinnerAdapter.positionOf(portSpinner, node.portAddress));
    }
    if (node.delay != null) {
      delayEdit.setText(node.delay.toString());
    }
  }

  @Override
  protected final void collectInput() {
    node.setName(getText(nameEdit));
    node.delay = getInt(delayEdit);
    node.portAddress = ValueSpinnerAdapter.getSelectedValue(portSpinner);
  }

  @Override
  protected final void onFormValid() {
    save();
  }

  @Override
  protected final void bindViews() {
    super.bindViews();

    // Set after super.bindViews, which supplies portSpinner.
    portSpinner.setAdapter(new ValueSpinnerAdapter(this, ConfigOptions.DigitalChannel.values()));
  }
}

/*
 * Edits a time set-point table handed in through the intent and returns it on save. readArguments
 * pulls the Channel out of the extras, and addTabs builds a setup tab from the whole table and
 * list and chart tabs from its rows. The save menu item checks the rows and the current tab before
 * sending the same Channel back with RESULT_OK.
 */
package com.tallevik.condor.controller.main.config.function.setpoint.time;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.tallevik.condor.R;

import java.io.Serializable;

import unnamed.Channel;
import unnamed.Measurement;
import unnamed.TabbedActivity;
import unnamed.TimeSetPointListFragment;
import unnamed.TimeSetPointSelectionFragment;
import unnamed.TimeSetPointTableNameFragment;

public class TimeSetPointTableTabActivity extends TabbedActivity {

  public static final String TAG = "TimeSetPointTableTabActivity";

  private Channel table;

  @Override
  protected final void readArguments() {
    // With no extras the table stays null, and computeStateHash and addTabs dereference it, so
    // callers must pass a Channel under Channel.CLASS_NAME.
    Bundle args = getIntent().getExtras();
    if (args != null) {
      table = (Channel) args.getSerializable(Channel.CLASS_NAME);
    }
  }

  @Override
  protected final int computeStateHash() {
    return table.hashCode();
  }

  @Override
  protected final void addTabs() {
    Bundle bundle = new Bundle();
    bundle.putSerializable(Channel.CLASS_NAME, table);
    addTab(TimeSetPointTableNameFragment.newInstance(bundle), true, getString(R.string.setup));

    // The list and chart tabs share the same arguments bundle
    Bundle rows = new Bundle();
    rows.putSerializable(Measurement.CLASS_NAME, (Serializable) table.rows);
    addTab(TimeSetPointListFragment.newInstance(rows), true, getString(R.string.time_set_point));

    addTab(TimeSetPointSelectionFragment.newInstance(rows), true, getString(R.string.chart));
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupToolbar(getString(R.string.title_time_setpoint_table_config_activity));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() != R.id.action_save_element) {
      return super.onOptionsItemSelected(item);
    }

    // An empty row list blocks saving before tab validation runs. True is returned on every path,
    // so the save item counts as handled even when nothing is saved.
    if (this.table.rows.isEmpty()) {
      showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_no_actions));
    } else if (validateCurrentTab()) {
      Intent data = new Intent();
      data.putExtra(Channel.CLASS_NAME, this.table);
      setResult(RESULT_OK, data);
      finish();
    }
    return true;
  }
}

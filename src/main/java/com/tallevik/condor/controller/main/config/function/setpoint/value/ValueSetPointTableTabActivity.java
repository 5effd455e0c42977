/*
 * Edits a value set-point table passed in the intent's extras and returns it when saved. The
 * Channel read in readArguments feeds a setup tab, while its rows go to a list tab and a chart
 * tab. The save action needs at least two rows and a valid current tab before the Channel is sent
 * back with RESULT_OK and the activity finishes.
 */
package com.tallevik.condor.controller.main.config.function.setpoint.value;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.tallevik.condor.R;

import java.io.Serializable;

import unnamed.Channel;
import unnamed.Measurement;
import unnamed.TabbedActivity;
import unnamed.ValueSetPointListFragment;
import unnamed.ValueSetPointSelectionFragment;
import unnamed.ValueSetpointFragment;

public class ValueSetPointTableTabActivity extends TabbedActivity {

  public static final String TAG = "ValueSetPointTableTabActivity";

  private Channel table;

  @Override
  protected final void readArguments() {
    Bundle args = getIntent().getExtras();
    if (args != null) {
      // Stays null when the intent carries no extras; computeStateHash and addTabs rely on it
      // being set.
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
    addTab(ValueSetpointFragment.newInstance(bundle), true, getString(R.string.setup));

    // The list and chart tabs share the same arguments bundle
    Bundle rows = new Bundle();
    rows.putSerializable(Measurement.CLASS_NAME, (Serializable) table.rows);
    addTab(ValueSetPointListFragment.newInstance(rows), true,
        getString(R.string.value_set_point));

    addTab(ValueSetPointSelectionFragment.newInstance(rows), true, getString(R.string.chart));
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupToolbar(getString(R.string.title_value_setpoint_table_config_activity));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() != R.id.action_save_element) {
      return super.onOptionsItemSelected(item);
    }

    // At least two rows are needed. With one row the snackbar shows and nothing is returned; with
    // two the current tab is validated next.
    if (this.table.rows.size() < 2) {
      showErrorSnackbar(findViewById(android.R.id.content),
          getString(R.string.error_min_value_set_point));
    } else if (validateCurrentTab()) {
      Intent data = new Intent();
      data.putExtra(Channel.CLASS_NAME, this.table);
      setResult(RESULT_OK, data);
      finish();
    }
    return true;
  }
}

package com.tallevik.condor.controller.main.config.action.timeaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.tallevik.condor.R;

import java.io.Serializable;

import unnamed.Channel;
import unnamed.Measurement;
import unnamed.TabbedActivity;
import unnamed.TimeActionListFragment;
import unnamed.TimeActionTableFragment;

/**
 * Tab screen that edits a time-action table held in a Channel and returns the edited Channel to
 * the caller on save.
 */
public class TimeActionTableTabActivity extends TabbedActivity {

  public static final String TAG = "TimeActionTableTabActivity";

  private Channel table;

  @Override
  protected final void readArguments() {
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
    Bundle tableArgs = new Bundle();
    tableArgs.putSerializable(Channel.CLASS_NAME, table);
    addTab(TimeActionTableFragment.newInstance(tableArgs), true, getString(R.string.setup));

    Bundle rowsArgs = new Bundle();
    rowsArgs.putSerializable(Measurement.CLASS_NAME, (Serializable) table.rows);
    addTab(TimeActionListFragment.newInstance(rowsArgs), true, getString(R.string.time_action));
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupToolbar(getString(R.string.title_time_action_table_config_activity));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() != R.id.action_save_element) {
      return super.onOptionsItemSelected(item);
    }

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

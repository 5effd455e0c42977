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

  private Channel item;

  @Override
  protected final void readArguments() {
    Bundle args = getIntent().getExtras();
    if (args != null) {
      item = (Channel) args.getSerializable(Channel.CLASS_NAME);
    }
  }

  @Override
  protected final int computeStateHash() {
    return item.hashCode();
  }

  @Override
  protected final void addTabs() {
    Bundle bundle = new Bundle();
    bundle.putSerializable(Channel.CLASS_NAME, item);
    addTab(TimeActionTableFragment.newInstance(bundle), true, getString(R.string.setup));

    Bundle bundle2 = new Bundle();
    bundle2.putSerializable(Measurement.CLASS_NAME, (Serializable) item.rows);
    addTab(TimeActionListFragment.newInstance(bundle2), true, getString(R.string.time_action));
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

    if (this.item.rows.isEmpty()) {
      showErrorSnackbar(findViewById(android.R.id.content), getString(R.string.error_no_actions));
    } else if (validateCurrentTab()) {
      Intent data = new Intent();
      data.putExtra(Channel.CLASS_NAME, this.item);
      setResult(RESULT_OK, data);
      finish();
    }
    return true;
  }
}

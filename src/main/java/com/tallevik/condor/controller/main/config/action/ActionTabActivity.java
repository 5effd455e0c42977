/*
 * Shows three action lists (by sensor, by contact and by time) as tabs and hands them back on
 * save. readArguments takes each list from the launch extras under AlarmLimit.TAG, IntTriple.TAG
 * and Channel.CLASS_NAME. addTabs passes each list to its fragment under the same key. The save
 * menu item returns all three lists under those keys with RESULT_OK.
 */
package com.tallevik.condor.controller.main.config.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.tallevik.condor.R;

import java.io.Serializable;
import java.util.List;

import unnamed.AlarmLimit;
import unnamed.Channel;
import unnamed.ContactActionListFragment;
import unnamed.IntTriple;
import unnamed.SensorActionListFragment;
import unnamed.TabbedActivity;
import unnamed.TimeActionTableTabFragment;

public class ActionTabActivity extends TabbedActivity {

  public static final String ACTION_TAG = "ActionTabActivity";

  private List<AlarmLimit> sensorActions;
  private List<IntTriple> contactActions;
  private List<Channel> timeActions;

  @Override
  protected final void readArguments() {
    Bundle extras = getIntent().getExtras();
    // With no extras, all three lists stay null.
    if (extras != null) {
      sensorActions = (List<AlarmLimit>) extras.getSerializable(AlarmLimit.TAG);
      contactActions = (List<IntTriple>) extras.getSerializable(IntTriple.TAG);
      timeActions = (List<Channel>) extras.getSerializable(Channel.CLASS_NAME);
    }
  }

  @Override
  protected final int computeStateHash() {
    // Adds the three list hashes; the int sum wraps silently past Integer.MAX_VALUE.
    return sensorActions.hashCode() + contactActions.hashCode() + timeActions.hashCode();
  }

  @Override
  protected final void addTabs() {
    Bundle sensorArgs = new Bundle();
    // Bundle needs a Serializable, so the List is cast. This holds because the list arrived
    // through serializable extras.
    sensorArgs.putSerializable(AlarmLimit.TAG, (Serializable) sensorActions);
    addTab(SensorActionListFragment.newInstance(sensorArgs), true, getString(R.string.by_sensor));

    Bundle contactArgs = new Bundle();
    contactArgs.putSerializable(IntTriple.TAG, (Serializable) contactActions);
    addTab(ContactActionListFragment.newInstance(contactArgs), true, getString(R.string.by_contact));

    Bundle timeArgs = new Bundle();
    timeArgs.putSerializable(Channel.CLASS_NAME, (Serializable) timeActions);
    addTab(TimeActionTableTabFragment.newInstance(timeArgs), true, getString(R.string.by_time));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupToolbar(getString(R.string.title_action_tabs_activity));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Returns the lists this activity holds, under the same three keys the caller supplied them
      // with.
      case R.id.action_save_element:
        Intent returnIntent = new Intent();
        returnIntent.putExtra(AlarmLimit.TAG, (Serializable) sensorActions);
        returnIntent.putExtra(IntTriple.TAG, (Serializable) contactActions);
        returnIntent.putExtra(Channel.CLASS_NAME, (Serializable) timeActions);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        return true;
      default:
    }
    // Any other menu item is handled by the base class.
    return super.onOptionsItemSelected(item);
  }
}

/*
 * Lets the user edit the FlaggedNode passed in the "Node" extra across three tabs: analog input
 * rate, time rate tables and value rate tables. On save, if the current tab validates, it returns
 * the node under the same "Node" key.
 */
package com.tallevik.condor.controller.main.config.datalogger.rate;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.tallevik.condor.R;

import java.io.Serializable;

import unnamed.AnalogInputRateFragment;
import unnamed.Channel;
import unnamed.FlaggedNode;
import unnamed.TabbedActivity;
import unnamed.TimeRateTableFragment;
import unnamed.ValueRateTableTabFragment;

public class DynamicRateTabActivity extends TabbedActivity {

    private FlaggedNode node;

    @Override
    protected final void readArguments() {
        // The cast throws if the extra holds another type. A missing extra leaves node null, and
        // computeStateHash and addTabs then throw.
        this.node = (FlaggedNode) getSerializableExtra("Node");
    }

    @Override
    protected final int computeStateHash() {
        // The state hash is just the node's hashCode, so it tracks whatever FlaggedNode includes
        // in that hash.
        return this.node.hashCode();
    }

    @Override
    protected final void addTabs() {
        Bundle analog = new Bundle();
        analog.putSerializable("Node", this.node);
        this.addTab(AnalogInputRateFragment.newInstance(analog), true, this.getString(R.string.datalog_channel_analog_rate));

        Bundle timeTables = new Bundle();
        // The time and value tabs get only the node's table lists, not the node, under
        // Channel.CLASS_NAME. The Serializable casts fail at runtime if a list type is not
        // serializable.
        timeTables.putSerializable(Channel.CLASS_NAME, (Serializable) this.node.timeRateTables);
        this.addTab(TimeRateTableFragment.newInstance(timeTables), true, this.getString(R.string.datalog_channel_time_rate));

        Bundle valueTables = new Bundle();
        valueTables.putSerializable(Channel.CLASS_NAME, (Serializable) this.node.valueRateTables);
        this.addTab(ValueRateTableTabFragment.newInstance(valueTables), true, this.getString(R.string.datalog_channel_value_rate));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupToolbar(this.getString(R.string.title_dynamic_rate_activity));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_save_element) {
            return super.onOptionsItemSelected(item);
        }
        // If the current tab fails validation, the click is still consumed by returning true and
        // the activity stays open.
        if (this.validateCurrentTab()) {
            Intent i = new Intent();
            i.putExtra("Node", this.node);
            this.setResult(RESULT_OK, i);
            this.finish();
        }

        return true;
    }
}

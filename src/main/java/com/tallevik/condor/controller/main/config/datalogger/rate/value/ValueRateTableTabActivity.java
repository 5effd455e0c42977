/*
 * Lets the user edit one value rate table, a Channel passed under Channel.CLASS_NAME, across a
 * setup tab, a value rate list tab and a chart tab. The setup tab receives the whole channel, and
 * the other two receive its rows. Save checks the row count first, then validates the current tab,
 * then returns the channel as the activity result.
 */
package com.tallevik.condor.controller.main.config.datalogger.rate.value;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.tallevik.condor.R;

import java.io.Serializable;

import unnamed.Channel;
import unnamed.Measurement;
import unnamed.RateSetPointTableFragment;
import unnamed.TabbedActivity;
import unnamed.TimeRateSelectionFragment;
import unnamed.ValueRateListFragment;

/**
 * Tabbed editor for a value rate table; saving needs at least two measurements.
 */
public class ValueRateTableTabActivity extends TabbedActivity {

    public static final String tag = ValueRateTableTabActivity.class.getSimpleName();
    private Channel rate;

    @Override
    protected final void readArguments() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If there are no extras, rate stays null, and the later calls to computeStateHash and
            // addTabs throw NullPointerException.
            this.rate = (Channel) extras.getSerializable(Channel.CLASS_NAME);
        }
    }

    @Override
    protected final int computeStateHash() {
        // The hash comes from the channel's own hashCode.
        return this.rate.hashCode();
    }

    @Override
    protected final void addTabs() {
        Bundle info = new Bundle();
        info.putSerializable(Channel.CLASS_NAME, this.rate);
        this.addTab(RateSetPointTableFragment.newInstance(info), true, this.getString(R.string.setup));

        Bundle values = new Bundle();
        // The rate list and chart tabs share this one bundle of the channel's measurements.
        values.putSerializable(Measurement.CLASS_NAME, (Serializable) this.rate.rows);
        this.addTab(ValueRateListFragment.newInstance(values), true, this.getString(R.string.datalog_channel_value_rate));
        this.addTab(TimeRateSelectionFragment.newInstance(values), true, this.getString(R.string.chart));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupToolbar(this.getString(R.string.title_value_rate_table_config_activity));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_save_element) {
            return super.onOptionsItemSelected(item);
        }

        // A channel with zero or one row fails this check; for example, a single row shows the
        // minimum set point error. Tab validation runs only when there are two or more rows.
        if (this.rate.rows.size() < 2) {
            this.showErrorSnackbar(findViewById(android.R.id.content), this.getString(R.string.error_min_value_set_point));
        } else if (this.validateCurrentTab()) {
            Intent i = new Intent();
            // The result is returned under the input key, Channel.CLASS_NAME, and the activity
            // closes only on this branch.
            i.putExtra(Channel.CLASS_NAME, this.rate);
            this.setResult(RESULT_OK, i);
            this.finish();
        }

        return true;
    }
}

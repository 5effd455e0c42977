/*
 * Lets the user edit one time rate table, a Channel passed under Channel.CLASS_NAME, across a
 * setup tab, a time rate list tab and a chart tab. The setup tab gets the whole channel, while the
 * list and chart tabs share one bundle holding only its rows. Save returns the channel only when
 * it has at least one row and the current tab validates.
 */
package com.tallevik.condor.controller.main.config.datalogger.rate.time;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.tallevik.condor.R;

import java.io.Serializable;

import unnamed.Channel;
import unnamed.Measurement;
import unnamed.TabbedActivity;
import unnamed.TimeRateListFragment;
import unnamed.TimeRateTableNameFragment;
import unnamed.TimeSetPointSelectionFragment;

public class TimeRateTableTabActivity extends TabbedActivity {

    public static final String tag = TimeRateTableTabActivity.class.getSimpleName();
    private Channel rate;

    @Override
    protected final void readArguments() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, rate stays null, and computeStateHash and addTabs then throw
            // NullPointerException.
            this.rate = (Channel) extras.getSerializable(Channel.CLASS_NAME);
        }
    }

    @Override
    protected final int computeStateHash() {
        return this.rate.hashCode();
    }

    @Override
    protected final void addTabs() {
        Bundle info = new Bundle();
        info.putSerializable(Channel.CLASS_NAME, this.rate);
        this.addTab(TimeRateTableNameFragment.newInstance(info), true, this.getString(R.string.setup));

        Bundle values = new Bundle();
        // This single bundle is passed to both the list tab and the chart tab.
        values.putSerializable(Measurement.CLASS_NAME, (Serializable) this.rate.rows);
        this.addTab(TimeRateListFragment.newInstance(values), true, this.getString(R.string.time_rate));
        this.addTab(TimeSetPointSelectionFragment.newInstance(values), true, this.getString(R.string.chart));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupToolbar(this.getString(R.string.title_time_rate_table_config_activity));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_save_element) {
            return super.onOptionsItemSelected(item);
        }

        // The empty check runs before tab validation, so validateCurrentTab is skipped when there
        // are no rows. The user sees a snackbar and the activity stays open.
        if (this.rate.rows.isEmpty()) {
            this.showErrorSnackbar(findViewById(android.R.id.content), this.getString(R.string.error_no_actions));
        } else if (this.validateCurrentTab()) {
            Intent i = new Intent();
            // The result uses the same key as the input extra, so the caller reads the edited
            // channel back the same way it passed it in.
            i.putExtra(Channel.CLASS_NAME, this.rate);
            this.setResult(RESULT_OK, i);
            this.finish();
        }

        return true;
    }
}

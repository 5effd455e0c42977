package com.tallevik.condor.controller.main.bluetoothle.datalogger.chart;

import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.tallevik.condor.R;

import unnamed.BaseActivity;
import unnamed.Batch;
import unnamed.CsvExporter;
import unnamed.DataloggerChartFragment;

/**
 * Hosts one chart page per data log channel, with a tab per channel; the extra "DataLoggerInfo"
 * must be present and hold at least one channel.
 */
public class DataLoggerTabActivity extends BaseActivity {
    private CsvExporter dataLoggerInfo;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_datalogger_tab;
    }

    /**
     * Replaces the container contents with the chart for the channel at index, tagged by that
     * channel's name; nothing goes on the back stack.
     */
    private void showLoggerPage(int index) {
        Bundle args = new Bundle();
        args.putInt("DataLoggerIndex", index);
        args.putSerializable("DataLoggerInfo", dataLoggerInfo);
        getSupportFragmentManager().beginTransaction().disallowAddToBackStack().replace(R.id.framelayout_datalogger_chart_container,
                DataloggerChartFragment.newInstance(args), dataLoggerInfo.channels.get(index).name).commit();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataLoggerInfo = (CsvExporter) getSerializableExtra("DataLoggerInfo");

        TabLayout tabLayout = findViewById(R.id.tab_layout_datalogger);
        // Adding the first tab selects it and fires no listener, because the listener is attached
        // afterwards.
        for (Batch channel : dataLoggerInfo.channels) {
            tabLayout.addTab(tabLayout.newTab().setText(channel.name));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // message is built but not logged
                new StringBuilder("onTabSelected: ").append(tab.getPosition());
                showLoggerPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Always leaves channel 0 showing, matching the tab that is selected first.
        showLoggerPage(0);
    }
}

/*
 * Plots one function's sensor value as a live line chart against its set point. onCreate reads the
 * PacketParser and a function index from the intent extras and derives the function code from that
 * slot's source node id. It then configures the chart with the set point, the tolerance band and
 * the sensor minimum. onData parses status packets into the parser. For function-status packets
 * whose second byte equals the function code, it redraws the limit lines and appends the new
 * sensor value, labelled with the time part of the device's timestamp. The result, connect and
 * failure callbacks do nothing here.
 */
package com.tallevik.condor.controller.main.bluetoothle.monitor.chart;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.tallevik.condor.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.BleListener;
import unnamed.BleManager;
import unnamed.PacketParser;
import unnamed.Slot;

public class RealtimeLineChartActivity extends BaseActivity implements BleListener {

    private static final String logTag = RealtimeLineChartActivity.class.getSimpleName();

    private static final Float cubicIntensity = 2.0f;
    private static final Float axisTextSize = 10f;
    private static final Float limitTextSize = 10f;
    private static final Float limitLineWidth = 1.5f;
    private static final Float thinLineWidth = 1f;
    private static final Float dataLineWidth = 2.5f;

    private BleManager bleManager;

    private PacketParser monitorParser;

    private List<byte[]> dataBuffer;

    /**
     * Package-visible and also read by the x-axis label formatter lambda set up in onCreate.
     */
    LineChart chart;

    /**
     * Index into the device's slots chosen by the caller; defaults to 0 when the extra is absent.
     */
    private int functionIndex;
    /**
     * Node id of that slot's source; function-status packets with a different second byte are
     * dropped.
     */
    private int functionCode;

    /**
     * Thin yellow unlabelled line, used for the tolerance bounds on either side of the set point.
     */
    private void addReferenceLine(YAxis yAxis, float value) {
        final LimitLine referenceLine = new LimitLine(value, null);

        referenceLine.setLineWidth(thinLineWidth);

        referenceLine.setLineColor(ContextCompat.getColor(this, R.color.md_yellow_A400));

        yAxis.addLimitLine(referenceLine);
    }

    /**
     * Adds three lines per call: the labelled set point and reference lines at set point plus and
     * minus tolerance, so set point 20 and tolerance 2 give 20, 22 and 18. Callers clear old limit
     * lines first, otherwise they would pile up.
     */
    private void addSetPointLines(YAxis yAxis, float setPoint, float tolerance) {
        final LimitLine setPointLine = new LimitLine(setPoint, getString(R.string.set_point));
        setPointLine.setTextColor(Color.WHITE);

        setPointLine.setTextSize(limitTextSize);
        setPointLine.setLineColor(Color.WHITE);
        setPointLine.setLineWidth(limitLineWidth);

        yAxis.addLimitLine(setPointLine);

        addReferenceLine(yAxis, setPoint + tolerance);
        addReferenceLine(yAxis, setPoint - tolerance);
    }

    @Override
    public final void onResult(final boolean success, final String errorMessage) {
        //EMPTY
    }

    /**
     * The x value is the data set's current entry count, so points land at 0, 1, 2 and so on, and
     * the x-axis formatter turns those back into indexes to find labels. The label is the second
     * space-separated token of the device's dateTime, so "d t" gives "t"; a dateTime without a
     * space throws, and onData's catch shows a snackbar.
     */
    private void addEntry(float value, float setPoint) {
        LineData data = chart.getData();

        if (data != null) {
            ILineDataSet set = data.getDataSetByIndex(0);

            // Created on the first point, since onCreate installs an empty LineData.
            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            data.addEntry(new Entry(set.getEntryCount(), value,
                    monitorParser.device.state.dateTime.split(" ")[1]), 0);
            data.notifyDataChanged();

            chart.notifyDataSetChanged();
            // Keeps at most 30 points in view, then moves the view to the newest x value at the
            // set point's height.
            chart.setVisibleXRangeMaximum(30);
            chart.moveViewTo(data.getEntryCount(), setPoint, YAxis.AxisDependency.LEFT);
        }
    }

    private LineDataSet createSet() {
        // The line is named after the selected slot's sensor.
        Slot slot = monitorParser.device.slots.get(functionIndex);
        LineDataSet set = new LineDataSet(null, slot.sensor.getName());

        set.setDrawValues(false);
        set.setDrawCircles(false);

        set.setCubicIntensity(cubicIntensity);
        set.setLineWidth(dataLineWidth);

        set.setColor(ColorTemplate.getHoloBlue());

        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        // Left is the only enabled axis, and it carries the minimum and limit lines set in
        // onCreate.
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        return set;
    }

    @Override
    public final void onData(final byte[] data) {
        switch (data[0]) {
            case 17:
                // Status packets are only parsed; nothing is drawn for them.
                try {
                    monitorParser.parseStatus(data);

                } catch (Exception e) {
                    showErrorSnackbar(findViewById(android.R.id.content),
                            getString(R.string.error_unexpected));
                }

                break;

            case 18:
                try {
                    final int FUNCTION_CODE_INDEX = 1;

                    // Function-status packets for every function arrive here, so any whose second
                    // byte differs from the function code are dropped before parsing.
                    if (data[FUNCTION_CODE_INDEX] != functionCode) {
                        return;
                    }

                    monitorParser.parseFunctionStatus(data);

                    Slot slot = monitorParser.device.slots.get(functionIndex);

                    float setPoint = slot.setpoint.floatValue();
                    float tolerance = slot.source.tolerance.floatValue();

                    // Set point and tolerance are reread after every parse, so the lines are
                    // rebuilt instead of moved; clearing first leaves a single set.
                    chart.getAxisLeft().removeAllLimitLines();
                    addSetPointLines(chart.getAxisLeft(), setPoint, tolerance);
                    addEntry(slot.sensorValue.floatValue(), setPoint);
                } catch (Exception e) {
                    showErrorSnackbar(findViewById(android.R.id.content),
                            getString(R.string.error_unexpected));
                }

                break;
        }
    }

    @Override
    public final void onConnected() {
        //EMPTY
    }

    @Override
    public final void onFailure() {
        //EMPTY
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // functionIndex must be a valid index into this device's slots or the get calls below
            // throw.
            monitorParser = (PacketParser) bundle.getSerializable("MonitorParser");
            functionIndex = bundle.getInt("FunctionIndex", 0);

            functionCode = monitorParser.device.slots.get(functionIndex).source.getNodeId();
        }

        setupToolbar(monitorParser.device.slots.get(functionIndex).source.getName());

        chart = findViewById(R.id.line_chart_set_point);
        chart.setPinchZoom(true);
        chart.setDescription(null);
        chart.setNoDataText(getString(R.string.empty_real_time_show));
        chart.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));

        Slot slot = monitorParser.device.slots.get(functionIndex);
        float setPoint = slot.setpoint.floatValue();
        float tolerance = slot.source.tolerance.floatValue();
        float minimum = slot.sensor.minValueGives.floatValue();

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(true);
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularityEnabled(true);
        xAxis.setTextSize(axisTextSize);
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.md_grey_400));
        // Maps an x value to the entry at that index and shows its stored time label; values past
        // the last entry show blank.
        xAxis.setValueFormatter((value, axis) -> {
            try {
                return (String) chart.getData().getDataSetByIndex(0).getEntryForIndex((int) value).getData();
            } catch (IndexOutOfBoundsException e) {
                return "";
            }
        });

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(Color.WHITE);
        // The floor comes from the sensor's minValueGives, and the top is left to scale with the
        // data.
        leftAxis.setAxisMinimum(minimum);
        addSetPointLines(leftAxis, setPoint, tolerance);

        YAxis rightAxis = chart.getAxisRight();
        // Disabled so values read only against the left axis.
        rightAxis.setEnabled(false);

        LineData data = new LineData();
        data.setValueTextColor(Color.BLACK);
        chart.setData(data);

        Legend legend = chart.getLegend();
        legend.setTextColor(Color.WHITE);
        legend.setForm(Legend.LegendForm.LINE);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);

        dataBuffer = new ArrayList<>();
        // This activity is the listener, so packets arrive in onData; no requestBluetooth or
        // connect call is made here.
        bleManager = new BleManager(this, this);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_realtime_linechart;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds the service instead of closing the manager.
        bleManager.unbindService();
    }
}

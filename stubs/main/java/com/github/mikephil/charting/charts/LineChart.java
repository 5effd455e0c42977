/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written for this app: only the members that RealtimeLineChartActivity calls, and what drawing
 * them plainly needs.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Keeps the line data and limit lines it is given and draws them plainly: each set as straight
 * segments over the visible x range, the left axis' limit lines across the chart, the first and
 * last x labels, the y range and the legend.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String noDataText = "";
    private float visibleXRange = Float.NaN;
    private float viewRight = Float.NaN;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getData() { return data; }
    public void setData(LineData data) { this.data = data; invalidate(); }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    /**
     * Kept but never drawn, whereas MPAndroidChart draws the right axis unless it is disabled.
     */
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public void setNoDataText(String text) { noDataText = text; }
    // Description and zoom do not change this plain drawing.
    public void setDescription(Description description) { }
    public void setPinchZoom(boolean enabled) { }
    public void notifyDataSetChanged() { invalidate(); }
    /**
     * Fixes the width of the x window here; MPAndroidChart only caps how far one can zoom out.
     */
    public void setVisibleXRangeMaximum(float range) { visibleXRange = range; }

    /** Shows the x range that ends at xValue. */
    public void moveViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        // Here xValue is the right edge; MPAndroidChart moves the view's left edge to it.
        viewRight = xValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float w = getWidth(), h = getHeight(), pad = 48 * density;
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(axisLeft.getTextColor());
            paint.setTextSize(12 * density);
            canvas.drawText(noDataText, pad, h / 2, paint);
            return;
        }
        ILineDataSet first = data.getDataSetByIndex(0);
        float right = Float.isNaN(viewRight) ? first.getEntryForIndex(first.getEntryCount() - 1).getX() : viewRight;
        float left = Float.isNaN(visibleXRange) ? first.getEntryForIndex(0).getX() : right - visibleXRange;
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getY());
                max = Math.max(max, set.getEntryForIndex(i).getY());
            }
        }
        for (LimitLine line : axisLeft.getLimitLines()) {
            min = Math.min(min, line.getLimit());
            max = Math.max(max, line.getLimit());
        }
        if (axisLeft.getAxisMinimum() != null) min = axisLeft.getAxisMinimum();
        if (max <= min) max = min + 1;
        float spanX = Math.max(right - left, 1), spanY = max - min;
        float plotW = w - 2 * pad, plotH = h - 2 * pad;

        paint.setTextSize(axisLeft.getTextSize() * density);
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = pad + plotH * (max - line.getLimit()) / spanY;
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth() * density);
            canvas.drawLine(pad, y, w - pad, y, paint);
            if (line.getLabel() != null) {
                paint.setColor(line.getTextColor());
                canvas.drawText(line.getLabel(), pad, y - 2 * density, paint);
            }
        }
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            Entry previous = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() < left) continue;
                if (previous != null) {
                    canvas.drawLine(pad + plotW * (previous.getX() - left) / spanX, pad + plotH * (max - previous.getY()) / spanY,
                            pad + plotW * (e.getX() - left) / spanX, pad + plotH * (max - e.getY()) / spanY, paint);
                }
                previous = e;
            }
        }
        if (axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getTextColor());
            canvas.drawText(String.format("%.2f", max), 2 * density, pad, paint);
            canvas.drawText(String.format("%.2f", min), 2 * density, h - pad, paint);
        }
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize() * density);
            float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? pad / 2 : h - pad / 4;
            canvas.drawText(xAxis.getFormattedLabel(Math.max(left, 0)), pad, y, paint);
            canvas.drawText(xAxis.getFormattedLabel(Math.max(right - 1, 0)), w - 2 * pad, y, paint);
        }
        paint.setColor(legend.getTextColor());
        paint.setTextSize(12 * density);
        String label = first.getLabel() == null ? "" : first.getLabel();
        float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? w - pad - paint.measureText(label) : pad;
        canvas.drawText(label, x, legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM ? h - 4 * density : 16 * density, paint);
    }
}

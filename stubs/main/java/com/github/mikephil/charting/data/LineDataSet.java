/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written for this app: only the members that RealtimeLineChartActivity calls, and what drawing
 * them plainly needs.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** Keeps its entries in the order they are added; it is drawn as straight segments. */
public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR, HORIZONTAL_BEZIER }

    private final List<Entry> entries;
    private final String label;
    private int color = Color.BLUE;
    private float lineWidth = 1f;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    @Override public int getEntryCount() { return entries.size(); }
    @Override public Entry getEntryForIndex(int index) { return entries.get(index); }
    @Override public boolean addEntry(Entry entry) { return entries.add(entry); }
    @Override public String getLabel() { return label; }
    @Override public int getColor() { return color; }
    @Override public float getLineWidth() { return lineWidth; }

    public void setColor(int color) { this.color = color; }
    public void setLineWidth(float width) { lineWidth = width; }
    // Values, circles, curves and the axis side do not change this plain drawing.
    public void setDrawValues(boolean draw) { }
    public void setDrawCircles(boolean draw) { }
    public void setCubicIntensity(float intensity) { }
    public void setMode(Mode mode) { }
    public void setAxisDependency(YAxis.AxisDependency dependency) { }
}

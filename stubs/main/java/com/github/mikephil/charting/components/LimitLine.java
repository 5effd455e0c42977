/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written for this app: only the members that RealtimeLineChartActivity calls, and what drawing
 * them plainly needs.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A horizontal line at a value of the axis it is added to, with an optional label. */
public class LimitLine {
    private final float limit;
    private final String label;
    private float lineWidth = 1f;
    private int lineColor = Color.RED;
    private int textColor = Color.BLACK;
    private float textSize = 10f;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() { return limit; }
    public String getLabel() { return label; }
    public float getLineWidth() { return lineWidth; }
    public int getLineColor() { return lineColor; }
    public int getTextColor() { return textColor; }
    public float getTextSize() { return textSize; }

    /**
     * Kept unclamped here; MPAndroidChart clamps it to 0.2–12 dp.
     */
    public void setLineWidth(float width) { lineWidth = width; }
    public void setLineColor(int color) { lineColor = color; }
    public void setTextColor(int color) { textColor = color; }
    public void setTextSize(float size) { textSize = size; }
}

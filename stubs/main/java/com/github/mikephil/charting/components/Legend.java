/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written for this app: only the members that RealtimeLineChartActivity calls, and what drawing
 * them plainly needs.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Where and in which colour the chart names its data sets. */
public class Legend {
    public enum LegendForm { LINE, SQUARE }
    public enum LegendVerticalAlignment { TOP, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, RIGHT }

    private int textColor = Color.BLACK;
    private LegendVerticalAlignment vertical = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontal = LegendHorizontalAlignment.LEFT;

    public void setTextColor(int color) { textColor = color; }
    public int getTextColor() { return textColor; }
    /**
     * The form is ignored here; MPAndroidChart draws it beside each label.
     */
    public void setForm(LegendForm form) { }
    public void setVerticalAlignment(LegendVerticalAlignment alignment) { vertical = alignment; }
    public LegendVerticalAlignment getVerticalAlignment() { return vertical; }
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) { horizontal = alignment; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontal; }
}

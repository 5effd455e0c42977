/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written for this app: only the members that RealtimeLineChartActivity calls, and what drawing
 * them plainly needs.
 */
package com.github.mikephil.charting.components;

/** A chart's description text; the app sets none. */
public class Description {
    public String text = "";
}

/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written for this app: only the members that RealtimeLineChartActivity calls, and what drawing
 * them plainly needs.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** A named list of entries drawn as one line. */
public interface ILineDataSet {
    int getEntryCount();
    Entry getEntryForIndex(int index);
    boolean addEntry(Entry entry);
    String getLabel();
    int getColor();
    float getLineWidth();
}

/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written for this app: only the members that RealtimeLineChartActivity calls, and what drawing
 * them plainly needs.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** The data sets of a line chart. */
public class LineData {
    private final List<ILineDataSet> dataSets = new ArrayList<>();

    /** The set at the index, or null when there is none. */
    public ILineDataSet getDataSetByIndex(int index) {
        return index < dataSets.size() ? dataSets.get(index) : null;
    }

    public int getDataSetCount() { return dataSets.size(); }

    public void addDataSet(ILineDataSet set) { dataSets.add(set); }

    public void addEntry(Entry entry, int dataSetIndex) {
        // A missing set throws here; MPAndroidChart logs and skips the entry.
        dataSets.get(dataSetIndex).addEntry(entry);
    }

    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    // Nothing is cached, so there is nothing to recompute.
    public void notifyDataChanged() { }
    public void setValueTextColor(int color) { }
}

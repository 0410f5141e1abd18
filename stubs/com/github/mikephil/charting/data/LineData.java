// Stand-in for MPAndroidChart 2.x (not served by Maven Central): only the members this app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** The x labels and the lines of a chart. */
public class LineData {
    private final List<String> xValues;
    private final List<ILineDataSet> dataSets;

    public LineData(List<String> xValues, List<ILineDataSet> dataSets) {
        this.xValues = new ArrayList<>(xValues);
        this.dataSets = new ArrayList<>(dataSets);
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /**
     * A bad index throws here. The library logs an error and drops the entry.
     */
    public void addEntry(Entry entry, int dataSetIndex) {
        dataSets.get(dataSetIndex).addEntry(entry);
    }

    public void addXValue(String xValue) {
        xValues.add(xValue);
    }

    public List<String> getXVals() {
        return xValues;
    }
}

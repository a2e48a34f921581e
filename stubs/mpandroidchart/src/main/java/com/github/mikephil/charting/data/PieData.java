/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry reachable
 * here serves. It holds only the members this app calls, written from those calls, and does their
 * real work: the pie chart draws one slice per entry in its data set colour, with a legend.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The labels (x values) and the one data set of a pie chart. */
public class PieData {

    private final List<String> xVals;
    private final PieDataSet dataSet;
    private int valueTextColor = 0xFF000000;
    private float valueTextSize = 13f;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSet = dataSet;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}

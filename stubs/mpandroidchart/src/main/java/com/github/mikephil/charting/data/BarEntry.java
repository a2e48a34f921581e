/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry reachable
 * here serves. It holds only the members this app calls, written from those calls, and does their
 * real work: the pie chart draws one slice per entry in its data set colour, with a legend.
 */
package com.github.mikephil.charting.data;

/** A bar value; the app uses it as a plain pie entry. */
public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}

/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry reachable
 * here serves. It holds only the members this app calls, written from those calls, and does their
 * real work: the pie chart draws one slice per entry in its data set colour, with a legend.
 */
package com.github.mikephil.charting.data;

/** One value of a data set; xIndex ties it to its label and colour. */
public class Entry {

    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}

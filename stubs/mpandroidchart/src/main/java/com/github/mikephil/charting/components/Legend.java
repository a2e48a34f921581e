/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry reachable
 * here serves. It holds only the members this app calls, written from those calls, and does their
 * real work: the pie chart draws one slice per entry in its data set colour, with a legend.
 */
package com.github.mikephil.charting.components;

/** How the chart's legend (one line per label with its colour) is written. */
public class Legend {

    private int textColor = 0xFF000000;
    private float textSize = 12f;

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }
}

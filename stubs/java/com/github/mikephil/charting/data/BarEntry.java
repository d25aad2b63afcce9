/*
 * Stand-in for MPAndroidChart's BarEntry (v3.0.x API), written for this project as part of a plain bar
 * chart renderer: one bar.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}

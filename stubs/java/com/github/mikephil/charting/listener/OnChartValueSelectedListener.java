/*
 * Stand-in for MPAndroidChart's OnChartValueSelectedListener (v3.0.x API), written for this project as part of a plain bar
 * chart renderer: told which bar a tap picked, or that the pick was cleared.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}

/*
 * Stand-in for MPAndroidChart's IBarDataSet (v3.0.x API), written for this project as part of a plain bar
 * chart renderer: what the bar renderer reads from a series of bars.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor();

    IValueFormatter getValueFormatter();

    float getValueTextSize();

    int getHighLightAlpha();
}

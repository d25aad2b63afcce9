/*
 * Stand-in for MPAndroidChart's IValueFormatter (v3.0.x API), written for this project as part of a plain bar
 * chart renderer: writes a bar's value as the text drawn above it.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}

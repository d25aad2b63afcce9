/*
 * Stand-in for MPAndroidChart's IAxisValueFormatter (v3.0.x API), written for this project as part of a plain bar
 * chart renderer: writes an axis value as its label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}

/*
 * Stand-in for MPAndroidChart's YAxis (v3.0.x API), written for this project as part of a plain bar
 * chart renderer: a vertical axis (left or right of the bars).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}

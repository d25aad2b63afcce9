/*
 * Stand-in for MPAndroidChart's Description (v3.0.x API), written for this project as part of a plain bar
 * chart renderer: the chart's description text; the stand-in keeps only whether it is shown.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}

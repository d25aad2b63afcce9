/*
 * Stand-in for MPAndroidChart's XAxis (v3.0.x API), written for this project as part of a plain bar
 * chart renderer: the horizontal axis, its labels drawn below the bars.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}

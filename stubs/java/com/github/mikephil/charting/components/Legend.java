/*
 * Stand-in for MPAndroidChart's Legend (v3.0.x API), written for this project as part of a plain bar
 * chart renderer: the legend's settings, kept as given (the stand-in draws no legend).
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendOrientation {
        VERTICAL
    }

    public enum LegendHorizontalAlignment {
        RIGHT
    }

    public enum LegendVerticalAlignment {
        TOP
    }

    private float mFormSize = 8f;
    private boolean mDrawInside = false;
    private LegendOrientation mOrientation;
    private LegendHorizontalAlignment mHorizontalAlignment;
    private LegendVerticalAlignment mVerticalAlignment;

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public void setDrawInside(boolean value) {
        mDrawInside = value;
    }

    public void setOrientation(LegendOrientation value) {
        mOrientation = value;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        mHorizontalAlignment = value;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        mVerticalAlignment = value;
    }
}

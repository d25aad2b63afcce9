/*
 * Stand-in for MPAndroidChart's ViewPortHandler (v3.0.x API), written for this project as part of a plain bar
 * chart renderer: the area of the view the bars are drawn in.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF mContentRect = new RectF();

    public void setContentRect(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return mContentRect;
    }
}

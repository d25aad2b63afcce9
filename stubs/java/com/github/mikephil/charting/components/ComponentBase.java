/*
 * Stand-in for MPAndroidChart's ComponentBase (v3.0.x API), written for this project as part of a plain bar
 * chart renderer: the common settings of a chart part (shown or not, text size, offsets); sizes are
 * given in dp and kept in pixels.
 */
package com.github.mikephil.charting.components;

import android.content.res.Resources;

public abstract class ComponentBase {

    protected boolean mEnabled = true;
    protected float mXOffset = dp(5f);
    protected float mYOffset = dp(5f);
    protected float mTextSize = dp(10f);

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /** Text size in dp, kept between 6 and 24. */
    public void setTextSize(float size) {
        if (size > 24f) {
            size = 24f;
        }
        if (size < 6f) {
            size = 6f;
        }
        mTextSize = dp(size);
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setXOffset(float xOffset) {
        mXOffset = dp(xOffset);
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = dp(yOffset);
    }

    public float getYOffset() {
        return mYOffset;
    }

    protected static float dp(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }
}

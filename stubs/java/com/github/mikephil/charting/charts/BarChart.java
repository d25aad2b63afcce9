/*
 * Stand-in for MPAndroidChart's BarChart (v3.0.x API), written for this project: it stands for the
 * chart library's renderer. It draws plain bars, each with its value above it (through the series'
 * value formatter), the x labels below (through the x axis formatter), the value labels of the shown
 * y axes and their grid lines. A tap picks the bar nearest to it (darkened at the series' highlight
 * alpha) and tells the listener; tapping the picked bar again clears the pick.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out and paints a plain bar chart. prepare works out the value ranges from every entry and
 * fits the content area inside the axis labels. onDraw then paints the y axes, the x labels and
 * the bars, in that order. A tap goes back through the same area to the bar with the nearest x.
 * Unlike MPAndroidChart, it never zooms or drags, and it draws no legend or description.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private GestureDetector mGestureDetector;
    private Highlight mHighlight;

    /** Value ranges of the last drawing. */
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;

    public BarChart(Context context) {
        super(context);
        init(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                performHighlight(getHighlightByTouchPoint(e.getX()));
                return true;
            }
        });
    }

    @Override
    public void setData(BarData data) {
        mHighlight = null;
        super.setData(data);
    }

    private boolean hasEntries() {
        if (mData == null) {
            return false;
        }
        for (IBarDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepare()) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);
        drawBars(canvas);
    }

    /** Works out the value ranges and the area of the bars; false when there are no bars to show. */
    private boolean prepare() {
        if (!hasEntries()) {
            return false;
        }
        computeRanges();
        float left = mExtraLeftOffset;
        float top = mExtraTopOffset;
        float right = getWidth() - mExtraRightOffset;
        float bottom = getHeight() - mExtraBottomOffset;
        left += axisLabelWidth(mAxisLeft);
        right -= axisLabelWidth(mAxisRight);
        if (mXAxis.isEnabled()) {
            mPaint.setTextSize(mXAxis.getTextSize());
            bottom -= mPaint.getFontSpacing() + mXAxis.getYOffset();
        }
        mViewPortHandler.setContentRect(left, top, right, bottom);
        return true;
    }

    private void computeRanges() {
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        float half = mData.getBarWidth() / 2f;
        mXMin = minX - half;
        mXMax = maxX + half;
        // The custom minimum comes from the left axis only, a custom maximum is never applied, and
        // both y axes share this one range, whereas MPAndroidChart gives each axis its own custom
        // limits and range.
        mYMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : Math.min(0f, minY);
        float range = Math.max(maxY, mYMin) - mYMin;
        mYMax = Math.max(maxY, mYMin) + range * 0.1f;
        if (mYMax <= mYMin) {
            mYMax = mYMin + 1f;
        }
    }

    private float px(float x) {
        RectF c = mViewPortHandler.getContentRect();
        return c.left + (x - mXMin) / (mXMax - mXMin) * c.width();
    }

    private float py(float y) {
        RectF c = mViewPortHandler.getContentRect();
        return c.bottom - (y - mYMin) / (mYMax - mYMin) * c.height();
    }

    private float valueAt(float pixelX) {
        RectF c = mViewPortHandler.getContentRect();
        return mXMin + (pixelX - c.left) / c.width() * (mXMax - mXMin);
    }

    private float axisLabelWidth(YAxis axis) {
        if (!axis.isEnabled()) {
            return 0f;
        }
        mPaint.setTextSize(axis.getTextSize());
        float width = 0f;
        for (float value : yLabelValues(axis)) {
            width = Math.max(width, mPaint.measureText(axis.getFormattedLabel(value)));
        }
        return width + axis.getXOffset() * 2;
    }

    /** Label values at a round interval (1, 2 or 5 times a power of ten), at most the axis' label count. */
    private List<Float> yLabelValues(YAxis axis) {
        List<Float> values = new ArrayList<>();
        double rawInterval = (mYMax - mYMin) / (axis.getLabelCount() - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawInterval)));
        double normalized = rawInterval / magnitude;
        double interval = (normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10) * magnitude;
        for (double v = Math.ceil(mYMin / interval) * interval; v <= mYMax + interval * 1e-6; v += interval) {
            values.add((float) v);
        }
        return values;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF c = mViewPortHandler.getContentRect();
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(Color.GRAY);
        float axisX = isLeft ? c.left : c.right;
        canvas.drawLine(axisX, c.top, axisX, c.bottom, mPaint);
        mPaint.setTextSize(axis.getTextSize());
        mPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float value : yLabelValues(axis)) {
            float y = py(value);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.rgb(220, 220, 220));
                canvas.drawLine(c.left, y, c.right, y, mPaint);
            }
            mPaint.setColor(Color.DKGRAY);
            float textX = isLeft ? c.left - axis.getXOffset() : c.right + axis.getXOffset();
            canvas.drawText(axis.getFormattedLabel(value), textX, y + mPaint.getTextSize() / 3f, mPaint);
        }
    }

    /**
     * X labels always go below the bars, while MPAndroidChart's x axis puts them at the top unless
     * its position is changed.
     */
    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        RectF c = mViewPortHandler.getContentRect();
        mPaint.setStrokeWidth(1f);
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(c.left, c.bottom, c.right, c.bottom, mPaint);
        IBarDataSet first = null;
        for (IBarDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() > 0) {
                first = set;
                break;
            }
        }
        int count = first.getEntryCount();
        int step = (int) Math.ceil(count / (double) mXAxis.getLabelCount());
        mPaint.setTextSize(mXAxis.getTextSize());
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i += Math.max(1, step)) {
            float x = first.getEntryForIndex(i).getX();
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.rgb(220, 220, 220));
                canvas.drawLine(px(x), c.top, px(x), c.bottom, mPaint);
            }
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(mXAxis.getFormattedLabel(x), px(x), c.bottom + mXAxis.getYOffset() + mPaint.getTextSize(), mPaint);
        }
    }

    private void drawBars(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        float half = mData.getBarWidth() / 2f;
        float base = Math.max(mYMin, Math.min(0f, mYMax));
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), c.bottom);
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            IBarDataSet set = mData.getDataSets().get(s);
            mPaint.setTextSize(set.getValueTextSize());
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float value = base + (e.getY() - base) * mPhaseY;
                RectF bar = new RectF(px(e.getX() - half), Math.min(py(value), py(base)),
                        px(e.getX() + half), Math.max(py(value), py(base)));
                mPaint.setColor(set.getColor());
                canvas.drawRect(bar, mPaint);
                if (mHighlight != null && mHighlight.getDataSetIndex() == s && mHighlight.getX() == e.getX()) {
                    mPaint.setColor(Color.BLACK);
                    mPaint.setAlpha(set.getHighLightAlpha());
                    canvas.drawRect(bar, mPaint);
                    mPaint.setAlpha(255);
                }
                // Every bar gets its value text, with no draw-values switch checked, whereas
                // MPAndroidChart leaves values out when value drawing is turned off for the chart
                // or the data set.
                IValueFormatter formatter = set.getValueFormatter();
                String text = formatter != null
                        ? formatter.getFormattedValue(e.getY(), e, s, mViewPortHandler)
                        : String.valueOf(e.getY());
                mPaint.setColor(Color.DKGRAY);
                float textY = e.getY() >= 0 ? bar.top - 4.5f * getResources().getDisplayMetrics().density
                        : bar.bottom + mPaint.getTextSize();
                canvas.drawText(text, bar.centerX(), textY, mPaint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** The bar whose x is nearest to the touched place, or null without bars. */
    private Highlight getHighlightByTouchPoint(float pixelX) {
        if (!prepare() || mViewPortHandler.getContentRect().width() <= 0) {
            return null;
        }
        float xValue = valueAt(pixelX);
        Highlight closest = null;
        float distance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            IBarDataSet set = mData.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float d = Math.abs(e.getX() - xValue);
                if (d < distance) {
                    distance = d;
                    closest = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return closest;
    }

    private void performHighlight(Highlight h) {
        if (h == null || h.equalTo(mHighlight)) {
            mHighlight = null;
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mHighlight = h;
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(entryFor(h), h);
            }
        }
        invalidate();
    }

    private BarEntry entryFor(Highlight h) {
        IBarDataSet set = mData.getDataSets().get(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }
}

/*
 * Keeps a list of strings, a center index and a pixel offset for the drag in progress. Drawing
 * places each item by its row distance from center, shifted by offset. Dragging adds to offset and
 * moves center by one row each time offset passes half a row, so offset stays within half a row
 * while there is room to turn. On release offset goes back to zero so the wheel settles on center;
 * a short touch instead moves center by the tapped row.
 */
package com.elrania.credit.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple picker wheel: five rows show, the middle one is the chosen item (drawn larger and
 * dark, between two lines). Drag to turn it; on release it settles on the nearest item. A tap on
 * a row above or below the middle brings that row to the middle.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final List<String> items = new ArrayList<String>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float textSize;
    private final int itemHeight;
    private int center;
    private float offset;
    private float lastY;
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // scaledDensity makes the rows and text follow the font size setting; at 2.0 rows are 88
        // px and text 36 px.
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        textSize = 18 * density;
        itemHeight = (int) (44 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xff3f8cf2);
        linePaint.setStrokeWidth(density);
    }

    public void addData(String item) {
        items.add(item);
        requestLayout();
        invalidate();
    }

    public void setCenterItem(int index) {
        if (items.isEmpty()) {
            return;
        }
        // Clamps into range, so -3 picks the first item and a too-large index the last.
        center = Math.max(0, Math.min(items.size() - 1, index));
        offset = 0;
        invalidate();
    }

    /**
     * The item in the middle, or null when the wheel is empty.
     */
    public Object getCenterItem() {
        return items.isEmpty() ? null : items.get(center);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows, 440 px at 88 px a row, unless the parent gives less.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        canvas.drawLine(0, middle - itemHeight / 2f, getWidth(), middle - itemHeight / 2f, linePaint);
        canvas.drawLine(0, middle + itemHeight / 2f, getWidth(), middle + itemHeight / 2f, linePaint);
        Paint.FontMetrics fm;
        for (int i = 0; i < items.size(); i++) {
            // With center 3 and offset 20, item 5 is drawn two rows plus 20 px below the middle.
            float y = middle + (i - center) * itemHeight + offset;
            float distance = Math.abs(y - middle) / itemHeight;
            // Skips items more than 3.5 rows away, past the five visible ones.
            if (distance > VISIBLE_ITEMS / 2f + 1) {
                continue;
            }
            boolean chosen = i == center;
            textPaint.setTextSize(chosen ? textSize : textSize * 0.85f);
            textPaint.setColor(chosen ? 0xff333333 : 0xffaaaaaa);
            fm = textPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the text on y.
            canvas.drawText(items.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                downY = lastY;
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Hands the middle on to the next item once the drag passes half a row.
                while (offset > itemHeight / 2f && center > 0) {
                    center--;
                    offset -= itemHeight;
                }
                // At either end the loops stop, so offset can pass half a row there until release
                // clears it.
                while (offset < -itemHeight / 2f && center < items.size() - 1) {
                    center++;
                    offset += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A touch that moved less than a quarter row is a tap: 100 px below the middle
                // with 88 px rows rounds to 1, so the next item becomes center.
                if (Math.abs(event.getY() - downY) < itemHeight / 4f) {
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    center = Math.max(0, Math.min(items.size() - 1, center + rows));
                }
                offset = 0;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}

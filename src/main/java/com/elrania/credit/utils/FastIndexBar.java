/*
 * Splits its height into 27 equal cells, one per letter A–Z plus '#', and draws each letter
 * centred in its cell. A touch or move maps the y position to a cell, clamped to the ends, and
 * calls the listener only when the cell changes. touchIndex keeps that cell highlighted until
 * release or cancel sets it back to -1.
 */
package com.elrania.credit.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A–Z (and "#") bar at the side of a letter-grouped list. Touching or sliding over it
 * reports each new letter under the finger; the letter is drawn highlighted while touched.
 */
public class FastIndexBar extends View {

    public interface OnTouchIndexChangedListener {
        void onLetterChange(String text);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchIndexChangedListener listener;
    /**
     * -1 means no letter is touched, so none is highlighted.
     */
    private int touchIndex = -1;

    public FastIndexBar(Context context) {
        this(context, null);
    }

    public FastIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchLetterChangeListener(OnTouchIndexChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a 540 px height, each of the 27 cells is 20 px.
        float cellHeight = getHeight() / (float) LETTERS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Baseline offset inside a cell that centres the text vertically.
        float baseline = cellHeight / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchIndex ? Color.parseColor("#3F8CF2") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == touchIndex);
            canvas.drawText(LETTERS[i], getWidth() / 2f, i * cellHeight + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // y of 250 on a 540 px bar gives 250/540*27 = 12.5, truncated to 12, the letter M.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // Clamping keeps drags above or below the bar on 'A' or '#'.
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Moves within the same cell do not call the listener again.
                if (index != touchIndex) {
                    touchIndex = index;
                    if (listener != null) {
                        listener.onLetterChange(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Uses the right compound drawable as a clear icon, shown only while the field has focus and text.
 * A touch released over that icon empties the text instead of going to normal handling. The icon
 * is the layout's right drawable, or else a platform clear icon, sized to 20dp.
 */
package com.elrania.credit.customview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon on the right while it has focus and text; tapping the icon empties
 * it.
 */
public class ClearET extends EditText {

    private Drawable clearDrawable;

    public ClearET(Context context) {
        this(context, null);
    }

    public ClearET(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearET(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 2 is the right drawable; one given in the layout is reused as the icon.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // 20dp in pixels: at density 2 this is a 40 px square.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        clearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // TextView's constructor can call onTextChanged before clearDrawable is assigned, hence
        // the null check.
        if (clearDrawable != null) {
            setClearIconVisible(hasFocus() && text.length() > 0);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only while the icon shows; the hit area is the icon's width to the left of the
        // right padding, over the full height.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            if (event.getX() > right - clearDrawable.getBounds().width() && event.getX() < right) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}

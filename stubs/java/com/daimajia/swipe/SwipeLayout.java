/*
 * Replacement for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipelayout 1.2.0 API), written for
 * this project: a FrameLayout whose last child is the surface and whose first child is the bottom
 * view. Dragging the surface to the left reveals the bottom view at the right edge (PullOut: the
 * bottom view slides in beside the surface); released past half its width it opens, otherwise it
 * closes. Inside an AdapterView a tap on a closed layout is the list's item click.
 */
package com.daimajia.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        /**
         * Only PullOut exists here; the library's ShowMode also offers LayDown.
         */
        PullOut
    }

    /** Told when the layout starts opening, is fully open, and is closed again. */
    public interface SwipeListener {
        /**
         * Only three callbacks; the library's SwipeListener also declares onStartClose, onUpdate
         * and onHandRelease, which this stub never calls.
         */
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private ShowMode mShowMode = ShowMode.PullOut;
    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private final int mTouchSlop;

    /** Horizontal position of the surface: 0 closed, -dragDistance open. */
    private int mOffset = 0;
    private float mDownX;
    private float mDownY;
    private int mDownOffset;
    private boolean mIsBeingDragged = false;
    private ValueAnimator mAnimator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        // The mode is only stored: layout and dragging always behave as PullOut, whatever is set.
        mShowMode = mode;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        moveTo(-getDragDistance(), smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveTo(0, smooth);
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mOffset < -getDragDistance()) {
            mOffset = -getDragDistance();
        }
        View surface = getSurfaceView();
        if (surface != null) {
            surface.layout(surface.getLeft() + mOffset, surface.getTop(), surface.getRight() + mOffset, surface.getBottom());
        }
        // Only a bottom view on the right edge, revealed by dragging left, is handled; the
        // library's SwipeLayout supports drag edges on all four sides.
        View bottomView = getBottomView();
        if (bottomView != null && surface != null) {
            int l = surface.getRight();
            bottomView.layout(l, bottomView.getTop(), l + bottomView.getMeasuredWidth(), bottomView.getBottom());
        }
    }

    private void setOffset(int offset) {
        int old = mOffset;
        if (offset == old) {
            return;
        }
        mOffset = offset;
        View surface = getSurfaceView();
        View bottomView = getBottomView();
        if (surface != null) {
            surface.offsetLeftAndRight(offset - old);
        }
        if (bottomView != null) {
            bottomView.offsetLeftAndRight(offset - old);
        }
        invalidate();
        if (old == 0) {
            for (SwipeListener l : new ArrayList<>(mSwipeListeners)) {
                l.onStartOpen(this);
            }
        }
        if (offset == -getDragDistance() && offset != 0) {
            for (SwipeListener l : new ArrayList<>(mSwipeListeners)) {
                l.onOpen(this);
            }
        } else if (offset == 0) {
            for (SwipeListener l : new ArrayList<>(mSwipeListeners)) {
                l.onClose(this);
            }
        }
    }

    private void moveTo(int target, boolean smooth) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (!smooth || target == mOffset) {
            setOffset(target);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        // A fixed 200 ms animation settles the surface, in place of the library's drag-helper
        // slide.
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setOffset(target);
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkCanDrag(ev);
            default:
                return mIsBeingDragged;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && checkCanDrag(ev)) {
                    // The press turned into a drag: it is no longer a click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mIsBeingDragged) {
                    int target = mDownOffset + (int) (ev.getX() - mDownX);
                    setOffset(Math.max(-getDragDistance(), Math.min(0, target)));
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Release settles on the half-width mark alone and ignores fling speed, unlike
                    // the library, which also weighs release velocity.
                    if (mOffset < -getDragDistance() / 2) {
                        open();
                    } else {
                        close();
                    }
                    return true;
                }
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownOffset = mOffset;
        mIsBeingDragged = false;
    }

    private boolean checkCanDrag(MotionEvent ev) {
        if (mIsBeingDragged) {
            return true;
        }
        if (getDragDistance() == 0) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mIsBeingDragged = true;
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return mIsBeingDragged;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getAdapterView() != null && !hasOnClickListeners()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAdapterViewItemClick();
                }
            });
        }
    }

    private AdapterView getAdapterView() {
        ViewParent t = getParent();
        while (t != null) {
            if (t instanceof AdapterView) {
                return (AdapterView) t;
            }
            t = t.getParent();
        }
        return null;
    }

    private void performAdapterViewItemClick() {
        if (mOffset != 0) {
            return;
        }
        AdapterView view = getAdapterView();
        if (view == null) {
            return;
        }
        int p = view.getPositionForView(this);
        if (p != AdapterView.INVALID_POSITION) {
            view.performItemClick(view.getChildAt(p - view.getFirstVisiblePosition()), p,
                    view.getAdapter().getItemId(p));
        }
    }
}

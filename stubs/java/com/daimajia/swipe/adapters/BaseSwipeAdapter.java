/*
 * Replacement for AndroidSwipeLayout's BaseSwipeAdapter, written for this project: a BaseAdapter whose
 * rows hold a SwipeLayout. The subclass makes a row (generateView), names the row's SwipeLayout
 * (getSwipeLayoutResourceId) and fills it (fillValues). The adapter remembers the open row, so a
 * recycled row shows its own state, and in Single mode opening a row closes the one that was open.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

/**
 * Makes each list row once through generateView and reuses it after that, keeping a single open
 * row position. A reused row snaps open or closed without animation to match that position.
 * Attributes here has only Single mode, in which a row that starts to open closes every other row
 * set up so far, unlike AndroidSwipeLayout, which also offers Multiple mode.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    private static final int INVALID_POSITION = -1;

    private Attributes.Mode mode = Attributes.Mode.Single;
    private int mOpenPosition = INVALID_POSITION;
    private final Set<SwipeLayout> mShownLayouts = new HashSet<>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        mOpenPosition = INVALID_POSITION;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
            initialize(v, position);
        } else {
            updateConvertView(v, position);
        }
        fillValues(position, v);
        return v;
    }

    private void initialize(View target, int position) {
        SwipeLayout swipeLayout = (SwipeLayout) target.findViewById(getSwipeLayoutResourceId(position));
        if (swipeLayout == null) {
            return;
        }
        final PositionHolder holder = new PositionHolder(position);
        swipeLayout.setTag(getSwipeLayoutResourceId(position), holder);
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (mode == Attributes.Mode.Single) {
                    for (SwipeLayout s : mShownLayouts) {
                        if (s != layout) {
                            s.close();
                        }
                    }
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                mOpenPosition = holder.position;
            }

            @Override
            public void onClose(SwipeLayout layout) {
                if (mOpenPosition == holder.position) {
                    mOpenPosition = INVALID_POSITION;
                }
            }
        });
        mShownLayouts.add(swipeLayout);
    }

    private void updateConvertView(View target, int position) {
        SwipeLayout swipeLayout = (SwipeLayout) target.findViewById(getSwipeLayoutResourceId(position));
        if (swipeLayout == null) {
            return;
        }
        PositionHolder holder = (PositionHolder) swipeLayout.getTag(getSwipeLayoutResourceId(position));
        holder.position = position;
        if (mOpenPosition == position) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }
    }

    private static class PositionHolder {
        int position;

        PositionHolder(int position) {
            this.position = position;
        }
    }
}

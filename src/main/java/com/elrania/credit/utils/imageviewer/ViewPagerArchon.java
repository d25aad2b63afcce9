/*
 * Calls must come in this order: setPager first, because setAdapter and setCurrentItem use the
 * pager; then setPoints and setNoPointWhenSinglePager before setAdapter, because the dots are
 * built only there. The dots are kept in step in two ways: through the page-change listener added
 * in setPager, and through direct calls after a new adapter is set or a page is jumped to.
 */
package com.elrania.credit.utils.imageviewer;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Ties a pager to a row of page dots: one dot (inflated from the given layout) per page, the
 * current page's dot selected.
 */
public class ViewPagerArchon {

    private final Context context;
    private ViewPager pager;
    private LinearLayout pointLayout;
    private int pointLayoutId;
    private boolean noPointWhenSinglePager;

    public ViewPagerArchon(Context context) {
        this.context = context;
    }

    public void setPager(ViewPager pager) {
        this.pager = pager;
        // This adds a listener rather than replacing one, so calling setPager twice on the same
        // pager registers two listeners.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
    }

    public void setPoints(LinearLayout pointLayout, int pointLayoutId) {
        this.pointLayout = pointLayout;
        this.pointLayoutId = pointLayoutId;
    }

    public void setNoPointWhenSinglePager(boolean noPointWhenSinglePager) {
        this.noPointWhenSinglePager = noPointWhenSinglePager;
    }

    public void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
        if (pointLayout == null) {
            return;
        }
        pointLayout.removeAllViews();
        int count = adapter.getCount();
        // With no pages, or with a single page when that option is set, the row is hidden and left
        // empty.
        if (count == 0 || (count == 1 && noPointWhenSinglePager)) {
            pointLayout.setVisibility(View.GONE);
            return;
        }
        pointLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < count; i++) {
            pointLayout.addView(inflater.inflate(pointLayoutId, pointLayout, false));
        }
        // Marks the dot for the page shown now, rather than waiting for a page change.
        selectPoint(pager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        // false jumps without the scroll animation; the position is then read back from the pager
        // instead of using the requested value.
        pager.setCurrentItem(item, false);
        selectPoint(pager.getCurrentItem());
    }

    private void selectPoint(int position) {
        if (pointLayout == null) {
            return;
        }
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            // At most one dot is selected; a position beyond the last dot leaves them all
            // unselected.
            pointLayout.getChildAt(i).setSelected(i == position);
        }
    }
}

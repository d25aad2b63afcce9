package com.elrania.credit.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh at the top and load-more at the bottom.
 * Pulling down at the top past the header's height and letting go calls
 * OnRefreshListener.onRefresh; the owner calls onRefreshComplete when the data is in. Reaching
 * the footer (or tapping it) calls OnLoadListener.onLoad while more pages are expected; the
 * owner calls onLoadComplete. setResultSize tells how many rows the last page brought: fewer
 * than a full page (PAGE_SIZE) means there is no more.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /** Rows in a full page; the lists using this view ask the server for 20 at a time. */
    public static final int PAGE_SIZE = 20;

    private static final int PULL = 0;
    private static final int RELEASE = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;

    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;
    private final TextView header;
    private final TextView footer;
    private final int headerHeight;
    private int state = DONE;
    private boolean loading;
    private boolean loadFull;
    private float startY = -1;

    public AutoListView(Context context) {
        this(context, null);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public AutoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        header = makeText(context);
        setHeaderHeight(0);
        addHeaderView(header, null, false);
        footer = makeText(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        footer.setText("加载更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoad();
            }
        });
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    private TextView makeText(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(14);
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void onRefreshComplete() {
        state = DONE;
        setHeaderHeight(0);
    }

    public void onLoadComplete() {
        loading = false;
        footer.setText(loadFull ? "没有更多了" : "加载更多");
    }

    /**
     * Rows the last page brought: a full page shows "加载更多", less shows "没有更多了".
     */
    public void setResultSize(int resultSize) {
        loadFull = resultSize < PAGE_SIZE;
        footer.setText(loadFull ? "没有更多了" : "加载更多");
    }

    private void startLoad() {
        if (loading || loadFull || state == REFRESHING || onLoadListener == null) {
            return;
        }
        loading = true;
        footer.setText("正在加载...");
        onLoadListener.onLoad();
    }

    /** Changes the height in the header's own layout params: new ones would lose the header's view type. */
    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp == null) {
            lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(height, 0));
        }
        lp.height = Math.max(height, 0);
        header.setLayoutParams(lp);
        header.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != REFRESHING && onRefreshListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (startY < 0 && getFirstVisiblePosition() == 0) {
                        startY = ev.getY();
                    }
                    if (startY >= 0) {
                        int pull = (int) ((ev.getY() - startY) / 2);
                        if (pull > 0) {
                            state = pull >= headerHeight ? RELEASE : PULL;
                            header.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
                            setHeaderHeight(pull);
                        } else if (state != DONE) {
                            state = DONE;
                            setHeaderHeight(0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startY = -1;
                    if (state == RELEASE) {
                        state = REFRESHING;
                        header.setText("正在刷新...");
                        setHeaderHeight(headerHeight);
                        onRefreshListener.onRefresh();
                    } else if (state == PULL) {
                        state = DONE;
                        setHeaderHeight(0);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}

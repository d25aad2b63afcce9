/*
 * Lists PingGu records in a RecyclerView with pull-to-refresh and load-more, asking the server for
 * 20 records per request. refresh reloads page 1 and loadMore asks for page mNextPage. Both post
 * to the same list endpoint with the stored ticket and pass the records to setData. setData
 * advances mNextPage and tells the adapter whether more pages follow. Tapping a record opens a web
 * view for that record's id, and the add button opens JiBenActivity.
 */
package com.elrania.credit.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elrania.credit.R;
import com.elrania.credit.adapter.PingGuAdapter;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.bean.PingGu;
import com.elrania.credit.net.RequestCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PingGuActivity extends com.elrania.credit.base.BaseActivity {

    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.searchresult_swipeLayout)
    SwipeRefreshLayout mvSwipeLayout;
    @BindView(R.id.add)
    TextView addbtn;
    @BindView(R.id.im_titlebar_left)
    ImageButton im_titlebar_left;

    /**
     * The page loadMore asks for next; refresh resets it to 1 and each setData call adds one.
     */
    private int mNextPage = 1;
    private PingGuAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.pinggu_activity;
    }

    @Override
    protected void createView() {
        mRv.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
        initSwipeRefreshLayout();
        // refresh touches mAdapter, so initAdapter has to run before it.
        refresh();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


            }
        });
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, JiBenActivity.class);
                startActivity(intent);

            }
        });
        // The URL ends in the tapped record's id; position indexes the adapter's current data
        // list, so it matches what is on screen.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(mContext, WebViewNoTitleActivity.class);
                intent.putExtra("title", "问卷评估");
                intent.putExtra("url", "http://demo.example/muiproject/credit_queryInfo.html?id=" + mAdapter.getData().get(position).getId());
                mContext.startActivity(intent);

            }
        });
    }

    private void refresh() {

        // Load-more is turned off while page 1 reloads, so the two requests cannot overlap. It is
        // turned back on when the reply comes: after a "200" reply mNextPage has become 2.
        mNextPage = 1;
        mAdapter.setEnableLoadMore(false);
        Map<String, String> map = new HashMap<>();
        // The page size is sent as text, like every other parameter in the map.
        map.put("pageSize", "20");
        map.put("pageNo", "1");
        postHttpMessagewithheader(getString(R.string.dataserviceurl) + "/feifan/a/api/pinggu/list", map, AppPreferences.loadTicket(), PingGu.class, new RequestCallBack<PingGu>() {
            @Override
            public void requestSuccess(PingGu bean) {
                // The reply code is compared with the string "200"; any other code is handled as
                // an error that also shows the server message.
                if (bean.getRet().equals("200")) {
                    setData(true, bean.getResult().getRecords());
                    mAdapter.setEnableLoadMore(true);
                    mvSwipeLayout.setRefreshing(false);
                } else {
                    // requestError is reused here to turn load-more back on and stop the refresh
                    // spinner before the message is shown.
                    requestError();
                    Toast.makeText(mContext, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void requestError() {
                mAdapter.setEnableLoadMore(true);
                mvSwipeLayout.setRefreshing(false);
            }
        });
    }

    private void loadMore() {
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", "20");
        // After page 1 has loaded, mNextPage is 2, so this asks for the second page of 20.
        map.put("pageNo", "" + mNextPage);
        postHttpMessagewithheader(getString(R.string.dataserviceurl) + "/feifan/a/api/pinggu/list", map, AppPreferences.loadTicket(), PingGu.class, new RequestCallBack<PingGu>() {
            @Override
            public void requestSuccess(PingGu bean) {
                if (bean.getRet().equals("200")) {
                    // isRefresh is true only while mNextPage is still 1, meaning no page has
                    // loaded yet; that first page then replaces the list instead of being
                    // appended.
                    setData(mNextPage == 1, bean.getResult().getRecords());
                } else {
                    requestError();
                    Toast.makeText(mContext, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void requestError() {
                // mNextPage is not advanced on failure, so the retry the adapter offers asks for
                // the same page again.
                mAdapter.loadMoreFail();
            }
        });

    }

    private void setData(boolean isRefresh, List<PingGu.ResultBean.RecordsBean> data) {
        // Advanced on every successful page, whatever its size: a refresh moves it from 1 to 2,
        // and the next load-more moves it to 3.
        mNextPage++;
        // A null record list is treated as empty, so the size checks below still work.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            mAdapter.setNewData(data);
        } else {
            if (size > 0) {
                mAdapter.addData(data);
            }
        }
        // A page with fewer than 10 records stops paging: 5 records call loadMoreEnd, while 15 or
        // 20 call loadMoreComplete so the next page can still be requested. After a refresh, true
        // is passed, so the adapter hides the end footer.
        if (size < 10) {
            mAdapter.loadMoreEnd(isRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }


    private void initSwipeRefreshLayout() {
        mvSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new PingGuAdapter();
        mRv.setAdapter(mAdapter);

        // Attaching the listener to mRv lets the adapter call loadMore when the list is scrolled
        // to its end, which happens only while load-more is enabled.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRv);
    }


}

/*
 * Shows a paged list of GPS device records with a search box and a drawer of filters, and opens
 * GPSInfoActivity for a tapped row. getLayoutId supplies the layout to the base class, and
 * createView wires the listeners and loads page 1. refresh and loadMore send the same filter map
 * built by params and differ only in page number. Both feed setData, which advances mNextPage,
 * fills the adapter, collects office names for the filter popup, and tells the adapter whether
 * more pages may follow.
 */
package com.elrania.credit.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elrania.credit.R;
import com.elrania.credit.adapter.GPSAdapter;
import com.elrania.credit.adapter.GPSPopAdapter;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.bean.GPSBean;
import com.elrania.credit.net.RequestCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GPS设备列表：顶部搜索框，右侧抽屉按客户姓名、车架号、机构筛选，下拉刷新、上拉加载，
 * 点一行进入 GPSInfoActivity。每页20条。
 */
public class GPSActivity extends com.elrania.credit.base.BaseActivity {

    /** GPS设备列表接口 */
    public static final String URL_GPS_LIST = "/feifan/a/api/gps/list";

    @BindView(R.id.search_input_ed)
    EditText searchInputEd;
    @BindView(R.id.shai)
    ImageView shai;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.searchresult_swipeLayout)
    SwipeRefreshLayout mvSwipeLayout;
    @BindView(R.id.drawer_content)
    LinearLayout drawerContent;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    /**
     * The drawer's text filters. params() reads them fresh on every request, so edits apply at the
     * next load.
     */
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.chejia)
    EditText chejia;
    @BindView(R.id.chongzhi)
    TextView chongzhi;
    @BindView(R.id.sure)
    TextView sure;
    @BindView(R.id.jigouclick)
    RelativeLayout jigouclick;
    @BindView(R.id.jigoutext)
    TextView jigoutext;
    @BindView(R.id.im_titlebar_left)
    ImageButton im_titlebar_left;

    /**
     * Page number for the next loadMore; refresh resets it to 1.
     */
    private int mNextPage = 1;
    private GPSAdapter mAdapter;

    /** 抽屉里选中的机构，"" 为全部 */
    private String officeName = "";
    /** 列表里出现过的机构，供抽屉选择 */
    private List<String> officeList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_gps;
    }

    /**
     * Opening the drawer does not reload anything; its filters take effect when sure triggers a
     * refresh.
     */
    @OnClick(R.id.shai)
    public void onClick() {
        drawerLayout.openDrawer(drawerContent);
    }

    @Override
    protected void createView() {
        mRv.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
        // Pull-to-refresh reloads page 1 with whatever filters are currently on screen.
        mvSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        im_titlebar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The search key of the keyboard (or Enter) runs the search.
        searchInputEd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter delivers both a key-down and a key-up. The up event is consumed without
                // acting, so one press searches once. An IME action arrives with a null event and
                // always searches.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                disinput();
                refresh();
                return true;
            }
        });
        // The label starts at 全部 to match officeName's initial "", meaning no office filter.
        jigoutext.setText("全部");
        jigouclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOfficePop();
            }
        });
        // Reset only clears the drawer filters and the office choice; the list is not reloaded
        // until sure is tapped.
        chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name.setText("");
                chejia.setText("");
                officeName = "";
                jigoutext.setText("全部");
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed first, then page 1 is reloaded with the filters just
                // chosen.
                drawerLayout.closeDrawer(drawerContent);
                disinput();
                refresh();
            }
        });
        // Initial load of page 1 with empty filters.
        refresh();
    }

    /**
     * 当前的查询条件
     */
    private Map<String, String> params(int pageNo) {
        // A fresh map is built from the current widget text on every call, so a loadMore sends
        // whatever filters are on screen at that moment.
        Map<String, String> map = new HashMap<>();
        // Must stay equal to the 20 that setData uses to detect the last page.
        map.put("pageSize", "20");
        map.put("pageNo", "" + pageNo);
        // keyword: the search box (name, frame number or plate); name, chejia, officeName: the drawer
        map.put("keyword", searchInputEd.getText().toString().trim());
        map.put("name", name.getText().toString().trim());
        map.put("chejia", chejia.getText().toString().trim());
        map.put("officeName", officeName);
        return map;
    }

    private void refresh() {
        // Load-more is off while page 1 reloads, so the two requests cannot overlap.
        mNextPage = 1;
        mAdapter.setEnableLoadMore(false);
        // On success the page 1 rows replace the list and load-more is turned back on. When ret is
        // not "200", only a toast is shown, and load-more stays off until a later refresh
        // succeeds.
        postHttpMessagewithheader(getString(R.string.dataserviceurl) + URL_GPS_LIST, params(1), AppPreferences.loadTicket(), GPSBean.class, new RequestCallBack<GPSBean>() {
            @Override
            public void requestSuccess(GPSBean bean) {
                // The spinner is cleared on any successful callback, whatever ret says.
                mvSwipeLayout.setRefreshing(false);
                if ("200".equals(bean.getRet())) {
                    setData(true, bean.getResult().getRecords());
                    mAdapter.setEnableLoadMore(true);
                } else {
                    Toast.makeText(mContext, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadMore() {
        // Requests page mNextPage, which setData advanced after the previous page arrived.
        postHttpMessagewithheader(getString(R.string.dataserviceurl) + URL_GPS_LIST, params(mNextPage), AppPreferences.loadTicket(), GPSBean.class, new RequestCallBack<GPSBean>() {
            @Override
            public void requestSuccess(GPSBean bean) {
                if ("200".equals(bean.getRet())) {
                    // mNextPage is 1 here only if a refresh has reset the counter since this
                    // request was sent; in that case these rows replace the list instead of being
                    // appended.
                    setData(mNextPage == 1, bean.getResult().getRecords());
                } else {
                    Toast.makeText(mContext, "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A page with fewer than 20 records is the last one.
     */
    private void setData(boolean isRefresh, List<GPSBean.ResultBean.RecordsBean> data) {
        // Advanced even for an empty page. After a refresh it becomes 2, so the next loadMore asks
        // for page 2.
        mNextPage++;
        // A null record list counts as size 0, so it adds nothing on a load-more and is treated as
        // the last page.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            // On a refresh the returned rows replace the whole adapter list.
            mAdapter.setNewData(data);
        } else if (size > 0) {
            mAdapter.addData(data);
        }
        // officeList grows across every page and every refresh and is not cleared here, so the
        // popup offers each office seen so far exactly once.
        for (int i = 0; i < size; i++) {
            String office = data.get(i).getOfficeName();
            if (office != null && !"".equals(office) && !officeList.contains(office)) {
                officeList.add(office);
            }
        }
        // With 45 matches, pages 1 and 2 hold 20 rows each and call loadMoreComplete, and page 3
        // holds 5 and calls loadMoreEnd. The flag passed is true only when the short page is page
        // 1.
        if (size < 20) {
            mAdapter.loadMoreEnd(isRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    private void initAdapter() {
        mAdapter = new GPSAdapter();
        mRv.setAdapter(mAdapter);
        // The adapter calls loadMore when the user scrolls to the end while load-more is enabled.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRv);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data list directly, which holds every row loaded
                // so far.
                GPSBean.ResultBean.RecordsBean bean = mAdapter.getData().get(position);
                Intent intent = new Intent(mContext, GPSInfoActivity.class);
                // The devices are copied into an ArrayList so that a serializable list goes into
                // the intent; a missing list becomes an empty one.
                List<GPSBean.ResultBean.RecordsBean.DeviceListBean> devices = new ArrayList<>();
                if (bean.getDeviceList() != null) {
                    devices.addAll(bean.getDeviceList());
                }
                intent.putExtra("deviceList", (Serializable) devices);
                intent.putExtra("name", bean.getName());
                intent.putExtra("mobile", bean.getMobile());
                intent.putExtra("carNumber", bean.getCarNumber());
                intent.putExtra("carType", bean.getCarType());
                intent.putExtra("officeName", bean.getOfficeName());
                intent.putExtra("createDate", bean.getCreateDate());
                startActivity(intent);
            }
        });
    }

    /**
     * 机构选择：列出“全部”和列表里出现过的机构
     */
    private void showOfficePop() {
        // 全部 is always at position 0, before the offices collected from loaded pages.
        List<String> list = new ArrayList<>();
        list.add("全部");
        list.addAll(officeList);

        RecyclerView rv = new RecyclerView(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        final GPSPopAdapter popAdapter = new GPSPopAdapter();
        rv.setAdapter(popAdapter);
        popAdapter.setNewData(list);

        // The popup is as wide as jigouclick and drops down from it.
        final PopupWindow window = new PopupWindow(rv, jigouclick.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is focusable and has a background set, so it takes input while it is open.
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String office = popAdapter.getData().get(position);
                jigoutext.setText(office);
                // Position 0 (全部) maps to "", which means no office filter. The choice takes
                // effect only at the next refresh, for example after sure is tapped.
                officeName = position == 0 ? "" : office;
                window.dismiss();
            }
        });
        window.showAsDropDown(jigouclick);
    }
}

/*
 * Shows one list of the user's applications in a RecyclerView with pull-to-refresh and paged
 * load-more, and opens a screen for a tapped row according to its status fields. The int which
 * chooses the endpoint: 0 loads the megadata list, and any other value loads the applies list and
 * is sent as the type parameter. initData runs once, builds the adapter and starts refresh.
 * refresh fetches page 1 and loadMore fetches mNextPage, both through postHttpMessagewithheader
 * with the stored ticket as the sid header. setData is the shared step that applies a page and
 * advances mNextPage.
 */
package com.elrania.credit.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elrania.credit.R;
import com.elrania.credit.activity.ApplyInfo;
import com.elrania.credit.activity.AuditFlow;
import com.elrania.credit.activity.InputMenuActivity;
import com.elrania.credit.activity.LoanTypeSelect;
import com.elrania.credit.activity.LoanTypeSelect2;
import com.elrania.credit.activity.MegaDataFailed;
import com.elrania.credit.adapter.MyAppliesRvAdapter;
import com.elrania.credit.application.AppPreferences;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.bean.MyApplyList;
import com.elrania.credit.net.RequestCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor takes arguments, so lint's ValidFragment check is suppressed. It also keeps which
 * in the arguments, which the system hands back when it recreates the fragment through the no-arg
 * constructor.
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class MyApplies2Fragment extends BaseTCFragment {

    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @BindView(R.id.nodata_tv)
    TextView nodataTv;
    private MyAppliesRvAdapter mAdapter;
    // Either 0 or a list type; the adapter, both requests and the click handler all read it.
    private int which = 0;
    // The page number the next loadMore asks for. refresh resets it to 1, and setData raises it by
    // one after each successful page, so after a refresh it is 2.
    private int mNextPage = 1;

    public MyApplies2Fragment(Context con, int index) {
        // BaseTCFragment.onCreateView replaces the context set here with getContext().
        this.context = con;
        this.which = index;
        Bundle args = new Bundle();
        args.putInt("which", index);
        setArguments(args);
    }

    // On this path which stays 0 until initData reads it back from the arguments.
    public MyApplies2Fragment() {
    }

    @Override
    public int getContentView() {
        return R.layout.myapply2_ll;
    }

    @Override
    public void initData() {
        // This must run before initAdapter and refresh, since both use which; a fragment with no
        // arguments keeps list 0.
        if (getArguments() != null) {
            which = getArguments().getInt("which");
        }
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter must exist before refresh, which calls setEnableLoadMore on it.
        initAdapter();
        initSwipeRefreshLayout();
        refresh();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which setData replaces on a refresh
                // and extends on load-more.
                MyApplyList.ResultBean.RecordsBean m = mAdapter
                        .getData().get(position);
                // Routing compares string codes with the constant first, so a null field fails to
                // match instead of throwing. In list 0, only htmlStatus 3 or 4 opens a screen, and
                // any other row does nothing on tap.
                if (which == 0) {
                    if ("3".equals(m.getHtmlStatus())) {
                        if ("10".equals(m.getCirculationStates())) {
                            // With circulationStates 10 and an empty consumeType, loansType 2 goes
                            // to LoanTypeSelect and loansType 1 goes to LoanTypeSelect2, both with
                            // needSave. Any other combination goes to InputMenuActivity with both
                            // types.
                            if ("2".equals(m.getLoansType()) && "".equals(m.getConsumeType())) {
                                startActivity(new Intent(getActivity(),
                                        LoanTypeSelect.class)
                                        .putExtra("id", m.getId())
                                        .putExtra("needSave", true));

                            } else if ("1".equals(m.getLoansType()) && "".equals(m.getConsumeType())) {
                                startActivity(new Intent(getActivity(),
                                        LoanTypeSelect2.class)
                                        .putExtra("id", m.getId())
                                        .putExtra("needSave", true));
                            } else {
                                startActivity(new Intent(getActivity(),
                                        InputMenuActivity.class)
                                        .putExtra("id", m.getId())
                                        .putExtra("loansType", m.getLoansType())
                                        .putExtra("consumeType", m.getConsumeType()));
                            }
                        } else {
                            AppToast.show("车辆已提交审批");
                        }
                    } else if ("4".equals(m.getHtmlStatus())) {
                        startActivity(new Intent(getActivity(),
                                MegaDataFailed.class)
                                .putExtra("id", m.getId()));
                    }
                } else {
                    // In the other lists, status 5 and 15 both open ApplyInfo, and only 5 passes
                    // hasContract. Status 11 reopens InputMenuActivity, and any remaining status
                    // goes to AuditFlow.
                    if ("5".equals(m.getStatus())) {
                        startActivity(new Intent(getActivity(),
                                ApplyInfo.class)
                                .putExtra("id", m.getId())
                                .putExtra("hasContract", m.getHasContract()));
                    } else if ("15".equals(m.getStatus())) {
                        startActivity(new Intent(getActivity(),
                                ApplyInfo.class)
                                .putExtra("id", m.getId()));
                    } else if ("11".equals(m.getStatus())) {
                        startActivity(new Intent(getActivity(),
                                InputMenuActivity.class)
                                .putExtra("id", m.getId()));
                    } else {
                        // For AuditFlow, isReview is set only for status 6 and isCancle only for
                        // circulationStates 20, 30 or 40; both default to false.
                        boolean isReview = false;
                        if ("6".equals(m.getStatus())) {
                            isReview = true;
                        }
                        boolean isCancle = false;
                        if ("20".equals(m.getCirculationStates())
                                || "30".equals(m.getCirculationStates())
                                || "40".equals(m.getCirculationStates())
                                ) {
                            isCancle = true;
                        }
                        startActivity(new Intent(getActivity(),
                                AuditFlow.class)
                                .putExtra("id", m.getId())
                                .putExtra("isReview", isReview)
                                .putExtra("loansType", m.getLoansType())
                                .putExtra("isCancle", isCancle)
                                .putExtra("consumeType", m.getConsumeType()));
                    }
                }
            }
        });
    }

    private void refresh() {
        mNextPage = 1;
        // Load-more stays off while page 1 loads, so the adapter does not fire loadMore on the old
        // list; success or requestError turns it back on.
        mAdapter.setEnableLoadMore(false);
        Map<String, String> params = new HashMap<>();
        String url = "";
        params.put("pageSize", "15");
        // refresh always asks for page 1 with 15 rows; mNextPage moves to 2 only when setData runs
        // on success.
        params.put("pageNo", "1");
        if (which == 0) {
            url = getString(R.string.dataserviceurl)
                    + getString(R.string.inter_getmegadatalist);
        } else {
            url = getString(R.string.dataserviceurl)
                    + getString(R.string.inter_getapplies_new);
            params.put("type", String.valueOf(which));
        }
        postHttpMessagewithheader(url, params, AppPreferences.loadTicket(), MyApplyList.class
                , new RequestCallBack<MyApplyList>() {
                    @Override
                    public void requestSuccess(MyApplyList bean) {
                        // The user left and the views are unbound: nothing to show.
                        if (getView() == null) {
                            return;
                        }
                        if (bean.getRet().equals("200")) {
                            // The empty-state text is set only here; loadMore never hides or shows
                            // it.
                            if (bean.getResult().getRecords().size() == 0) {
                                nodataTv.setVisibility(View.VISIBLE);
                            } else {
                                nodataTv.setVisibility(View.GONE);
                            }
                            setData(true, bean.getResult().getRecords());
                            mAdapter.setEnableLoadMore(true);
                            swipeLayout.setRefreshing(false);
                        } else {
                            Toast.makeText(getActivity(), "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                            // A non-200 ret is treated like a network failure after its message is
                            // shown, so the spinner stops and load-more is turned back on.
                            requestError();
                        }

                    }

                    @Override
                    public void requestError() {
                        // A failed refresh stops the spinner and lets load-more ask for page 1.
                        if (getView() != null) {
                            mAdapter.setEnableLoadMore(true);
                            swipeLayout.setRefreshing(false);
                        }
                    }
                });
    }

    private void loadMore() {
        Map<String, String> params = new HashMap<>();
        String url = "";
        params.put("pageSize", "15");
        params.put("pageNo", "" + mNextPage);
        if (which == 0) {
            url = getString(R.string.dataserviceurl)
                    + getString(R.string.inter_getmegadatalist);
        } else {
            url = getString(R.string.dataserviceurl)
                    + getString(R.string.inter_getapplies_new);
            params.put("type", String.valueOf(which));
        }
        postHttpMessagewithheader(url, params, AppPreferences.loadTicket(), MyApplyList.class
                , new RequestCallBack<MyApplyList>() {
                    @Override
                    public void requestSuccess(MyApplyList bean) {
                        if (getView() == null) {
                            return;
                        }
                        if (bean.getRet().equals("200")) {
                            // mNextPage is still 1 only when no refresh has succeeded yet, so that
                            // page replaces the list instead of being appended.
                            setData(mNextPage == 1, bean.getResult().getRecords());

                        } else {
                            Toast.makeText(getActivity(), "" + bean.getMessage(), Toast.LENGTH_SHORT).show();
                            // loadMoreFail leaves mNextPage unchanged, so the next load-more asks
                            // for the same page again.
                            mAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void requestError() {
                        mAdapter.loadMoreFail();
                    }
                });
    }

    // Both callers pass the records of a 200 response; a null data counts as zero rows.
    private void setData(boolean isRefresh, List data) {
        // This is incremented before anything else, even for an empty page: a refresh that returns
        // 15 rows leaves mNextPage at 2.
        mNextPage++;
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            mAdapter.setNewData(data);
        } else {
            if (size > 0) {
                mAdapter.addData(data);
            }
        }
        // Fewer than 10 rows ends paging. For example, 8 rows call loadMoreEnd and pass isRefresh
        // through, while 15 rows call loadMoreComplete and let the next request trigger loadMore.
        if (size < 10) {
            mAdapter.loadMoreEnd(isRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    private void initSwipeRefreshLayout() {
        // A pull always restarts from page 1 and discards any pages already appended.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

    }

    private void initAdapter() {
        mAdapter = new MyAppliesRvAdapter(which);
        mRv.setAdapter(mAdapter);
        // loadMore runs whenever the adapter asks for more rows while load-more is enabled.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRv);
    }
}

/*
 * Shows grouped series: each outer row displays a group title and a nested vertical list of that
 * group's series strings. The nested list is rendered by a new SeriesSecondAdapter created on
 * every bind. A tap on an inner item is forwarded, with that series string, to the listener set
 * through buttonSetOnclick.
 */
package com.elrania.credit.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrania.credit.R;
import com.elrania.credit.bean.Series;

import java.util.ArrayList;
import java.util.List;

public class SeriesAdapter extends BaseQuickAdapter<Series.ResultBean,BaseViewHolder> {

    /**
     * mRv, mAdapter and mList are overwritten on each convert call, so they refer only to the most
     * recently bound row, not to any particular group.
     */
    RecyclerView mRv;
    SeriesSecondAdapter mAdapter;
    private ButtonInterface buttonInterface;
    List<String> mList = new ArrayList<>();
    public SeriesAdapter() {
        super(R.layout.adapter_series);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Series.ResultBean dataBean) {

        helper.setText(R.id.name, dataBean.getGroup());
        mRv = helper.getView(R.id.rv);
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        // Disabling nested scrolling lets the inner list move with the outer one instead of
        // scrolling on its own.
        mRv.setNestedScrollingEnabled(false);
        // A fresh inner adapter per bind keeps a recycled row from showing another group's series.
        mAdapter = new SeriesSecondAdapter();
        mRv.setAdapter(mAdapter);
        mList = dataBean.getSeries();
        mAdapter.setNewData(mList);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (buttonInterface != null) {
                    // The name is looked up by the inner position in the same list passed to
                    // setNewData, so it matches the tapped item.
                    buttonInterface.onclick(view, dataBean.getSeries().get(position));
                }
            }
        });
    }

    public void buttonSetOnclick(ButtonInterface buttonInterface) {
        this.buttonInterface = buttonInterface;
    }

    /**
     * 接口
     */
    public interface ButtonInterface {

        void onclick(View view,String name);

    }
}

/*
 * Binds each GPS record to an item_gps row: name, office name and frame number as text, the
 * record's device list in a nested RecyclerView run by GPSinAdapter, and two click targets that
 * open WebViewActivity. Both targets pass a "title" and a "url" extra, and the url is read from
 * the record bound to the row.
 */
package com.elrania.credit.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrania.credit.R;
import com.elrania.credit.activity.WebViewActivity;
import com.elrania.credit.bean.GPSBean;

public class GPSAdapter extends BaseQuickAdapter<GPSBean.ResultBean.RecordsBean, BaseViewHolder> {

    public GPSAdapter() {
        super(R.layout.item_gps);
    }


    @Override
    protected void convert(BaseViewHolder holder, final GPSBean.ResultBean.RecordsBean dataBean) {


        holder.setText(R.id.name, dataBean.getName());
        holder.setText(R.id.gongsi, "公司名称：" + dataBean.getOfficeName());
        holder.setText(R.id.chejia, "车架号：" + dataBean.getFrameNumber());


        // A fresh inner adapter and layout manager are set on every bind, so a recycled row shows
        // only this record's devices.
        final GPSinAdapter adapter = new GPSinAdapter();
        RecyclerView rv = holder.getView(R.id.xian_rv);

        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(adapter);

        adapter.setNewData(dataBean.getDeviceList());


        // Each bind sets a new listener around the final dataBean, so a click opens the path of
        // the record bound most recently.
        holder.getView(R.id.guiji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, WebViewActivity.class);
                i.putExtra("title", "GPS轨迹");
                i.putExtra("url", dataBean.getLocusPath());
                mContext.startActivity(i);
            }
        });

        holder.getView(R.id.dingwei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, WebViewActivity.class);
                i.putExtra("title", "GPS定位");
                i.putExtra("url", dataBean.getLocationPath());
                mContext.startActivity(i);
            }
        });

    }

}

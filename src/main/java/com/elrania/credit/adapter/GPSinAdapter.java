/*
 * Renders one row per device inside GPSAdapter's nested list: status, device type, prefixed device
 * number and duration. It then colours the status and type labels by exact string match.
 */
package com.elrania.credit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrania.credit.R;
import com.elrania.credit.bean.GPSBean;

public class GPSinAdapter extends BaseQuickAdapter<GPSBean.ResultBean.RecordsBean.DeviceListBean, BaseViewHolder> {


    public GPSinAdapter() {
        super(R.layout.item_youxian);
    }


    @Override
    protected void convert(BaseViewHolder holder, GPSBean.ResultBean.RecordsBean.DeviceListBean dataBean) {

        holder.setText(R.id.status, dataBean.getStatus());


        holder.setText(R.id.youxian, dataBean.getDeviceType());
        holder.setText(R.id.shebeihao, "设备号：" + dataBean.getDeviceNumber());
        holder.setText(R.id.time, dataBean.getDuration());

        // Only the exact status 行驶中 gets xingshi; any other value, null included, gets jingzhi,
        // since equals is called on the literal.
        if ("行驶中".equals(dataBean.getStatus())) {
            holder.setTextColor(R.id.status, mContext.getResources().getColor(R.color.xingshi));
        } else {
            holder.setTextColor(R.id.status, mContext.getResources().getColor(R.color.jingzhi));
        }

        // Type 有线 gets deep_orange2 with the youxian background, anything else xingshi with
        // wuxian. Both branches set colour and background, so recycled rows are fully reset.
        if ("有线".equals(dataBean.getDeviceType())) {
            holder.setTextColor(R.id.youxian, mContext.getResources().getColor(R.color.deep_orange2));
            holder.setBackgroundRes(R.id.youxian,R.drawable.youxian);
        } else {
            holder.setTextColor(R.id.youxian, mContext.getResources().getColor(R.color.xingshi));
            holder.setBackgroundRes(R.id.youxian,R.drawable.wuxian);
        }


    }
}

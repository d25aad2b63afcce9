/*
 * Lists a record's devices in item_gpsinfo rows with a numbered heading, type, device number and
 * SIM number. The type label is deep_orange2 when it equals 有线 and xingshi otherwise.
 */
package com.elrania.credit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrania.credit.R;
import com.elrania.credit.bean.GPSBean;

public class GPSinfoAdapter extends BaseQuickAdapter<GPSBean.ResultBean.RecordsBean.DeviceListBean, BaseViewHolder> {

    public GPSinfoAdapter() {
        super(R.layout.item_gpsinfo);
    }


    @Override
    protected void convert(BaseViewHolder holder, GPSBean.ResultBean.RecordsBean.DeviceListBean dataBean) {


        // The heading counts from one by layout position: the first row shows 设备1, the third 设备3.
        holder.setText(R.id.shebei, "设备" + (holder.getLayoutPosition() + 1));
        holder.setText(R.id.youxian, dataBean.getDeviceType());
        holder.setText(R.id.shebeihao, dataBean.getDeviceNumber());
        holder.setText(R.id.sim, dataBean.getSimNumber());

        if ("有线".equals(dataBean.getDeviceType())) {
            holder.setTextColor(R.id.youxian, mContext.getResources().getColor(R.color.deep_orange2));
        } else {
            holder.setTextColor(R.id.youxian, mContext.getResources().getColor(R.color.xingshi));
        }

    }
}

/*
 * Fills myapplieslist_item rows of a ListView from a list that setList replaces. isMegaData, fixed
 * at construction, picks one of two layouts of the same row. With 0 the row shows ID card and
 * phone with their icons, a status from htmlStatus and the create date. With any other value it
 * shows car type, formatted loan amount, a status from status and hasContract, and the submit
 * date. Row views are recycled through a ViewHolder kept as each view's tag.
 */
package com.elrania.credit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.model.MyApplyModel;

import java.util.ArrayList;
import java.util.List;

public class MyAppliesListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 until setList is called.
     */
    private List<MyApplyModel> list = new ArrayList<MyApplyModel>();
    /**
     * Shared by every getView call and only holds the holder of the row being filled at that
     * moment.
     */
    private ViewHolder holder;
    /**
     * 0 selects the first branch of getView; every other value selects the second.
     */
    private int isMegaData;

    // 默认构造方法
    public MyAppliesListViewAdapter(Context context, int _isMegaData) {
        this.context = context;
        isMegaData = _isMegaData;
    }

    // 得到list的大小
    public int getCount() {
        return list.size();
    }

    // 取得整个listitem.
    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    // 加载listitem.
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated only when the ListView has none to recycle, so the findViewById
        // lookups run once per row view.
        if (convertView == null) {
            // 获取list_item布局文件的视图
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.myapplieslist_item, null);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.idcard_tv = (TextView) convertView.findViewById(R.id.idcard_tv);// 其实是不需要的
            holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
            holder.car_tv = (TextView) convertView.findViewById(R.id.car_tv);
            holder.amount_tv = (TextView) convertView.findViewById(R.id.amount_tv);
            holder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
            holder.car = (ImageView) convertView.findViewById(R.id.car);
            holder.money = (ImageView) convertView.findViewById(R.id.money);
            // 设置控件集到convertView
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name_tv.setText(list.get(position).getName());
        // isMegaData never changes after construction, so every row of one adapter takes the same
        // branch.
        if (isMegaData == 0) {// 老系统
            holder.car.setImageResource(R.drawable.idcard_circleicon);
            holder.money.setImageResource(R.drawable.tel_circleicon);
            holder.car_tv.setText(list.get(position).getIdcard());
            holder.amount_tv.setText(list.get(position).getPhoneno());

            // Only htmlStatus "2" and "3" have their own labels; every other value, null included,
            // shows 未通过 in red_general.
            if ("2".equals(list.get(position).getHtmlStatus())) {// 审批中
                holder.status_tv.setText("审批中");
                holder.status_tv.setTextColor(context.getResources().getColor(R.color.deep_orange));
            } else if ("3".equals(list.get(position).getHtmlStatus())) {// 已通过
                holder.status_tv.setText("已通过");
                holder.status_tv.setTextColor(context.getResources().getColor(R.color.button_green));
            } else { // 未通过
                holder.status_tv.setText("未通过");
                holder.status_tv.setTextColor(context.getResources().getColor(R.color.red_general));
            }

            holder.date_tv.setText(list.get(position).getCreateDate());
        } else {// 大数据系统
            holder.car.setImageResource(R.drawable.car_icon);
            holder.money.setImageResource(R.drawable.money_icon);
            holder.car_tv.setText(list.get(position).getCarType());
            // A null or empty amount shows 0.00元; otherwise Ap.formatMoney's result gets 元
            // appended. The literal-first equals lets a null amount reach the null check without
            // throwing.
            if (!"".equals(list.get(position).getLoansMoney()) && list.get(position).getLoansMoney() != null) {
                holder.amount_tv.setText(Ap.formatMoney(list.get(position).getLoansMoney()) + "元");
            } else {
                holder.amount_tv.setText("0.00元");
            }

            // Matched in order: 4, then 5 split by hasContract ("0" green 已上传合同, anything else
            // 未上传合同), then 6 or 11, then 3 or 15. Status 1 and any unmatched value, null included,
            // both end as 待审批 in deep_orange.
            if ("4".equals(list.get(position).getStatus())) {// 待补充
                holder.status_tv.setText("待补充");
                holder.status_tv.setTextColor(context.getResources().getColor(R.color.deep_orange));
            } else if ("5".equals(list.get(position).getStatus())) {
                if ("0".equals(list.get(position).getHasContract())) {// 已上传合同
                    holder.status_tv.setText("已上传合同");
                    holder.status_tv.setTextColor(context.getResources().getColor(R.color.button_green));
                } else {// 未上传合同
                    holder.status_tv.setText("未上传合同");
                    holder.status_tv.setTextColor(context.getResources().getColor(R.color.deep_orange));
                }
            } else if ("6".equals(list.get(position).getStatus())
                    || "11".equals(list.get(position).getStatus())) {// 未通过
                holder.status_tv.setText("未通过");
                holder.status_tv.setTextColor(context.getResources().getColor(R.color.red_general));
            } else if ("3".equals(list.get(position).getStatus())
                    || "15".equals(list.get(position).getStatus())) {// 审批中
                holder.status_tv.setText("审批中");
                holder.status_tv.setTextColor(context.getResources().getColor(R.color.deep_orange));
            } else if ("1".equals(list.get(position).getStatus())) {// 待审批
                holder.status_tv.setText("待审批");
                holder.status_tv.setTextColor(context.getResources().getColor(R.color.deep_orange));
            } else {
                holder.status_tv.setText("待审批");
                holder.status_tv.setTextColor(context.getResources().getColor(R.color.deep_orange));
            }

            holder.date_tv.setText(list.get(position).getSubmitDate());
        }

        return convertView;
    }

    /**
     * Keeps the given list itself and redraws. A null list would make getCount fail on size.
     */
    public void setList(List<MyApplyModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Caches one row's views; getView stores it as the row view's tag.
     */
    private static class ViewHolder {
        ImageView car;
        ImageView money;
        TextView name_tv;
        TextView idcard_tv;
        TextView date_tv;
        TextView status_tv;
        TextView car_tv;
        TextView amount_tv;
    }

}

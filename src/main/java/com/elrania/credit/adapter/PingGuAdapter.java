/*
 * Shows assessment records in item_pinggu rows with user name, base score and create date. The
 * score is wrapped in a prefix and suffix: a score of 80 reads 基础评分：80分.
 */
package com.elrania.credit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrania.credit.R;
import com.elrania.credit.bean.PingGu;

public class PingGuAdapter extends BaseQuickAdapter<PingGu.ResultBean.RecordsBean, BaseViewHolder> {
    public PingGuAdapter() {
        super(R.layout.item_pinggu);
    }


    @Override
    protected void convert(BaseViewHolder holder, PingGu.ResultBean.RecordsBean dataBean) {

        holder.setText(R.id.name, dataBean.getUserName());
        holder.setText(R.id.iscore, "基础评分：" + dataBean.getIScore() + "分");
        holder.setText(R.id.time, dataBean.getCreateDate());

    }

}

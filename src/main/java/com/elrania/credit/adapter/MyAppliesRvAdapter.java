/*
 * Fills myapplieslist_item rows of a RecyclerView from application records through
 * BaseQuickAdapter's convert. Each row first gets the name and a loan-type label from loansType
 * and consumeType. The isMegaData flag from the constructor then picks one branch. One branch
 * shows ID card, phone, htmlStatus and create date. The other shows car type, formatted amount,
 * status and submit date, plus a manager line for status 5. That manager line is hidden first and
 * shown only in that one case.
 */
package com.elrania.credit.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrania.credit.R;
import com.elrania.credit.application.Ap;
import com.elrania.credit.bean.MyApplyList;

public class MyAppliesRvAdapter extends BaseQuickAdapter<MyApplyList.ResultBean.RecordsBean, BaseViewHolder> {

    /**
     * Fixed at construction: 0 picks the first branch of convert, any other value the second.
     */
    private int isMegaData;

    public MyAppliesRvAdapter(int _isMegaData) {
        super(R.layout.myapplieslist_item);
        isMegaData = _isMegaData;
    }

    @Override
    protected void convert(BaseViewHolder holder, MyApplyList.ResultBean.RecordsBean dataBean) {
        holder.setText(R.id.name_tv, dataBean.getName());
        // A recycled row may still show the manager of the record it held before.
        holder.getView(R.id.shenheren_tv).setVisibility(View.GONE);

        // loansType "1" maps consumeType 3 and 1 to their 新车 labels and anything else to 新车;
        // loansType "2" also handles consumeType 2. For example, loansType "2" with consumeType
        // "3" shows 二手车(信用卡). For any other loansType no type text is written.
        if ("1".equals(dataBean.getLoansType())) {
            if ("3".equals(dataBean.getConsumeType())) {
                holder.setText(R.id.type, "新车(信用卡)");
            } else if ("1".equals(dataBean.getConsumeType())) {
                holder.setText(R.id.type, "新车(消费)");
            } else {
                holder.setText(R.id.type, "新车");
            }
        } else if ("2".equals(dataBean.getLoansType())) {
            if ("2".equals(dataBean.getConsumeType())) {
                holder.setText(R.id.type, "二手车(车抵)");
            } else if ("1".equals(dataBean.getConsumeType())) {
                holder.setText(R.id.type, "二手车(消费)");
            } else if ("3".equals(dataBean.getConsumeType())) {
                holder.setText(R.id.type, "二手车(信用卡)");
            } else {
                holder.setText(R.id.type, "二手车");
            }
        }

        if (isMegaData == 0) {// 老系统

            holder.setImageResource(R.id.car, R.drawable.idcard_circleicon);
            holder.setImageResource(R.id.money, R.drawable.tel_circleicon);

            holder.setText(R.id.car_tv, dataBean.getIdcard());
            holder.setText(R.id.amount_tv, dataBean.getPhoneno());

            // Only htmlStatus "2" and "3" get their own labels; every other value, null included,
            // shows 未通过 in red_general.
            if ("2".equals(dataBean.getHtmlStatus())) {// 审批中
                holder.setText(R.id.status_tv, "审批中");
                holder.setTextColor(R.id.status_tv, mContext.getResources().getColor(R.color.deep_orange));
            } else if ("3".equals(dataBean.getHtmlStatus())) {// 已通过
                holder.setText(R.id.status_tv, "已通过");
                holder.setTextColor(R.id.status_tv, mContext.getResources().getColor(R.color.button_green));
            } else { // 未通过
                holder.setText(R.id.status_tv, "未通过");
                holder.setTextColor(R.id.status_tv, mContext.getResources().getColor(R.color.red_general));
            }

            holder.setText(R.id.date_tv, dataBean.getCreateDate());
        } else {// 大数据系统

            holder.setImageResource(R.id.car, R.drawable.car_icon);
            holder.setImageResource(R.id.money, R.drawable.money_icon);

            holder.setText(R.id.car_tv, dataBean.getCarType());

            // Null and empty amounts both show 0.00元; otherwise Ap.formatMoney's result gets 元
            // appended. The literal-first equals lets a null amount reach the null check without
            // throwing.
            if (!"".equals(dataBean.getLoansMoney()) && dataBean.getLoansMoney() != null) {
                holder.setText(R.id.amount_tv, Ap.formatMoney(dataBean.getLoansMoney()) + "元");
            } else {
                holder.setText(R.id.amount_tv, "0.00元");
            }

            // Checked in order: 4, 5, 6 or 11, 3 or 15, then 1. Any other value, null included,
            // shows 待审批 just as 1 does.
            if ("4".equals(dataBean.getStatus())) {// 待补充
                holder.setText(R.id.status_tv, "待补充");
                holder.setTextColor(R.id.status_tv, mContext.getResources().getColor(R.color.deep_orange));
            } else if ("5".equals(dataBean.getStatus())) {
                // hasContract "0" shows 已上传合同 in green; any other value, null included, shows
                // 未上传合同 in deep_orange.
                if ("0".equals(dataBean.getHasContract())) {// 已上传合同
                    holder.setText(R.id.status_tv, "已上传合同");
                    holder.setTextColor(R.id.status_tv, mContext.getResources().getColor(R.color.button_green));
                } else {// 未上传合同
                    holder.setText(R.id.status_tv, "未上传合同");
                    holder.setTextColor(R.id.status_tv, mContext.getResources().getColor(R.color.deep_orange));
                }

                // 客户经理
                if (dataBean.getInterviewName() != null) {
                    if (!"".equals(dataBean.getInterviewName())) {
                        holder.getView(R.id.shenheren_tv).setVisibility(View.VISIBLE);
                        holder.setText(R.id.shenheren_tv, "客户经理:" + dataBean.getInterviewName());
                    } else {
                        holder.getView(R.id.shenheren_tv).setVisibility(View.GONE);
                    }
                } else {
                    holder.getView(R.id.shenheren_tv).setVisibility(View.GONE);
                }

            } else if ("6".equals(dataBean.getStatus())
                    || "11".equals(dataBean.getStatus())) {// 未通过
                holder.setText(R.id.status_tv, "未通过");
                holder.setTextColor(R.id.status_tv, mContext.getResources().getColor(R.color.red_general));
            } else if ("3".equals(dataBean.getStatus())
                    || "15".equals(dataBean.getStatus())) {// 审批中
                holder.setText(R.id.status_tv, "审批中");
                holder.setTextColor(R.id.status_tv, mContext.getResources().getColor(R.color.deep_orange));
            } else if ("1".equals(dataBean.getStatus())) {// 待审批
                holder.setText(R.id.status_tv, "待审批");
                holder.setTextColor(R.id.status_tv, mContext.getResources().getColor(R.color.deep_orange));
            } else {
                holder.setText(R.id.status_tv, "待审批");
                holder.setTextColor(R.id.status_tv, mContext.getResources().getColor(R.color.deep_orange));
            }

            holder.setText(R.id.date_tv, dataBean.getSubmitDate());
        }
    }
}

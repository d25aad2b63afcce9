/*
 * Fills swipeable draftlist_item rows from a list given in the constructor, through the swipe
 * library's split between generateView and fillValues. generateView only inflates the row.
 * fillValues binds submitter, name, loan-type label and create date and wires the delete button.
 * Delete only asks the hosting MyDrafts to show its dialog with the row's id. Taking the row out
 * is a separate remove call, which edits the caller's list in place and closes the last filled
 * swipe layout.
 */
package com.elrania.credit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.elrania.credit.R;
import com.elrania.credit.activity.MyDrafts;
import com.elrania.credit.model.MyApplyModel;

import java.util.List;

public class MySwipeAdapter extends BaseSwipeAdapter {

    Context context;
    List<MyApplyModel> items;
    /**
     * Overwritten by every fillValues call, so it holds only the swipe layout of the most recently
     * filled row.
     */
    SwipeLayout sl_content;

    public MySwipeAdapter(Context context, List<MyApplyModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the base adapter which view inside the inflated row is the SwipeLayout.
        return R.id.sl_content;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated with no parent; all binding happens later in fillValues.
        return View.inflate(context, R.layout.draftlist_item, null);
    }

    @Override
    public void fillValues(final int position, View view) {
        TextView submitname_tv = (TextView) view.findViewById(R.id.submitname_tv);
        TextView type_tv = (TextView) view.findViewById(R.id.type_tv);
        TextView date_tv = (TextView) view.findViewById(R.id.date_tv);
        TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
        TextView del_tv = (TextView) view.findViewById(R.id.del_tv);
        sl_content = (SwipeLayout) view.findViewById(R.id.sl_content);
        // 设置模式
        sl_content.setShowMode(SwipeLayout.ShowMode.PullOut);

        // The context must be a MyDrafts activity, as the cast runs on click. position is final, so the
        // click deletes this row's id.
        del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除
                ((MyDrafts) context).showDialogPop(items.get(position).getId());
            }
        });

        submitname_tv.setText(items.get(position).getSubmitUser());
        name_tv.setText(items.get(position).getName());

        // For example, loansType "1" with consumeType "3" shows 新车(信用卡), while "1" with any other
        // consumeType shows 新车. Any loansType other than "1" or "2" sets no type text.
        if ("1".equals(items.get(position).getLoansType())) {
            if ("3".equals(items.get(position).getConsumeType())) {
                type_tv.setText("新车(信用卡)");
            } else if ("1".equals(items.get(position).getConsumeType())) {
                type_tv.setText("新车(消费)");
            } else {
                type_tv.setText("新车");
            }
        } else if ("2".equals(items.get(position).getLoansType())) {
            if ("2".equals(items.get(position).getConsumeType())) {
                type_tv.setText("二手车(车抵)");
            } else if ("1".equals(items.get(position).getConsumeType())) {
                type_tv.setText("二手车(消费)");
            } else if ("3".equals(items.get(position).getConsumeType())) {
                type_tv.setText("二手车(信用卡)");
            } else {
                type_tv.setText("二手车");
            }
        }

        date_tv.setText(items.get(position).getCreateDate());
    }

    /**
     * position must be a valid index. The list is changed and redrawn, then the swipe layout from the
     * last fill is closed, so some row must have been filled first.
     */
    public void remove(int position) {
        items.remove(position);
        notifyDataSetChanged();
        sl_content.close();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when remove takes out an earlier row.
        return position;
    }

    class ViewHolder {
        TextView name_tv;
        TextView type_tv;
        TextView date_tv;
    }

}

/*
 * Binds a list of CityBean entries to rows that show each entry's name, with the first character
 * of its initials as a letter header. The header appears only when that character differs from the
 * row above. getView inflates a row layout only when no recycled view is passed in. ViewHolder
 * stores the row's looked-up child views in the view's tag, so later binds reuse them. One
 * listener, set through buttonSetOnclick, receives the tapped entry's name and id.
 */
package com.elrania.credit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrania.credit.R;
import com.elrania.credit.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

public class SelectedCarAdapter extends BaseAdapter {

    /**
     * The initial empty list is replaced in the constructor by the caller's list, which is then
     * held by reference, so later changes the caller makes to that list are what getCount and
     * getView read.
     */
    private List<CityBean> list = new ArrayList<>();//汽车列表
    private Context context;
    /**
     * Stays null until buttonSetOnclick is called; clicks before then are ignored.
     */
    private ButtonInterface buttonInterface;


    public SelectedCarAdapter(Context context, List<CityBean> list) {

        this.context = context;
        this.list.clear();
        this.list = list;

    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_cityselected, null);
        }

        ViewHolder holder = ViewHolder.getHolder(convertView);
        final CityBean car = list.get(position);
        holder.carselectedname.setText(car.getName());
        // Needs non-empty initials, since charAt(0) on an empty string throws
        // StringIndexOutOfBoundsException; only the first character is compared, so "BJ" and "BD"
        // share the header "B".
        String currentWord = "" + car.getInitials().charAt(0);
        // Row 0 has no predecessor and always shows its letter; a later row shows one only when
        // its letter differs from the row above, so the list is expected to be sorted by initials
        // for headers to group correctly.
        if (position > 0) {
            String lastWord = "" + list.get(position - 1).getInitials().charAt(0);
            if (currentWord.equals(lastWord)) {
                // The header is explicitly hidden, because a recycled view may still show the
                // header of whichever row it displayed before.
                holder.first_word.setVisibility(View.GONE);

            } else {
                holder.first_word.setVisibility(View.VISIBLE);
                holder.first_word.setText(currentWord);
            }
        } else {
            holder.first_word.setVisibility(View.VISIBLE);
            holder.first_word.setText(currentWord);

        }

        // The listener is replaced on every bind so a recycled row reports the entry now shown,
        // captured in the final car; buttonInterface is read at click time, so a listener set
        // after binding still receives clicks.
        holder.carselectedll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonInterface != null) {
                    buttonInterface.onclick(view, car.getName(), car.getId());
                }
            }


        });

        return convertView;
    }

    static class ViewHolder {

        TextView carselectedname;
        LinearLayout carselectedll;
        TextView first_word;

        public ViewHolder(View convertView) {
            carselectedname = convertView.findViewById(R.id.city_carselected_name);
            first_word = convertView.findViewById(R.id.city_fist_letter);
            carselectedll = convertView.findViewById(R.id.city_carselected_ll);
        }

        public static ViewHolder getHolder(View convertView) {
            // The tag holds the holder after the first bind, so findViewById runs once per
            // inflated view rather than on every scroll.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new SelectedCarAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }

    public void buttonSetOnclick(ButtonInterface buttonInterface) {
        this.buttonInterface = buttonInterface;
    }

    /**
     * 接口
     */
    public interface ButtonInterface {

        void onclick(View view,String name,String id);

    }
}

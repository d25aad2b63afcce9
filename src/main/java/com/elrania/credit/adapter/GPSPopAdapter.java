/*
 * Shows a plain list of strings in item_pop rows, writing each string unchanged into the jigou
 * text view.
 */
package com.elrania.credit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrania.credit.R;

public class GPSPopAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public GPSPopAdapter() {
        super(R.layout.item_pop);
    }


    @Override
    protected void convert(BaseViewHolder holder, String dataBean) {

        holder.setText(R.id.jigou, dataBean);

    }


}

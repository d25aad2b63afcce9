/*
 * Renders each series string from SeriesAdapter's nested list as one row, writing it into the row
 * layout's name text view.
 */
package com.elrania.credit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elrania.credit.R;

public class SeriesSecondAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public SeriesSecondAdapter() {
        super(R.layout.adapter_series_second);
    }

    @Override
    protected void convert(BaseViewHolder helper, String dataBean) {
        helper.setText(R.id.name, dataBean);
    }

}

/*
 * Fills a YueBaoBiaoFragment's BarChart and three TextViews from the root view it is given. There
 * is only the two-argument constructor, so the caller must pass the inflated layout. unbind()
 * nulls all four fields, and a second call throws.
 */
package com.elrania.credit.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrania.credit.R;
import com.github.mikephil.charting.charts.BarChart;

/**
 * Sets the monthly report's chart and its three labels from source by id. findRequiredViewAsType
 * throws if an id is missing or the view has another type.
 */
public class YueBaoBiaoFragment_ViewBinding implements Unbinder {
  private YueBaoBiaoFragment target;

  @UiThread
  public YueBaoBiaoFragment_ViewBinding(YueBaoBiaoFragment target, View source) {
    this.target = target;

    // The field barChart comes from id chart, so renaming either the field or the id means the
    // other has to be kept in step.
    target.barChart = Utils.findRequiredViewAsType(source, R.id.chart, "field 'barChart'", BarChart.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.yuefen = Utils.findRequiredViewAsType(source, R.id.yuefen, "field 'yuefen'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YueBaoBiaoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any repeat call fail at the check above.
    this.target = null;

    target.barChart = null;
    target.price = null;
    target.yuefen = null;
    target.num = null;
  }
}

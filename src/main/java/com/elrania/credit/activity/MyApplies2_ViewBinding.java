/*
 * Binds MyApplies2's ViewPager and TabLayout, and the search icon's click to onClick(View),
 * searching either the activity window or a given root. unbind() may run only once; it nulls the
 * two fields and removes the search listener.
 */
package com.elrania.credit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrania.credit.R;

/**
 * Binds MyApplies2's pager and tabs, and wires the search icon to onClick. unbind() undoes both.
 */
public class MyApplies2_ViewBinding implements Unbinder {
  private MyApplies2 target;

  /**
   * Kept so unbind() can remove the click listeners after the fields have been nulled.
   */
  private View searchIvView;

  @UiThread
  public MyApplies2_ViewBinding(MyApplies2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyApplies2_ViewBinding(final MyApplies2 target, View source) {
    this.target = target;

    View view;
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
    // The search icon gets no field; searchIvView is its only reference.
    view = Utils.findRequiredView(source, R.id.search_iv, "method 'onClick'");
    searchIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyApplies2 target = this.target;
    // After the first unbind() target is null, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.tab = null;

    searchIvView.setOnClickListener(null);
    searchIvView = null;
  }
}

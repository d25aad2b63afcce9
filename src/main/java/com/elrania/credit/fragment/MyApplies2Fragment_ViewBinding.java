/*
 * Fills MyApplies2Fragment's three view fields from the inflated layout by id and sets them to
 * null again on unbind. ButterKnife.bind in BaseTCFragment.onCreateView creates it, and
 * onDestroyView calls unbind, after which the fragment's views read as null.
 */
package com.elrania.credit.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrania.credit.R;

public class MyApplies2Fragment_ViewBinding implements Unbinder {
  private MyApplies2Fragment target;

  @UiThread
  public MyApplies2Fragment_ViewBinding(MyApplies2Fragment target, View source) {
    this.target = target;

    target.nodataTv = Utils.findRequiredViewAsType(source, R.id.nodata_tv, "field 'nodataTv'", TextView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyApplies2Fragment target = this.target;
    // A second unbind throws instead of passing silently, since the first call has already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nodataTv = null;
    target.mRv = null;
    target.swipeLayout = null;
  }
}

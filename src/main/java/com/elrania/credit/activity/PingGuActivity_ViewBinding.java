/*
 * Binds PingGuActivity's four view fields to views found by id and clears them again on unbind.
 * The one-argument constructor searches the activity's decor view. Each lookup throws, naming the
 * field, if its view is missing or has the wrong type.
 */
package com.elrania.credit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrania.credit.R;

public class PingGuActivity_ViewBinding implements Unbinder {
  private PingGuActivity target;

  @UiThread
  public PingGuActivity_ViewBinding(PingGuActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PingGuActivity_ViewBinding(PingGuActivity target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mvSwipeLayout = Utils.findRequiredViewAsType(source, R.id.searchresult_swipeLayout, "field 'mvSwipeLayout'", SwipeRefreshLayout.class);
    target.addbtn = Utils.findRequiredViewAsType(source, R.id.add, "field 'addbtn'", TextView.class);
    target.im_titlebar_left = Utils.findRequiredViewAsType(source, R.id.im_titlebar_left, "field 'im_titlebar_left'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PingGuActivity target = this.target;
    // target is cleared below, so a second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference stops this binding from holding on to the activity after unbind.
    this.target = null;

    target.mRv = null;
    target.mvSwipeLayout = null;
    target.addbtn = null;
    target.im_titlebar_left = null;
  }
}

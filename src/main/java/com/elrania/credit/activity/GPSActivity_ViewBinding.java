/*
 * Binds GPSActivity's views into its fields and connects the search-filter image to its click
 * handler, using ButterKnife's binding helpers. The constructor looks up each view from a source
 * view and stores it in the target's fields. unbind later nulls those fields and detaches the one
 * listener, and it may run only once per binding.
 */
package com.elrania.credit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrania.credit.R;

public class GPSActivity_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can clear the activity's fields. unbind sets it to null, which marks this
   * binding as released.
   */
  private GPSActivity target;

  /**
   * Kept separately because this is the only view given a listener, so unbind can still remove
   * that listener after the target's field has been nulled.
   */
  private View shaiView;

  @UiThread
  public GPSActivity_ViewBinding(GPSActivity target) {
    // Uses the window's decor view as the lookup root, so any view in the activity's whole layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GPSActivity_ViewBinding(final GPSActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the source or the view has a different
    // class. The quoted text names the field in that error.
    target.searchInputEd = Utils.findRequiredViewAsType(source, R.id.search_input_ed, "field 'searchInputEd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.shai, "field 'shai' and method 'onClick'");
    target.shai = Utils.castView(view, R.id.shai, "field 'shai'", ImageView.class);
    shaiView = view;
    // The debouncing listener ignores further clicks until the main thread runs its next posted
    // task, so rapid repeated taps reach target.onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mvSwipeLayout = Utils.findRequiredViewAsType(source, R.id.searchresult_swipeLayout, "field 'mvSwipeLayout'", SwipeRefreshLayout.class);
    target.drawerContent = Utils.findRequiredViewAsType(source, R.id.drawer_content, "field 'drawerContent'", LinearLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.chejia = Utils.findRequiredViewAsType(source, R.id.chejia, "field 'chejia'", EditText.class);
    target.chongzhi = Utils.findRequiredViewAsType(source, R.id.chongzhi, "field 'chongzhi'", TextView.class);
    target.sure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'sure'", TextView.class);
    target.jigouclick = Utils.findRequiredViewAsType(source, R.id.jigouclick, "field 'jigouclick'", RelativeLayout.class);
    target.jigoutext = Utils.findRequiredViewAsType(source, R.id.jigoutext, "field 'jigoutext'", TextView.class);
    target.im_titlebar_left = Utils.findRequiredViewAsType(source, R.id.im_titlebar_left, "field 'im_titlebar_left'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GPSActivity target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchInputEd = null;
    target.shai = null;
    target.mRv = null;
    target.mvSwipeLayout = null;
    target.drawerContent = null;
    target.drawerLayout = null;
    target.name = null;
    target.chejia = null;
    target.chongzhi = null;
    target.sure = null;
    target.jigouclick = null;
    target.jigoutext = null;
    target.im_titlebar_left = null;

    // Removing the listener stops the anonymous class from keeping the activity reachable through
    // the view.
    shaiView.setOnClickListener(null);
    shaiView = null;
  }
}

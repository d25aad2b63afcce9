/*
 * Fills four view fields of a BarCharActivity from a view tree and hooks the title bar's left
 * button to the activity's onClick(View); unbind() reverses both once. The one-argument
 * constructor searches the activity's decor view, so it only works after setContentView, while the
 * two-argument one takes any root. Lookups run in the order written, and the first missing id or
 * wrong view type throws, leaving the earlier fields set.
 */
package com.elrania.credit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrania.credit.R;

/**
 * Binds BarCharActivity's title bar, tabs and pager by id, and wires the back button to onClick.
 * unbind() undoes both.
 */
public class BarCharActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind() clears it, which is how a second unbind() is detected.
   */
  private BarCharActivity target;

  /**
   * Kept so unbind() can remove the click listeners after the fields have been nulled.
   */
  private View imTitlebarLeftView;

  @UiThread
  public BarCharActivity_ViewBinding(BarCharActivity target) {
    // The decor view holds the whole window, so any id in the content layout can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BarCharActivity_ViewBinding(final BarCharActivity target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.im_titlebar_left, "field 'imTitlebarLeft' and method 'onClick'");
    target.imTitlebarLeft = Utils.castView(view, R.id.im_titlebar_left, "field 'imTitlebarLeft'", ImageButton.class);
    imTitlebarLeftView = view;
    // The debouncing listener hands the clicked view on, so onClick receives the button itself and
    // can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", RelativeLayout.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BarCharActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imTitlebarLeft = null;
    target.titlebar = null;
    target.tab = null;
    target.viewpager = null;

    // Removing the listener drops the anonymous class that holds the activity, so the button no
    // longer references it.
    imTitlebarLeftView.setOnClickListener(null);
    imTitlebarLeftView = null;
  }
}

/*
 * Looks up five views of a PersoninfoActivity by id and stores them in its fields. No click
 * listener is attached, so the left title button is only held, not wired. unbind() nulls all five
 * and may run only once.
 */
package com.elrania.credit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrania.credit.R;

/**
 * Binds the five views of PersoninfoActivity by id and releases them in unbind.
 */
public class PersoninfoActivity_ViewBinding implements Unbinder {
  private PersoninfoActivity target;

  @UiThread
  public PersoninfoActivity_ViewBinding(PersoninfoActivity target) {
    // Needs the content layout set on the window first, since the lookups search the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersoninfoActivity_ViewBinding(PersoninfoActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException if im_titlebar_left is absent or is not an ImageButton, and the
    // fields after it stay unset.
    target.imTitlebarLeft = Utils.findRequiredViewAsType(source, R.id.im_titlebar_left, "field 'imTitlebarLeft'", ImageButton.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.count_tv, "field 'countTv'", TextView.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", RelativeLayout.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersoninfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imTitlebarLeft = null;
    target.countTv = null;
    target.titlebar = null;
    target.tab = null;
    target.viewpager = null;
  }
}

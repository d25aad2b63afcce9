/*
 * Stores BigPicActivity's FrameLayout container and back ImageView, found by id in the window or
 * in a given root. unbind() clears both and throws if it is called twice. No listener is set on
 * back.
 */
package com.elrania.credit.activity.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrania.credit.R;

/**
 * Binds BigPicActivity's fragment container and back view by id and releases them in unbind.
 */
public class BigPicActivity_ViewBinding implements Unbinder {
  private BigPicActivity target;

  @UiThread
  public BigPicActivity_ViewBinding(BigPicActivity target) {
    // The decor view is searched, so setContentView has to come first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BigPicActivity_ViewBinding(BigPicActivity target, View source) {
    this.target = target;

    target.fragment = Utils.findRequiredViewAsType(source, R.id.fragment, "field 'fragment'", FrameLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BigPicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeat call fail at the check above.
    this.target = null;

    target.fragment = null;
    target.back = null;
  }
}

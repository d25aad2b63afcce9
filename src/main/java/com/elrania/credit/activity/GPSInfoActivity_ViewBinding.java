/*
 * Looks up seven views of a GPSInfoActivity (six TextViews and one RecyclerView) and wires a back
 * view that is clicked but never stored in a field. unbind() nulls the seven fields and detaches
 * the back listener. The one-argument constructor searches the window's decor view, so
 * setContentView must come first. Any missing id or wrong type throws during the constructor.
 */
package com.elrania.credit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrania.credit.R;

/**
 * Binds the seven views of GPSInfoActivity by id and wires the back view to onClick. unbind()
 * undoes both.
 */
public class GPSInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; cleared by unbind() so that a repeat call is caught.
   */
  private GPSInfoActivity target;

  /**
   * Kept so unbind() can remove the click listeners after the fields have been nulled.
   */
  private View backView;

  @UiThread
  public GPSInfoActivity_ViewBinding(GPSInfoActivity target) {
    // Requires the content layout to be attached already, or findRequiredViewAsType throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GPSInfoActivity_ViewBinding(final GPSInfoActivity target, View source) {
    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.chepaihao = Utils.findRequiredViewAsType(source, R.id.chepaihao, "field 'chepaihao'", TextView.class);
    target.xinghao = Utils.findRequiredViewAsType(source, R.id.xinghao, "field 'xinghao'", TextView.class);
    target.baosongjigou = Utils.findRequiredViewAsType(source, R.id.baosongjigou, "field 'baosongjigou'", TextView.class);
    target.lurutime = Utils.findRequiredViewAsType(source, R.id.lurutime, "field 'lurutime'", TextView.class);
    // The back view gets no field on the activity; backView is the only reference kept to it.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This onClick takes no argument, so the clicked view p0 is dropped.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GPSInfoActivity target = this.target;
    // A second unbind() throws here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.phone = null;
    target.rv = null;
    target.chepaihao = null;
    target.xinghao = null;
    target.baosongjigou = null;
    target.lurutime = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}

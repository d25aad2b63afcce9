/*
 * Binds five views of a JiBenActivity: two EditTexts and three clickable views. All three clicks
 * go to the same onClick(View), which has to tell them apart by the view it receives, for example
 * by its id. unbind() nulls the five fields and detaches each of the three listeners. Lookups run
 * in the order written, and a missing id or wrong type throws partway, leaving the earlier fields
 * set and their listeners attached.
 */
package com.elrania.credit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrania.credit.R;

/**
 * Binds the five views of JiBenActivity by id; the back button, the ID-card camera and submit go
 * to onClick. unbind() undoes both.
 */
public class JiBenActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind() clears it so a second call fails.
   */
  private JiBenActivity target;

  /**
   * Kept so unbind() can remove the click listeners after the fields have been nulled.
   */
  private View imTitlebarLeftView;
  private View nameCameraView;
  private View submitView;

  /**
   * The decor view covers the whole window, so this form needs setContentView to have run.
   */
  @UiThread
  public JiBenActivity_ViewBinding(JiBenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JiBenActivity_ViewBinding(final JiBenActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView keeps the untyped view for the listener, then castView puts the same view
    // into the field and throws if it is not an ImageButton.
    view = Utils.findRequiredView(source, R.id.im_titlebar_left, "field 'imTitlebarLeft' and method 'onClick'");
    target.imTitlebarLeft = Utils.castView(view, R.id.im_titlebar_left, "field 'imTitlebarLeft'", ImageButton.class);
    imTitlebarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each clickable view gets its own listener instance, but all of them call the same handler.
    view = Utils.findRequiredView(source, R.id.name_camera, "field 'nameCamera' and method 'onClick'");
    target.nameCamera = Utils.castView(view, R.id.name_camera, "field 'nameCamera'", ImageView.class);
    nameCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These are plain fields: one call finds and casts them, and no listener is set.
    target.idcardEt = Utils.findRequiredViewAsType(source, R.id.idcard_et, "field 'idcardEt'", EditText.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
    submitView = view;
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
    JiBenActivity target = this.target;
    // The check runs before anything is cleared, so a repeat call changes nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imTitlebarLeft = null;
    target.nameCamera = null;
    target.idcardEt = null;
    target.nameEt = null;
    target.submit = null;

    // Listeners are removed through the kept views, because the activity's fields are already null
    // at this point.
    imTitlebarLeftView.setOnClickListener(null);
    imTitlebarLeftView = null;
    nameCameraView.setOnClickListener(null);
    nameCameraView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}

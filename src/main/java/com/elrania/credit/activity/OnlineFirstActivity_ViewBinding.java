/*
 * Connects OnlineFirstActivity to its layout. The constructor looks up ten views under the given
 * root and stores each in a field of the target activity. Seven of those views also get a
 * DebouncingOnClickListener that forwards the clicked view to target.onClick, and those seven
 * views are kept here. unbind nulls the ten fields and removes the seven listeners, and it may be
 * called only once per binder. ButterKnife's debouncing flag is shared by every such listener, so
 * two taps within the same frame produce a single onClick.
 */
package com.elrania.credit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrania.credit.R;

/**
 * Binds the ten views of OnlineFirstActivity by id and wires seven of them to onClick. unbind()
 * undoes both.
 */
public class OnlineFirstActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private OnlineFirstActivity target;

  /**
   * Kept so unbind() can remove the click listeners after the fields have been nulled.
   */
  private View chaView;
  private View pinpaiTvView;
  private View nextView;
  private View imTitlebarLeftView;
  private View xieyiView;
  private View areaTvView;
  private View saomiaoView;

  @UiThread
  public OnlineFirstActivity_ViewBinding(OnlineFirstActivity target) {
    // Without an explicit root view, the activity's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners capture it. Every listener passes only the
   * view, so onClick must tell the seven views apart by id.
   */
  @UiThread
  public OnlineFirstActivity_ViewBinding(final OnlineFirstActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has a different type, naming the field in
    // the message.
    target.chejiahao = Utils.findRequiredViewAsType(source, R.id.chejiahao, "field 'chejiahao'", EditText.class);
    // A clickable view is found and cast in two steps because the same view object is needed both
    // for the field and for the listener. Views that only need a field use findRequiredViewAsType
    // instead.
    view = Utils.findRequiredView(source, R.id.pinpai_tv, "field 'pinpaiTv' and method 'onClick'");
    target.pinpaiTv = Utils.castView(view, R.id.pinpai_tv, "field 'pinpaiTv'", TextView.class);
    pinpaiTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // licheng, chejiahao and xieyiCb get fields but no listener, so taps on them never reach
    // onClick.
    target.licheng = Utils.findRequiredViewAsType(source, R.id.licheng, "field 'licheng'", EditText.class);
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_titlebar_left, "field 'imTitlebarLeft' and method 'onClick'");
    target.imTitlebarLeft = Utils.castView(view, R.id.im_titlebar_left, "field 'imTitlebarLeft'", ImageButton.class);
    imTitlebarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only the checkbox reference is bound; its checked state is read by the activity, not here.
    target.xieyiCb = Utils.findRequiredViewAsType(source, R.id.xieyi_cb, "field 'xieyiCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.area_tv, "field 'areaTv' and method 'onClick'");
    target.areaTv = Utils.castView(view, R.id.area_tv, "field 'areaTv'", TextView.class);
    areaTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha, "field 'cha' and method 'onClick'");
    target.cha = Utils.castView(view, R.id.cha, "field 'cha'", ImageView.class);
    chaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.xieyi, "field 'xieyi' and method 'onClick'");
    target.xieyi = Utils.castView(view, R.id.xieyi, "field 'xieyi'", TextView.class);
    xieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.saomiao, "field 'saomiao' and method 'onClick'");
    target.saomiao = Utils.castView(view, R.id.saomiao, "field 'saomiao'", ImageView.class);
    saomiaoView = view;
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
    OnlineFirstActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call hits the null check and throws.
    this.target = null;

    // After this point any activity code that reads these fields gets null.
    target.chejiahao = null;
    target.pinpaiTv = null;
    target.licheng = null;
    target.next = null;
    target.imTitlebarLeft = null;
    target.xieyiCb = null;
    target.areaTv = null;
    target.cha = null;
    target.xieyi = null;
    target.saomiao = null;

    // The seven views are non-null here because the constructor either binds all of them or throws
    // before the binder exists. The order of removal does not matter.
    chaView.setOnClickListener(null);
    chaView = null;
    pinpaiTvView.setOnClickListener(null);
    pinpaiTvView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    imTitlebarLeftView.setOnClickListener(null);
    imTitlebarLeftView = null;
    xieyiView.setOnClickListener(null);
    xieyiView = null;
    areaTvView.setOnClickListener(null);
    areaTvView = null;
    saomiaoView.setOnClickListener(null);
    saomiaoView = null;
  }
}

/*
 * Looks up every view InputYanchePicActivity needs in a given root, stores them into the
 * activity's fields, and attaches one click listener per tappable view, each passing the tapped
 * view to the activity's single onClick(View). The constructor does the lookups in a fixed
 * sequence and throws on the first id that is missing or of the wrong type. The binding also keeps
 * its own references to the 49 clickable views. That lets unbind() still detach their listeners
 * after it has cleared the activity's fields, and then clear its own references.
 */
package com.elrania.credit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrania.credit.R;

/**
 * Binds InputYanchePicActivity's grid, next button, the 23 photo slots (iv1..iv23) and their
 * delete badges (cha1..cha23), and wires each of them and both title-bar buttons to onClick.
 * unbind() undoes all of it.
 */
public class InputYanchePicActivity_ViewBinding implements Unbinder {
  /**
   * Set once in the constructor and cleared by unbind(); its being null is how unbind() knows it
   * has already run, so nothing else should reset it.
   */
  private InputYanchePicActivity target;

  /**
   * Kept so unbind() can remove the click listeners after the fields have been nulled.
   */
  private View nextView;
  /**
   * The left title-bar button has no matching field in the activity, so this holder is the only
   * reference unbind() can use to detach its listener.
   */
  private View imTitlebarLeftView;
  /**
   * Same as the left button: it has a listener but no field, and is reached later only through
   * this holder.
   */
  private View imTitlebarRightView;
  /**
   * Holders for the 23 photo slots. Each refers to the same view object as target.iv1 to
   * target.iv23, but unbind() clears those activity fields first, so detaching the listeners goes
   * through these.
   */
  private View iv1View;
  private View iv2View;
  private View iv3View;
  private View iv4View;
  private View iv5View;
  private View iv6View;
  private View iv7View;
  private View iv8View;
  private View iv9View;
  private View iv10View;
  private View iv11View;
  private View iv12View;
  private View iv13View;
  private View iv14View;
  private View iv15View;
  private View iv16View;
  private View iv17View;
  private View iv18View;
  private View iv19View;
  private View iv20View;
  private View iv21View;
  private View iv22View;
  private View iv23View;
  /**
   * Holders for the 23 delete badges, kept for the same reason as the photo slot holders; badge n
   * and slot n are bound separately and nothing here links one to the other.
   */
  private View cha1View;
  private View cha2View;
  private View cha3View;
  private View cha4View;
  private View cha5View;
  private View cha6View;
  private View cha7View;
  private View cha8View;
  private View cha9View;
  private View cha10View;
  private View cha11View;
  private View cha12View;
  private View cha13View;
  private View cha14View;
  private View cha15View;
  private View cha16View;
  private View cha17View;
  private View cha18View;
  private View cha19View;
  private View cha20View;
  private View cha21View;
  private View cha22View;
  private View cha23View;

  /**
   * The activity must already have its content view set, because the two-argument constructor
   * searches the hierarchy at once and throws for any id it cannot find.
   */
  @UiThread
  public InputYanchePicActivity_ViewBinding(InputYanchePicActivity target) {
    // Without an explicit root view, the activity's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source may be any view whose hierarchy contains every required id; all lookups run against it,
   * so one missing id anywhere aborts the whole binding.
   */
  @UiThread
  public InputYanchePicActivity_ViewBinding(final InputYanchePicActivity target, View source) {
    // The anonymous listeners below capture the final target parameter, not this field, so they
    // reach the activity through their own captured reference.
    this.target = target;

    // Scratch variable reused for every clickable view: one untyped search, then a cast for the
    // field, then the same object stored in a holder and given a listener.
    View view;
    // Each lookup throws if the id is absent or the view has a different type, naming the field in
    // the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    // Searching untyped and casting afterward lets one search serve both the field and the
    // listener; a wrong type fails in castView and the error names the field, while a missing id
    // fails here.
    view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onClick'");
    target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
    nextView = view;
    // DebouncingOnClickListener lets one click through and ignores further clicks until the main
    // thread posts back. Its blocking flag is static, so a tap on any bound view briefly blocks
    // taps on every other view bound this way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the view that was tapped; since all 49 listeners call the same onClick(View), this
        // argument is the only thing telling the activity which view it was.
        target.onClick(p0);
      }
    });
    // Photo slots start here. Each of iv1 to iv23 must exist and be an ImageView, and each gets
    // its own listener object, though all of them do the same forwarding.
    view = Utils.findRequiredView(source, R.id.iv1, "field 'iv1' and method 'onClick'");
    target.iv1 = Utils.castView(view, R.id.iv1, "field 'iv1'", ImageView.class);
    iv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From iv2 onward each block repeats the iv1 pattern; only the id, the field and the holder
    // change from one block to the next.
    view = Utils.findRequiredView(source, R.id.iv2, "field 'iv2' and method 'onClick'");
    target.iv2 = Utils.castView(view, R.id.iv2, "field 'iv2'", ImageView.class);
    iv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv3, "field 'iv3' and method 'onClick'");
    target.iv3 = Utils.castView(view, R.id.iv3, "field 'iv3'", ImageView.class);
    iv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv4, "field 'iv4' and method 'onClick'");
    target.iv4 = Utils.castView(view, R.id.iv4, "field 'iv4'", ImageView.class);
    iv4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv5, "field 'iv5' and method 'onClick'");
    target.iv5 = Utils.castView(view, R.id.iv5, "field 'iv5'", ImageView.class);
    iv5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv6, "field 'iv6' and method 'onClick'");
    target.iv6 = Utils.castView(view, R.id.iv6, "field 'iv6'", ImageView.class);
    iv6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv7, "field 'iv7' and method 'onClick'");
    target.iv7 = Utils.castView(view, R.id.iv7, "field 'iv7'", ImageView.class);
    iv7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv8, "field 'iv8' and method 'onClick'");
    target.iv8 = Utils.castView(view, R.id.iv8, "field 'iv8'", ImageView.class);
    iv8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv9, "field 'iv9' and method 'onClick'");
    target.iv9 = Utils.castView(view, R.id.iv9, "field 'iv9'", ImageView.class);
    iv9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Slots past iv9 are bound exactly like the first ones; the order matters only for which error
    // is reported when several ids are missing, since the first failing lookup throws.
    view = Utils.findRequiredView(source, R.id.iv10, "field 'iv10' and method 'onClick'");
    target.iv10 = Utils.castView(view, R.id.iv10, "field 'iv10'", ImageView.class);
    iv10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv11, "field 'iv11' and method 'onClick'");
    target.iv11 = Utils.castView(view, R.id.iv11, "field 'iv11'", ImageView.class);
    iv11View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv12, "field 'iv12' and method 'onClick'");
    target.iv12 = Utils.castView(view, R.id.iv12, "field 'iv12'", ImageView.class);
    iv12View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv13, "field 'iv13' and method 'onClick'");
    target.iv13 = Utils.castView(view, R.id.iv13, "field 'iv13'", ImageView.class);
    iv13View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv14, "field 'iv14' and method 'onClick'");
    target.iv14 = Utils.castView(view, R.id.iv14, "field 'iv14'", ImageView.class);
    iv14View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Every listener here is a separate anonymous class instance holding the final target
    // parameter; 49 such objects exist while the binding is live.
    view = Utils.findRequiredView(source, R.id.iv15, "field 'iv15' and method 'onClick'");
    target.iv15 = Utils.castView(view, R.id.iv15, "field 'iv15'", ImageView.class);
    iv15View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv16, "field 'iv16' and method 'onClick'");
    target.iv16 = Utils.castView(view, R.id.iv16, "field 'iv16'", ImageView.class);
    iv16View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv17, "field 'iv17' and method 'onClick'");
    target.iv17 = Utils.castView(view, R.id.iv17, "field 'iv17'", ImageView.class);
    iv17View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv18, "field 'iv18' and method 'onClick'");
    target.iv18 = Utils.castView(view, R.id.iv18, "field 'iv18'", ImageView.class);
    iv18View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // If any lookup from here on throws, the fields and listeners already set above stay in place
    // on the activity, and the constructor never returns a binding that could unbind them.
    view = Utils.findRequiredView(source, R.id.iv19, "field 'iv19' and method 'onClick'");
    target.iv19 = Utils.castView(view, R.id.iv19, "field 'iv19'", ImageView.class);
    iv19View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv20, "field 'iv20' and method 'onClick'");
    target.iv20 = Utils.castView(view, R.id.iv20, "field 'iv20'", ImageView.class);
    iv20View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv21, "field 'iv21' and method 'onClick'");
    target.iv21 = Utils.castView(view, R.id.iv21, "field 'iv21'", ImageView.class);
    iv21View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv22, "field 'iv22' and method 'onClick'");
    target.iv22 = Utils.castView(view, R.id.iv22, "field 'iv22'", ImageView.class);
    iv22View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Last photo slot; the layout must define all 23, as none of these lookups is optional.
    view = Utils.findRequiredView(source, R.id.iv23, "field 'iv23' and method 'onClick'");
    target.iv23 = Utils.castView(view, R.id.iv23, "field 'iv23'", ImageView.class);
    iv23View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Delete badges cha1 to cha23 follow, bound like the photo slots: required, ImageView-typed,
    // and forwarding taps to the same onClick(View) as everything else.
    view = Utils.findRequiredView(source, R.id.cha1, "field 'cha1' and method 'onClick'");
    target.cha1 = Utils.castView(view, R.id.cha1, "field 'cha1'", ImageView.class);
    cha1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha2, "field 'cha2' and method 'onClick'");
    target.cha2 = Utils.castView(view, R.id.cha2, "field 'cha2'", ImageView.class);
    cha2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha3, "field 'cha3' and method 'onClick'");
    target.cha3 = Utils.castView(view, R.id.cha3, "field 'cha3'", ImageView.class);
    cha3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha4, "field 'cha4' and method 'onClick'");
    target.cha4 = Utils.castView(view, R.id.cha4, "field 'cha4'", ImageView.class);
    cha4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // castView does not search again; it only checks that the view found one line earlier is an
    // ImageView, and throws IllegalStateException naming cha5 otherwise.
    view = Utils.findRequiredView(source, R.id.cha5, "field 'cha5' and method 'onClick'");
    target.cha5 = Utils.castView(view, R.id.cha5, "field 'cha5'", ImageView.class);
    cha5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha6, "field 'cha6' and method 'onClick'");
    target.cha6 = Utils.castView(view, R.id.cha6, "field 'cha6'", ImageView.class);
    cha6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha7, "field 'cha7' and method 'onClick'");
    target.cha7 = Utils.castView(view, R.id.cha7, "field 'cha7'", ImageView.class);
    cha7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha8, "field 'cha8' and method 'onClick'");
    target.cha8 = Utils.castView(view, R.id.cha8, "field 'cha8'", ImageView.class);
    cha8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha9, "field 'cha9' and method 'onClick'");
    target.cha9 = Utils.castView(view, R.id.cha9, "field 'cha9'", ImageView.class);
    cha9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // As with the slots, each badge listener passes the badge view itself, not the matching slot,
    // so mapping a badge back to its photo is left to the activity.
    view = Utils.findRequiredView(source, R.id.cha10, "field 'cha10' and method 'onClick'");
    target.cha10 = Utils.castView(view, R.id.cha10, "field 'cha10'", ImageView.class);
    cha10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha11, "field 'cha11' and method 'onClick'");
    target.cha11 = Utils.castView(view, R.id.cha11, "field 'cha11'", ImageView.class);
    cha11View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha12, "field 'cha12' and method 'onClick'");
    target.cha12 = Utils.castView(view, R.id.cha12, "field 'cha12'", ImageView.class);
    cha12View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha13, "field 'cha13' and method 'onClick'");
    target.cha13 = Utils.castView(view, R.id.cha13, "field 'cha13'", ImageView.class);
    cha13View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha14, "field 'cha14' and method 'onClick'");
    target.cha14 = Utils.castView(view, R.id.cha14, "field 'cha14'", ImageView.class);
    cha14View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Adding or removing a slot or badge means touching four places: the holder field, a block
    // like this one, the field nulling in unbind() and the listener removal there.
    view = Utils.findRequiredView(source, R.id.cha15, "field 'cha15' and method 'onClick'");
    target.cha15 = Utils.castView(view, R.id.cha15, "field 'cha15'", ImageView.class);
    cha15View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha16, "field 'cha16' and method 'onClick'");
    target.cha16 = Utils.castView(view, R.id.cha16, "field 'cha16'", ImageView.class);
    cha16View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha17, "field 'cha17' and method 'onClick'");
    target.cha17 = Utils.castView(view, R.id.cha17, "field 'cha17'", ImageView.class);
    cha17View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha18, "field 'cha18' and method 'onClick'");
    target.cha18 = Utils.castView(view, R.id.cha18, "field 'cha18'", ImageView.class);
    cha18View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha19, "field 'cha19' and method 'onClick'");
    target.cha19 = Utils.castView(view, R.id.cha19, "field 'cha19'", ImageView.class);
    cha19View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha20, "field 'cha20' and method 'onClick'");
    // castView's description argument appears only in its error message, so it affects
    // diagnostics, not the binding itself.
    target.cha20 = Utils.castView(view, R.id.cha20, "field 'cha20'", ImageView.class);
    cha20View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha21, "field 'cha21' and method 'onClick'");
    target.cha21 = Utils.castView(view, R.id.cha21, "field 'cha21'", ImageView.class);
    cha21View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cha22, "field 'cha22' and method 'onClick'");
    target.cha22 = Utils.castView(view, R.id.cha22, "field 'cha22'", ImageView.class);
    cha22View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Last badge; after it only the two title-bar buttons remain, which have listeners but no
    // fields.
    view = Utils.findRequiredView(source, R.id.cha23, "field 'cha23' and method 'onClick'");
    target.cha23 = Utils.castView(view, R.id.cha23, "field 'cha23'", ImageView.class);
    cha23View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title-bar buttons are searched untyped and never cast, since no activity field receives
    // them; the description mentions only the method, so an error for a missing id names onClick
    // rather than a field.
    view = Utils.findRequiredView(source, R.id.im_titlebar_left, "method 'onClick'");
    imTitlebarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The title-bar buttons forward to the same onClick(View) as the photo slots and badges,
        // so the activity's handler also has to cover these two ids.
        target.onClick(p0);
      }
    });
    // Last lookup of the constructor; getting past it means every required id was found and every
    // listener is installed.
    view = Utils.findRequiredView(source, R.id.im_titlebar_right, "method 'onClick'");
    imTitlebarRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Call it once, on the UI thread, when the activity's views are being discarded; afterwards
   * every bound field in the activity is null, so later code that reads them will get null.
   */
  @Override
  @CallSuper
  public void unbind() {
    InputYanchePicActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a second call throws even if this one failed partway
    // through.
    this.target = null;

    // Only the activity's fields are nulled here; the views themselves are left as they are, still
    // attached to the hierarchy.
    target.recyclerView = null;
    target.next = null;
    target.iv1 = null;
    target.iv2 = null;
    target.iv3 = null;
    target.iv4 = null;
    target.iv5 = null;
    target.iv6 = null;
    target.iv7 = null;
    target.iv8 = null;
    target.iv9 = null;
    target.iv10 = null;
    target.iv11 = null;
    target.iv12 = null;
    target.iv13 = null;
    target.iv14 = null;
    target.iv15 = null;
    target.iv16 = null;
    target.iv17 = null;
    target.iv18 = null;
    target.iv19 = null;
    target.iv20 = null;
    target.iv21 = null;
    target.iv22 = null;
    // Nulling a field does not touch the view; images the activity set on the ImageViews stay
    // until the hierarchy itself goes away.
    target.iv23 = null;
    // Badge fields are cleared in the same numeric order as the slots; nothing here depends on
    // that order.
    target.cha1 = null;
    target.cha2 = null;
    target.cha3 = null;
    target.cha4 = null;
    target.cha5 = null;
    target.cha6 = null;
    target.cha7 = null;
    target.cha8 = null;
    target.cha9 = null;
    target.cha10 = null;
    target.cha11 = null;
    target.cha12 = null;
    target.cha13 = null;
    target.cha14 = null;
    target.cha15 = null;
    target.cha16 = null;
    target.cha17 = null;
    target.cha18 = null;
    // These views stay reachable through the holders until the listener removal below.
    target.cha19 = null;
    target.cha20 = null;
    target.cha21 = null;
    target.cha22 = null;
    target.cha23 = null;

    // Each removed listener is an anonymous object that captures the activity, so once it is
    // detached these views no longer keep the activity reachable through it.
    nextView.setOnClickListener(null);
    nextView = null;
    // The title-bar buttons are detached here, in a different order from the constructor's; only
    // these two holders ever referred to them.
    imTitlebarLeftView.setOnClickListener(null);
    imTitlebarLeftView = null;
    imTitlebarRightView.setOnClickListener(null);
    imTitlebarRightView = null;
    // Slot holders are read after the activity fields were already nulled above, which is why the
    // binding keeps its own references.
    iv1View.setOnClickListener(null);
    iv1View = null;
    iv2View.setOnClickListener(null);
    iv2View = null;
    iv3View.setOnClickListener(null);
    iv3View = null;
    iv4View.setOnClickListener(null);
    iv4View = null;
    iv5View.setOnClickListener(null);
    iv5View = null;
    iv6View.setOnClickListener(null);
    iv6View = null;
    iv7View.setOnClickListener(null);
    iv7View = null;
    iv8View.setOnClickListener(null);
    iv8View = null;
    iv9View.setOnClickListener(null);
    iv9View = null;
    iv10View.setOnClickListener(null);
    iv10View = null;
    iv11View.setOnClickListener(null);
    iv11View = null;
    iv12View.setOnClickListener(null);
    iv12View = null;
    // Passing null replaces the debouncing wrapper, so after unbind() taps on these views no
    // longer reach the activity through this binding.
    iv13View.setOnClickListener(null);
    iv13View = null;
    iv14View.setOnClickListener(null);
    iv14View = null;
    iv15View.setOnClickListener(null);
    iv15View = null;
    iv16View.setOnClickListener(null);
    iv16View = null;
    iv17View.setOnClickListener(null);
    iv17View = null;
    iv18View.setOnClickListener(null);
    iv18View = null;
    iv19View.setOnClickListener(null);
    iv19View = null;
    iv20View.setOnClickListener(null);
    iv20View = null;
    iv21View.setOnClickListener(null);
    iv21View = null;
    iv22View.setOnClickListener(null);
    iv22View = null;
    iv23View.setOnClickListener(null);
    iv23View = null;
    // Badge listeners go last; once this finishes, the binding holds no views and no activity, so
    // it can be dropped.
    cha1View.setOnClickListener(null);
    cha1View = null;
    cha2View.setOnClickListener(null);
    cha2View = null;
    cha3View.setOnClickListener(null);
    cha3View = null;
    cha4View.setOnClickListener(null);
    cha4View = null;
    cha5View.setOnClickListener(null);
    cha5View = null;
    cha6View.setOnClickListener(null);
    cha6View = null;
    cha7View.setOnClickListener(null);
    cha7View = null;
    cha8View.setOnClickListener(null);
    cha8View = null;
    cha9View.setOnClickListener(null);
    cha9View = null;
    cha10View.setOnClickListener(null);
    cha10View = null;
    cha11View.setOnClickListener(null);
    cha11View = null;
    cha12View.setOnClickListener(null);
    cha12View = null;
    cha13View.setOnClickListener(null);
    cha13View = null;
    cha14View.setOnClickListener(null);
    cha14View = null;
    cha15View.setOnClickListener(null);
    cha15View = null;
    cha16View.setOnClickListener(null);
    cha16View = null;
    cha17View.setOnClickListener(null);
    cha17View = null;
    cha18View.setOnClickListener(null);
    cha18View = null;
    cha19View.setOnClickListener(null);
    cha19View = null;
    cha20View.setOnClickListener(null);
    cha20View = null;
    cha21View.setOnClickListener(null);
    cha21View = null;
    cha22View.setOnClickListener(null);
    cha22View = null;
    // Final pair: after this, a new binding has to be created to attach listeners again.
    cha23View.setOnClickListener(null);
    cha23View = null;
  }
}

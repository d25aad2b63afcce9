/*
 * Butter Knife binder that fills CitySelectedActivity's bound view fields from its layout by id
 * and nulls them again in unbind. The one-argument constructor searches the window's decor view,
 * so the content view must already be set.
 */
package com.elrania.credit.activity.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrania.credit.R;
import com.elrania.credit.utils.FastIndexBar;

public class CitySelectedActivity_ViewBinding implements Unbinder {
  private CitySelectedActivity target;

  @UiThread
  public CitySelectedActivity_ViewBinding(CitySelectedActivity target) {
    // Using the decor view as the root covers every view the activity has set as its content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CitySelectedActivity_ViewBinding(CitySelectedActivity target, View source) {
    this.target = target;

    // Each lookup throws with the field name when the id is missing or the view type differs, so
    // the layout must keep all five ids.
    target.cityListviewSelected = Utils.findRequiredViewAsType(source, R.id.city_listview_selected, "field 'cityListviewSelected'", ListView.class);
    target.cityQuickIndexBarSelected = Utils.findRequiredViewAsType(source, R.id.city_quickIndexBar_selected, "field 'cityQuickIndexBarSelected'", FastIndexBar.class);
    target.cityCurrentWordSelected = Utils.findRequiredViewAsType(source, R.id.city_currentWord_selected, "field 'cityCurrentWordSelected'", TextView.class);
    target.cityback = Utils.findRequiredViewAsType(source, R.id.city_back, "field 'cityback'", LinearLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CitySelectedActivity target = this.target;
    // Unbinding twice throws instead of repeating the clears.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cityListviewSelected = null;
    target.cityQuickIndexBarSelected = null;
    target.cityCurrentWordSelected = null;
    target.cityback = null;
    target.empty = null;
  }
}

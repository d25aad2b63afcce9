/*
 * Butter Knife binder that copies views from CarSelectedActivity's layout into the activity's
 * bound fields by id and nulls those fields again in unbind. The one-argument constructor searches
 * the window's decor view, so the content view must already be set when it runs; it then hands off
 * to the two-argument constructor, which does the lookups.
 */
package com.elrania.credit.activity.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrania.credit.R;
import com.elrania.credit.utils.FastIndexBar;

public class CarSelectedActivity_ViewBinding implements Unbinder {
  private CarSelectedActivity target;

  @UiThread
  public CarSelectedActivity_ViewBinding(CarSelectedActivity target) {
    // Searching from the decor view reaches every view in the activity window, including the
    // drawer and its series list.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarSelectedActivity_ViewBinding(CarSelectedActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or the view has
    // another type, so a layout that drops one of these ids fails at binding time.
    target.cityListviewSelected = Utils.findRequiredViewAsType(source, R.id.city_listview_selected, "field 'cityListviewSelected'", ListView.class);
    target.cityQuickIndexBarSelected = Utils.findRequiredViewAsType(source, R.id.city_quickIndexBar_selected, "field 'cityQuickIndexBarSelected'", FastIndexBar.class);
    target.cityCurrentWordSelected = Utils.findRequiredViewAsType(source, R.id.city_currentWord_selected, "field 'cityCurrentWordSelected'", TextView.class);
    target.cityback = Utils.findRequiredViewAsType(source, R.id.city_back, "field 'cityback'", LinearLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", ImageView.class);
    target.drawerContent = Utils.findRequiredViewAsType(source, R.id.drawer_content, "field 'drawerContent'", LinearLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.rv_serires = Utils.findRequiredViewAsType(source, R.id.rv_serires, "field 'rv_serires'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarSelectedActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binder no longer refers to the activity.
    this.target = null;

    target.cityListviewSelected = null;
    target.cityQuickIndexBarSelected = null;
    target.cityCurrentWordSelected = null;
    target.cityback = null;
    target.empty = null;
    target.drawerContent = null;
    target.drawerLayout = null;
    target.rv_serires = null;
  }
}

/*
 * Assigns MainActivity's bottom navigation view from the inflated layout, throwing if the id is
 * missing, and clears the field on unbind; a second unbind throws because target is nulled on the
 * first.
 */
package com.selterex.zhina.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.selterex.zhina.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.bottomNavView = Utils.findRequiredViewAsType(source, R.id.bottom_nav_view, "field 'bottomNavView'", BottomNavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomNavView = null;
  }
}

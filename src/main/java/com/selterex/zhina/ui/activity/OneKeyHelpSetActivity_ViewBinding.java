/*
 * Binds the emergency-contact settings activity's list, empty-state view and add button by id. It
 * routes clicks on the add button to clickAddOneKeyPeople, and unbind reverses all of this exactly
 * once.
 */
package com.selterex.zhina.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selterex.zhina.R;
import com.selterex.zhina.ui.view.MultiView;

public class OneKeyHelpSetActivity_ViewBinding implements Unbinder {
  private OneKeyHelpSetActivity target;

  private View addPeopleView;

  @UiThread
  public OneKeyHelpSetActivity_ViewBinding(final OneKeyHelpSetActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", MultiView.class);
    // One lookup serves both the btnAddOneKeyPeople field and the click handler. The description
    // text names both in the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_add_one_key_people, "field 'btnAddOneKeyPeople' and method 'clickAddOneKeyPeople'");
    target.btnAddOneKeyPeople = Utils.castView(view, R.id.btn_add_one_key_people, "field 'btnAddOneKeyPeople'", RelativeLayout.class);
    // The view is kept so that unbind can still reach it after the activity's field has been set
    // to null.
    addPeopleView = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap cannot open the
    // picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddOneKeyPeople();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OneKeyHelpSetActivity target = this.target;
    // A second unbind finds target already null and throws instead of failing on the cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.llEmpty = null;
    target.btnAddOneKeyPeople = null;

    // Detaching the listener drops its reference to the activity before the stored view is
    // released.
    addPeopleView.setOnClickListener(null);
    addPeopleView = null;
  }
}

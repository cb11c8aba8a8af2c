/*
 * Connects RechargeActivity's annotated fields to views found under source, and routes
 * unlock-button clicks to clickUnlock through a debouncing listener. Each required lookup throws
 * if the id is missing or the view has the wrong type, and the quoted text names the field in that
 * error. unbind undoes this work once: it nulls the fields, removes the click listener, and throws
 * if it is called again.
 */
package com.selterex.zhina.ui.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selterex.zhina.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View unlockView;

  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.vipLayout = Utils.findRequiredViewAsType(source, R.id.layout_vip, "field 'vipLayout'", ViewStub.class);
    target.noVipLayout = Utils.findRequiredViewAsType(source, R.id.layout_no_vip, "field 'noVipLayout'", ViewStub.class);
    // Looked up once and used as both the field and the click target, so the description names
    // both.
    view = Utils.findRequiredView(source, R.id.btn_unlock, "field 'btnUnlock' and method 'clickUnlock'");
    target.btnUnlock = Utils.castView(view, R.id.btn_unlock, "field 'btnUnlock'", Button.class);
    unlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUnlock();
      }
    });
  }

  @Override
  public void unbind() {
    RechargeActivity target = this.target;
    // target is nulled just below, so a second call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.vipLayout = null;
    target.noVipLayout = null;
    target.btnUnlock = null;

    unlockView.setOnClickListener(null);
    unlockView = null;
  }
}

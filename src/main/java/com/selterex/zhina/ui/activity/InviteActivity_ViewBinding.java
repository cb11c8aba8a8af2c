/*
 * Looks up InviteActivity's two field views in the source view by id and attaches debouncing click
 * listeners to four clickable views, which call clickAddBtn, clickContactBtn, clickInviteWayView
 * and addForScanner. Those four views are not stored on the activity; each is kept in a field here
 * so unbind can detach its listener. unbind clears both activity fields and all listeners, and a
 * second call throws IllegalStateException.
 */
package com.selterex.zhina.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selterex.zhina.R;

public class InviteActivity_ViewBinding implements Unbinder {
  private InviteActivity target;

  private View addBtnView;

  private View contactBtnView;

  private View inviteWayView;

  private View scannerView;

  @UiThread
  public InviteActivity_ViewBinding(final InviteActivity target, View source) {
    this.target = target;

    // One local variable is reused for each clickable view in turn, and its value is copied into
    // the matching field before it is reassigned.
    View view;
    target.tvInviteWay = Utils.findRequiredViewAsType(source, R.id.tv_invite_way, "field 'tvInviteWay'", TextView.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.et_invite_phone, "field 'editPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_invite, "method 'clickAddBtn'");
    addBtnView = view;
    // The debouncing listener drops rapid repeat clicks before calling the activity method, so a
    // double tap does not run the invite flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_invite_contact, "method 'clickContactBtn'");
    contactBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickContactBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_invite_way, "method 'clickInviteWayView'");
    inviteWayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickInviteWayView();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_invite_scanner, "method 'addForScanner'");
    scannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addForScanner();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the exception above.
    this.target = null;

    target.tvInviteWay = null;
    target.editPhone = null;

    // Each listener is detached and the reference dropped, because the anonymous listeners hold
    // the activity through the captured target.
    addBtnView.setOnClickListener(null);
    addBtnView = null;
    contactBtnView.setOnClickListener(null);
    contactBtnView = null;
    inviteWayView.setOnClickListener(null);
    inviteWayView = null;
    scannerView.setOnClickListener(null);
    scannerView = null;
  }
}

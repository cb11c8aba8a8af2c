/*
 * Connects LoginActivity's views and click handlers. The constructor looks up each required view
 * in source, assigns it to the matching activity field, and wraps the send and login clicks in
 * debouncing listeners that call clickSendYzm and clickLogin. unbind reverses all of this. The two
 * clickable views are kept in their own fields so that unbind can detach their listeners after the
 * activity fields are nulled.
 */
package com.selterex.zhina.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selterex.zhina.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View btnSendView;

  private View btnLoginView;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
    target.editYzm = Utils.findRequiredViewAsType(source, R.id.edit_yzm, "field 'editYzm'", EditText.class);
    // Throws if the id is missing from the layout; the message names both the field and the method
    // that need this view.
    view = Utils.findRequiredView(source, R.id.btn_send_sms, "field 'btnSend' and method 'clickSendYzm'");
    target.btnSend = Utils.castView(view, R.id.btn_send_sms, "field 'btnSend'", Button.class);
    btnSendView = view;
    // The debouncing listener ignores clicks that arrive right after an accepted one, so a quick
    // double tap starts a single request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSendYzm();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'btnLogin' and method 'clickLogin'");
    target.btnLogin = Utils.castView(view, R.id.tv_submit, "field 'btnLogin'", TextView.class);
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogin();
      }
    });
    target.loginTip = Utils.findRequiredViewAsType(source, R.id.text1, "field 'loginTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of passing silently, because target is nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPhone = null;
    target.editYzm = null;
    target.btnSend = null;
    target.btnLogin = null;
    target.loginTip = null;

    btnSendView.setOnClickListener(null);
    btnSendView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}

/*
 * Connects SettingActivity's views and click handlers under the given root. The constructor finds
 * six views. btnLogout and rlDestroyAccount are also cast into the target's fields, while the
 * other four only receive listeners. Each listener is a DebouncingOnClickListener that forwards to
 * the matching @OnClick method, so rapid repeat taps are suppressed. Every clickable view is kept
 * in a field so unbind can remove its listener later. unbind nulls the two target fields, then
 * detaches each listener and drops each view reference; it may run once, and a second call throws
 * IllegalStateException.
 */
package com.selterex.zhina.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selterex.zhina.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * References kept only so unbind can detach the listeners; they are not exposed to the activity.
   */
  private View logoutView;

  private View destroyAccountView;

  private View userAgreementView;

  private View privacyPolicyView;

  private View aboutAppView;

  private View checkUpdateView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both purposes: the same view becomes btnLogout and carries the clickLogout
    // listener. The description string names both in the error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'clickLogout'");
    target.btnLogout = Utils.castView(view, R.id.btn_logout, "field 'btnLogout'", Button.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_destroy_account, "field 'rlDestroyAccount' and method 'clickDestroyAccount'");
    target.rlDestroyAccount = Utils.castView(view, R.id.rl_destroy_account, "field 'rlDestroyAccount'", RelativeLayout.class);
    destroyAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDestroyAccount();
      }
    });
    // This row and the three after it are bound only for clicks, so findRequiredView is used
    // without a cast.
    view = Utils.findRequiredView(source, R.id.rl_user_agreement, "method 'clickUserAgreement'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUserAgreement();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_privacy_policy, "method 'clickPrivacyPolicy'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPrivacyPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about_app, "method 'clickAboutApp'");
    aboutAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAboutApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_check_update, "method 'clickCheckUpdate'");
    checkUpdateView = view;
    // clickCheckUpdate keeps its own checkingUpdate flag, so a request already in flight is
    // guarded even beyond the debounce.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCheckUpdate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Guards against double unbind; without it the listener fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLogout = null;
    target.rlDestroyAccount = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the released activity.
    logoutView.setOnClickListener(null);
    logoutView = null;
    destroyAccountView.setOnClickListener(null);
    destroyAccountView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    aboutAppView.setOnClickListener(null);
    aboutAppView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
  }
}

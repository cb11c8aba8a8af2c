/*
 * Looks up DestroyActivity's button, checkbox and bottom text in the layout and stores them in the
 * activity. Debounced clicks on the button are routed to onClickDestroy. unbind nulls the three
 * fields, removes the button's listener and throws if called twice.
 */
package com.selterex.zhina.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selterex.zhina.R;

public class DestroyActivity_ViewBinding implements Unbinder {
  private DestroyActivity target;

  private View btnDestroyView;

  @UiThread
  public DestroyActivity_ViewBinding(final DestroyActivity target, View source) {
    this.target = target;

    View view;
    // The destroy button is both a field and a click target, so it is found once as a plain View
    // and then cast, and the plain View is kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_destroy, "field 'btnDestroy' and method 'onClickDestroy'");
    target.btnDestroy = Utils.castView(view, R.id.btn_destroy, "field 'btnDestroy'", TextView.class);
    btnDestroyView = view;
    // DebouncingOnClickListener ignores a rapid repeat click, so a double tap runs onClickDestroy
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDestroy();
      }
    });
    target.cbDestroyXieyi = Utils.findRequiredViewAsType(source, R.id.cb_destroy_xieyi, "field 'cbDestroyXieyi'", CheckBox.class);
    target.tvDestroyBottom = Utils.findRequiredViewAsType(source, R.id.tv_destroy_bottom, "field 'tvDestroyBottom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DestroyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnDestroy = null;
    target.cbDestroyXieyi = null;
    target.tvDestroyBottom = null;

    // Removing the listener drops its reference to the target activity.
    btnDestroyView.setOnClickListener(null);
    btnDestroyView = null;
  }
}

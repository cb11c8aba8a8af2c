/*
 * Routes debounced clicks on DestroySuccessActivity's contact view to onClickContact. No fields
 * are bound, so unbind only detaches the listener and marks the binding cleared.
 */
package com.selterex.zhina.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selterex.zhina.R;

public class DestroySuccessActivity_ViewBinding implements Unbinder {
  private DestroySuccessActivity target;

  private View contactView;

  @UiThread
  public DestroySuccessActivity_ViewBinding(final DestroySuccessActivity target, View source) {
    this.target = target;

    View view;
    // cs_contact is bound to a method only, so the view is kept solely to clear its listener on
    // unbind.
    view = Utils.findRequiredView(source, R.id.cs_contact, "method 'onClickContact'");
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContact();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // With no fields to null, target is cleared directly; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    contactView.setOnClickListener(null);
    contactView = null;
  }
}

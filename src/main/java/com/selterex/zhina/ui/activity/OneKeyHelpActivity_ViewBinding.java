/*
 * Connects a one-key-help activity's layout to its fields and click handlers, then undoes those
 * links in unbind. The constructor finds each view by id in source and fails at once if a required
 * view is missing or has the wrong type. It stores the two clickable views so that unbind can
 * remove their listeners later. unbind may be called at most once, because a second call finds
 * target already null and throws.
 */
package com.selterex.zhina.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selterex.zhina.R;
import com.selterex.zhina.ui.view.WaveView;

public class OneKeyHelpActivity_ViewBinding implements Unbinder {
  private OneKeyHelpActivity target;

  private View callNowView;

  private View cancelView;

  @UiThread
  public OneKeyHelpActivity_ViewBinding(final OneKeyHelpActivity target, View source) {
    this.target = target;

    View view;
    // This field only needs the view, so the lookup and the cast happen in one step.
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wav, "field 'waveView'", WaveView.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tvCountDown'", TextView.class);
    // The same found view backs both the btnCallNow field and the onCallNow handler, so it is
    // looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.btn_call_now, "field 'btnCallNow' and method 'onCallNow'");
    target.btnCallNow = Utils.castView(view, R.id.btn_call_now, "field 'btnCallNow'", TextView.class);
    // The view is kept so that unbind can detach its listener after the activity fields are
    // cleared.
    callNowView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap does not
    // run onCallNow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallNow();
      }
    });
    // The cancel button has no field on the activity and is found only to attach the onCancel
    // handler.
    view = Utils.findRequiredView(source, R.id.btn_cancel_call, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OneKeyHelpActivity target = this.target;
    // Clearing this.target marks the binding as released, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.waveView = null;
    target.tvCountDown = null;
    target.btnCallNow = null;

    // Removing the listeners drops their references to the activity, so the views no longer keep
    // it alive.
    callNowView.setOnClickListener(null);
    callNowView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

/*
 * Connects ScannerActivity's single scanner-view field to the view with id mZXingView under the
 * given root, requiring it to exist and be a ZXingView. unbind nulls the field and may run only
 * once; a second call throws IllegalStateException.
 */
package com.selterex.zhina.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.selterex.zhina.R;

public class ScannerActivity_ViewBinding implements Unbinder {
  private ScannerActivity target;

  @UiThread
  public ScannerActivity_ViewBinding(ScannerActivity target, View source) {
    this.target = target;

    target.mZXingView = Utils.findRequiredViewAsType(source, R.id.mZXingView, "field 'mZXingView'", ZXingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScannerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZXingView = null;
  }
}

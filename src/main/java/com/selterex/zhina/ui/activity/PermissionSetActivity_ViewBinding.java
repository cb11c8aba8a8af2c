/*
 * Binds the seven permission rows of PermissionSetActivity by id and connects each row's click to
 * its handler. Each clickable view is also stored here so that unbind can detach its listener
 * after the activity's fields are cleared. The constructor fails at once if any row is missing or
 * is not a TextView. unbind may run only once.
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

public class PermissionSetActivity_ViewBinding implements Unbinder {
  private PermissionSetActivity target;

  /**
   * Each of these seven fields holds a row view only so that unbind can remove its listener.
   */
  private View locationView;

  private View storageView;

  private View powerView;

  private View backRunView;

  private View messageView;

  private View contactView;

  private View cameraView;

  @UiThread
  public PermissionSetActivity_ViewBinding(final PermissionSetActivity target, View source) {
    this.target = target;

    View view;
    // Clicking the location row calls setPermissionLocation, which requests fine location and also
    // background location from API 29 on.
    view = Utils.findRequiredView(source, R.id.permission_location, "field 'permissionLocation' and method 'setPermissionLocation'");
    target.permissionLocation = Utils.castView(view, R.id.permission_location, "field 'permissionLocation'", TextView.class);
    locationView = view;
    // Every row uses a debouncing listener, so a rapid double tap sends at most one permission
    // request or settings intent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setPermissionLocation();
      }
    });
    // The storage row calls setPermissionStorage, which requests permissions[1].
    view = Utils.findRequiredView(source, R.id.permission_storage, "field 'permissionStorage' and method 'setPermissionStorage'");
    target.permissionStorage = Utils.castView(view, R.id.permission_storage, "field 'permissionStorage'", TextView.class);
    storageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setPermissionStorage();
      }
    });
    // The power row is tied to clickPowerSetting, which opens the battery optimization exemption
    // request instead of a runtime permission request.
    view = Utils.findRequiredView(source, R.id.permission_power, "field 'permissionPower' and method 'clickPowerSetting'");
    target.permissionPower = Utils.castView(view, R.id.permission_power, "field 'permissionPower'", TextView.class);
    powerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPowerSetting();
      }
    });
    // The back-run row calls clickPermissionSetting, which opens a background-run settings screen
    // through IntentUtil and shows a toast if that fails.
    view = Utils.findRequiredView(source, R.id.permission_back_run, "field 'permissionBackRun' and method 'clickPermissionSetting'");
    target.permissionBackRun = Utils.castView(view, R.id.permission_back_run, "field 'permissionBackRun'", TextView.class);
    backRunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPermissionSetting();
      }
    });
    // The message row calls setPermissionMessage, which requests the SMS sending permission.
    view = Utils.findRequiredView(source, R.id.permission_message, "field 'permissionMessage' and method 'setPermissionMessage'");
    target.permissionMessage = Utils.castView(view, R.id.permission_message, "field 'permissionMessage'", TextView.class);
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setPermissionMessage();
      }
    });
    // The contact row calls setPermissionContact, which requests permissions[3].
    view = Utils.findRequiredView(source, R.id.permission_contact, "field 'permissionContact' and method 'setPermissionContact'");
    target.permissionContact = Utils.castView(view, R.id.permission_contact, "field 'permissionContact'", TextView.class);
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setPermissionContact();
      }
    });
    // The camera row calls setPermissionCamera, which requests permissions[4] with request code
    // 9004.
    view = Utils.findRequiredView(source, R.id.permission_camera, "field 'permissionCamera' and method 'setPermissionCamera'");
    target.permissionCamera = Utils.castView(view, R.id.permission_camera, "field 'permissionCamera'", TextView.class);
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setPermissionCamera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionSetActivity target = this.target;
    // The binding is released by setting target to null, so a repeated unbind throws here instead
    // of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's seven row fields are cleared first. The views stay reachable through this
    // binding's own fields until their listeners are removed.
    target.permissionLocation = null;
    target.permissionStorage = null;
    target.permissionPower = null;
    target.permissionBackRun = null;
    target.permissionMessage = null;
    target.permissionContact = null;
    target.permissionCamera = null;

    // Removing each listener drops its reference to the activity. The stored view is then set to
    // null so this binding does not hold the layout.
    locationView.setOnClickListener(null);
    locationView = null;
    storageView.setOnClickListener(null);
    storageView = null;
    powerView.setOnClickListener(null);
    powerView = null;
    backRunView.setOnClickListener(null);
    backRunView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    contactView.setOnClickListener(null);
    contactView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
  }
}

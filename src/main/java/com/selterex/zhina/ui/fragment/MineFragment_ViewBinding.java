/*
 * Binds a MineFragment to its inflated view. Six required views are stored in the fragment's
 * fields, and thirteen views get debounced click listeners that call the matching click method on
 * the fragment. The unlock text, the avatar image and the night-feedback row are each both a field
 * and a click target, so one lookup serves both. unbind clears every field and listener and throws
 * if it is called a second time.
 */
package com.selterex.zhina.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind relies on this.
   */
  private MineFragment target;

  /**
   * Each of these View fields keeps a view that received a listener, so unbind can detach it
   * without another lookup.
   */
  private View unlockVipView;

  private View avatarView;

  private View nightFeedbackView;

  private View userInfoView;

  private View shareView;

  private View myTractView;

  private View oneKeySetView;

  private View permissionSetView;

  private View useTeachView;

  private View contactView;

  private View settingView;

  private View qrCodeView;

  private View remarkLayoutView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment fragment, View source) {
    this.target = fragment;

    // Views that are only fields use findRequiredViewAsType, which does the lookup and the type
    // check in one call and fails with the quoted description if either fails.
    fragment.tv_invalid_time = Utils.findRequiredViewAsType(source, 2131231492, "field 'tv_invalid_time'", TextView.class);
    // One lookup feeds both the field and the listener. The description names both, so a missing
    // view reports which field and method needed it.
    View view = Utils.findRequiredView(source, 2131231494, "field 'tv_unlock' and method 'clickUnlockVip'");
    // castView checks that the found view is a TextView before assigning it, and reports the same
    // id and field name if it is not.
    fragment.tv_unlock = Utils.castView(view, 2131231494, "field 'tv_unlock'", TextView.class);
    this.unlockVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.clickUnlockVip();
      }
    });
    fragment.tvNickName = Utils.findRequiredViewAsType(source, 2131231469, "field 'tvNickName'", TextView.class);
    view = Utils.findRequiredView(source, 2131231502, "field 'userImg' and method 'clickUserAvatar'");
    fragment.userImg = Utils.castView(view, 2131231502, "field 'userImg'", ImageView.class);
    this.avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.clickUserAvatar();
      }
    });
    fragment.tvPhone = Utils.findRequiredViewAsType(source, 2131231474, "field 'tvPhone'", TextView.class);
    view = Utils.findRequiredView(source, 2131231138, "field 'rlNightFeedback' and method 'clickNightFeedback'");
    fragment.rlNightFeedback = Utils.castView(view, 2131231138, "field 'rlNightFeedback'", RelativeLayout.class);
    this.nightFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.clickNightFeedback();
      }
    });
    // Views bound only for clicks are not exposed on the fragment; only the listener and this
    // reference point to them.
    view = Utils.findRequiredView(source, 2131231147, "method 'clickUserInfo'");
    this.userInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.clickUserInfo();
      }
    });
    view = Utils.findRequiredView(source, 2131231143, "method 'clickShare'");
    this.shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.clickShare();
      }
    });
    view = Utils.findRequiredView(source, 2131231136, "method 'clickMyTract'");
    this.myTractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.clickMyTract();
      }
    });
    view = Utils.findRequiredView(source, 2131231139, "method 'clickOneKeySet'");
    this.oneKeySetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.clickOneKeySet();
      }
    });
    view = Utils.findRequiredView(source, 2131231140, "method 'clickPermissionSet'");
    this.permissionSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.clickPermissionSet();
      }
    });
    view = Utils.findRequiredView(source, 2131231145, "method 'clickrlUseTeach'");
    this.useTeachView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.clickrlUseTeach();
      }
    });
    view = Utils.findRequiredView(source, 2131231132, "method 'clickContact'");
    this.contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.clickContact();
      }
    });
    view = Utils.findRequiredView(source, 2131231142, "method 'clickSetting'");
    this.settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.clickSetting();
      }
    });
    view = Utils.findRequiredView(source, 2131231503, "method 'clickQrCode'");
    this.qrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.clickQrCode();
      }
    });
    view = Utils.findRequiredView(source, 2131231019, "method 'clickRemarkLayout'");
    this.remarkLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.clickRemarkLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {

    // Copying to a local before nulling the field lets the rest of the method reach the fragment,
    // while a second unbind already sees null and throws.
    MineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields stops it from holding the old view hierarchy after
    // unbinding.
    target.tv_invalid_time = null;
    target.tv_unlock = null;
    target.tvNickName = null;
    target.userImg = null;
    target.tvPhone = null;
    target.rlNightFeedback = null;

    // Each listener is removed before its reference is dropped, because the listeners capture the
    // fragment and would otherwise keep it reachable through the views.
    this.unlockVipView.setOnClickListener(null);
    this.unlockVipView = null;
    this.avatarView.setOnClickListener(null);
    this.avatarView = null;
    this.nightFeedbackView.setOnClickListener(null);
    this.nightFeedbackView = null;
    this.userInfoView.setOnClickListener(null);
    this.userInfoView = null;
    this.shareView.setOnClickListener(null);
    this.shareView = null;
    this.myTractView.setOnClickListener(null);
    this.myTractView = null;
    this.oneKeySetView.setOnClickListener(null);
    this.oneKeySetView = null;
    this.permissionSetView.setOnClickListener(null);
    this.permissionSetView = null;
    this.useTeachView.setOnClickListener(null);
    this.useTeachView = null;
    this.contactView.setOnClickListener(null);
    this.contactView = null;
    this.settingView.setOnClickListener(null);
    this.settingView = null;
    this.qrCodeView.setOnClickListener(null);
    this.qrCodeView = null;
    this.remarkLayoutView.setOnClickListener(null);
    this.remarkLayoutView = null;

  }
}

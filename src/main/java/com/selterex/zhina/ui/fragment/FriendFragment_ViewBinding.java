/*
 * Connects FriendFragment to its layout. The constructor finds each required view by ID, fills the
 * fragment's fields and attaches debounced click listeners that call the matching handlers. The
 * free-use layout is both a field and a click target. Every clickable view is also kept here so
 * unbind can detach its listener. unbind then nulls the fragment's fields and its own, and a
 * second call throws.
 */
package com.selterex.zhina.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selterex.zhina.R;

public class FriendFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private FriendFragment target;

  /**
   * The six fields below are held only so unbind can remove their click listeners. Of them, only
   * the free-use layout is also a field of the fragment.
   */
  private View freeUseLayoutView;

  private View addFriendView;

  private View locationMeView;

  private View newFriendView;

  private View scannerView;

  private View oneKeyHelpView;

  @UiThread
  public FriendFragment_ViewBinding(final FriendFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the ID is missing or the view has another type, naming the field in
    // the message.
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'nestedScrollView'", NestedScrollView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The description names both the field and the handler, so a failed lookup points at both.
    view = Utils.findRequiredView(source, R.id.free_use_layout, "field 'freeUseLayout' and method 'goFreeUseTrack'");
    target.freeUseLayout = view;
    freeUseLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goFreeUseTrack();
      }
    });
    target.userRemark = Utils.findRequiredViewAsType(source, R.id.user_remark, "field 'userRemark'", TextView.class);
    target.tvLocationTime = Utils.findRequiredViewAsType(source, R.id.tv_location_time, "field 'tvLocationTime'", TextView.class);
    target.tvUserAddress = Utils.findRequiredViewAsType(source, R.id.tv_user_address, "field 'tvUserAddress'", TextView.class);
    target.dotView = Utils.findRequiredViewAsType(source, R.id.new_friend_point, "field 'dotView'", TextView.class);
    // view is reused for each clickable lookup. The copy in its own field is what unbind later
    // works on.
    view = Utils.findRequiredView(source, R.id.add_friend, "method 'clickAddFriend'");
    addFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddFriend();
      }
    });
    view = Utils.findRequiredView(source, R.id.location_me_layout, "method 'locationMeLayout'");
    locationMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.locationMeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.new_friend, "method 'goNewFriendPage'");
    newFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goNewFriendPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.scanner, "method 'goScanner'");
    scannerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goScanner();
      }
    });
    view = Utils.findRequiredView(source, R.id.one_key_help, "method 'oneKeyHelp'");
    oneKeyHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.oneKeyHelp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendFragment target = this.target;
    // Copying target into a local before clearing the field lets the method still null the
    // fragment's views, while any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, loadFriends's reply sees a null freeUseLayout and skips the banner.
    target.nestedScrollView = null;
    target.recyclerView = null;
    target.freeUseLayout = null;
    target.userRemark = null;
    target.tvLocationTime = null;
    target.tvUserAddress = null;
    target.dotView = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment.
    freeUseLayoutView.setOnClickListener(null);
    freeUseLayoutView = null;
    addFriendView.setOnClickListener(null);
    addFriendView = null;
    locationMeView.setOnClickListener(null);
    locationMeView = null;
    newFriendView.setOnClickListener(null);
    newFriendView = null;
    scannerView.setOnClickListener(null);
    scannerView = null;
    oneKeyHelpView.setOnClickListener(null);
    oneKeyHelpView = null;
  }
}

/*
 * Connects a LocationFragment to its layout. The constructor stores two required text views in the
 * fragment's fields and gives two other views debounced click listeners that call onClickMyTract
 * and goAddFriend. unbind undoes all of it and can run only once for each binding.
 */
package com.selterex.zhina.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LocationFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null value to detect a second call and
   * throw.
   */
  private LocationFragment target;

  private View myTractView;

  private View addFriendView;

  @UiThread
  public LocationFragment_ViewBinding(final LocationFragment fragment, View source) {
    this.target = fragment;

    // findRequiredViewAsType fails with the quoted description when the id is absent or the view
    // is not a TextView, so a layout mismatch surfaces at bind time rather than at first use.
    fragment.locationTime = Utils.findRequiredViewAsType(source, 2131231464, "field 'locationTime'", TextView.class);
    fragment.tvAddress = Utils.findRequiredViewAsType(source, 2131231447, "field 'tvAddress'", TextView.class);
    View view = Utils.findRequiredView(source, 2131231487, "method 'onClickMyTract'");
    this.myTractView = view;
    // The debounced listener ignores further clicks until the main thread runs a posted reset, so
    // a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onClickMyTract();
      }
    });
    view = Utils.findRequiredView(source, 2131230964, "method 'goAddFriend'");
    this.addFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.goAddFriend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {

    LocationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationTime = null;
    target.tvAddress = null;

    // Removing the listeners matters because each anonymous listener captures the fragment, and
    // the views would otherwise keep it reachable.
    this.myTractView.setOnClickListener(null);
    this.myTractView = null;
    this.addFriendView.setOnClickListener(null);
    this.addFriendView = null;

  }
}

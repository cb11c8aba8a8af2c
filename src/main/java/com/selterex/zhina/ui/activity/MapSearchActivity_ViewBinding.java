/*
 * Binds MapSearchActivity's annotated fields and two click handlers to views in the given layout,
 * and undoes this on unbind. Each lookup throws if the view is missing or of the wrong type,
 * naming the field or method in the message. Clicks reach clickLocation and clickDone through
 * DebouncingOnClickListener, which ignores rapid repeat clicks. unbind clears the fields and
 * removes both listeners; calling it a second time throws IllegalStateException.
 */
package com.selterex.zhina.ui.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selterex.zhina.R;
import com.warkiz.widget.IndicatorSeekBar;

public class MapSearchActivity_ViewBinding implements Unbinder {
  private MapSearchActivity target;

  /**
   * Kept only so that unbind can remove its listener.
   */
  private View locationView;

  private View doneView;

  @UiThread
  public MapSearchActivity_ViewBinding(final MapSearchActivity target, View source) {
    this.target = target;

    View view;
    target.searchKeyWord = Utils.findRequiredViewAsType(source, R.id.search_keyword, "field 'searchKeyWord'", AutoCompleteTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mYSeekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'mYSeekBar'", IndicatorSeekBar.class);
    target.tvAreaMi = Utils.findRequiredViewAsType(source, R.id.tv_area_mi, "field 'tvAreaMi'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_my_location, "method 'clickLocation'");
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_done, "method 'clickDone'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MapSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind fails the null check above.
    this.target = null;

    target.searchKeyWord = null;
    target.recyclerView = null;
    target.mYSeekBar = null;
    target.tvAreaMi = null;

    locationView.setOnClickListener(null);
    locationView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}

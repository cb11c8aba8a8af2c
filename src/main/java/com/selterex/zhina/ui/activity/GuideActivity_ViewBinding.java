/*
 * Looks up GuideActivity's pager, skip button and three dot views in the given source view by id
 * and assigns them to the activity's fields. The skip button gets a debouncing click listener that
 * calls clickSkip. unbind reverses all of this, and a second call throws IllegalStateException.
 */
package com.selterex.zhina.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selterex.zhina.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  private View btnSkipView;

  @UiThread
  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'viewPager2'", ViewPager2.class);
    // The description string names the field and method that this view serves, for the error
    // raised when the id is not found.
    view = Utils.findRequiredView(source, R.id.btn_guide_skip, "field 'btnSkip' and method 'clickSkip'");
    target.btnSkip = view;
    // A separate reference is kept so unbind can still detach the listener after the activity's
    // field has been nulled.
    btnSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSkip();
      }
    });
    target.dotView1 = Utils.findRequiredView(source, R.id.v_dot_01, "field 'dotView1'");
    target.dotView2 = Utils.findRequiredView(source, R.id.v_dot_02, "field 'dotView2'");
    target.dotView3 = Utils.findRequiredView(source, R.id.v_dot_03, "field 'dotView3'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the exception above.
    this.target = null;

    target.viewPager2 = null;
    target.btnSkip = null;
    target.dotView1 = null;
    target.dotView2 = null;
    target.dotView3 = null;

    btnSkipView.setOnClickListener(null);
    btnSkipView = null;
  }
}

/*
 * Looks up EditAddressActivity's list, name field, address label and delete button and stores them
 * in the activity. Debounced clicks on delete, the search row and save are routed to their
 * handlers. The three clickable views are also kept here so unbind can remove their listeners.
 * unbind nulls the activity's four view fields and throws if called twice.
 */
package com.selterex.zhina.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selterex.zhina.R;

public class EditAddressActivity_ViewBinding implements Unbinder {
  private EditAddressActivity target;

  private View btnDeleteView;

  private View searchAddressView;

  private View btnSaveView;

  @UiThread
  public EditAddressActivity_ViewBinding(final EditAddressActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing from the layout or if the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.ct_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    target.tvSelectedAddress = Utils.findRequiredViewAsType(source, R.id.tv_selected_address, "field 'tvSelectedAddress'", TextView.class);
    // btn_delete is both a field and a click target, so it is found once as a View and then cast,
    // and the plain View is kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'clickDeleteAddress'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", TextView.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDeleteAddress();
      }
    });
    // The search row and the save button are bound for clicks only; no activity field receives
    // them.
    view = Utils.findRequiredView(source, R.id.rl_search_address, "method 'selectAddress'");
    searchAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'clickSaveAddress'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSaveAddress();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.etRemark = null;
    target.tvSelectedAddress = null;
    target.btnDelete = null;

    // Removing each listener drops its reference to the activity captured from the final target
    // parameter.
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    searchAddressView.setOnClickListener(null);
    searchAddressView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}

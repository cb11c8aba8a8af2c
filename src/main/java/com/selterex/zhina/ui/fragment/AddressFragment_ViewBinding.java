/*
 * Connects AddressFragment to its layout. It finds the list view and the add-address button by ID,
 * stores the list in the fragment's field and sends button clicks to clickAddAddress; unbind
 * undoes both.
 */
package com.selterex.zhina.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selterex.zhina.R;

public class AddressFragment_ViewBinding implements Unbinder {
  private AddressFragment target;

  private View addAddressView;

  @UiThread
  public AddressFragment_ViewBinding(final AddressFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the ID is missing or the view has another type, naming the field in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_address, "method 'clickAddAddress'");
    addAddressView = view;
    // The debouncing listener ignores a click that arrives right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddAddress();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressFragment target = this.target;
    // Clearing target first makes any second unbind call fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // The button is kept in its own field only so its listener can be removed here.
    addAddressView.setOnClickListener(null);
    addAddressView = null;
  }
}

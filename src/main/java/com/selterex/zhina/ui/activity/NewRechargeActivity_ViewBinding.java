/*
 * Wires NewRechargeActivity's view fields to the views found by id in the given root, and routes
 * btnUnlock taps to clickUnlock. unbind reverses this by clearing every field and the click
 * listener. The binding can be cleared only once, because target is nulled on the first unbind and
 * a second call throws.
 */
package com.selterex.zhina.ui.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selterex.zhina.R;

public class NewRechargeActivity_ViewBinding implements Unbinder {
    private NewRechargeActivity target;
    /**
     * Kept so unbind can remove the click listener after the activity's field has been nulled.
     */
    private View unlockView;

    @UiThread
    public NewRechargeActivity_ViewBinding(NewRechargeActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing from the layout or the view has the
        // wrong type, so the layout must contain all these ids.
        target.noVipLayout = Utils.findRequiredViewAsType(source, R.id.vsNoVipLayout, "field 'noVipLayout'", ViewStub.class);
        target.vipLayout = Utils.findRequiredViewAsType(source, R.id.vsVipLayout, "field 'vipLayout'", ViewStub.class);
        target.llPayLayout = Utils.findRequiredViewAsType(source, R.id.llPayLayout, "field 'llPayLayout'", LinearLayout.class);
        target.llALifeLayout = Utils.findRequiredViewAsType(source, R.id.llALifeLayout, "field 'llALifeLayout'", LinearLayout.class);
        target.tvALifePrice = Utils.findRequiredViewAsType(source, R.id.tvALifePrice, "field 'tvALifePrice'", TextView.class);
        target.priceRecyclerView = Utils.findRequiredViewAsType(source, R.id.priceRecycleView, "field 'priceRecyclerView'", RecyclerView.class);
        target.paymentRecyclerView = Utils.findRequiredViewAsType(source, R.id.paymentRecycleView, "field 'paymentRecyclerView'", RecyclerView.class);
        // The button is looked up once and serves both the btnUnlock field and the click binding.
        view = Utils.findRequiredView(source, R.id.btnUnlock, "field 'btnUnlock' and method 'clickUnlock'");
        target.btnUnlock = Utils.castView(view, R.id.btnUnlock, "field 'btnUnlock'", Button.class);
        unlockView = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // which stops a double tap from creating two orders at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickUnlock();
            }
        });
        target.tvBuyTips = Utils.findRequiredViewAsType(source, R.id.tvBuyTips, "field 'tvBuyTips'", TextView.class);
        target.tvPayNotice = Utils.findRequiredViewAsType(source, R.id.tvPayNotice, "field 'tvPayNotice'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewRechargeActivity target = this.target;
        // A second unbind fails here, because the first one already set target to null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.noVipLayout = null;
        target.vipLayout = null;
        target.llPayLayout = null;
        target.llALifeLayout = null;
        target.tvALifePrice = null;
        target.priceRecyclerView = null;
        target.paymentRecyclerView = null;
        target.btnUnlock = null;
        target.tvBuyTips = null;
        target.tvPayNotice = null;
        unlockView.setOnClickListener(null);
        unlockView = null;
    }
}

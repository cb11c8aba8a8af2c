/*
 * Binds TrackActivity's annotated view fields to the views with matching ids in the source view,
 * and routes clicks on the unlock button to clickUnlockVip. unbind clears those fields and the
 * click listener; a second unbind throws.
 */
package com.selterex.zhina.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.selterex.zhina.R;

public class TrackActivity_ViewBinding implements Unbinder {
    private TrackActivity target;

    private View btnUnlockVipView;

    @UiThread
    public TrackActivity_ViewBinding(final TrackActivity target, View source) {
        this.target = target;

        View view;
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.recentTrackView = Utils.findRequiredViewAsType(source, R.id.recentTrackView, "field 'recentTrackView'", CardView.class);
        // The button is looked up once as a plain View, cast for the field, and kept so unbind can
        // detach its listener.
        view = Utils.findRequiredView(source, R.id.btnUnlockVip, "field 'btnUnlockVip' and method 'clickUnlockVip'");
        target.btnUnlockVip = Utils.castView(view, R.id.btnUnlockVip, "field 'btnUnlockVip'", ImageView.class);
        btnUnlockVipView = view;
        // The debouncing listener drops rapid repeat clicks before calling into the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickUnlockVip();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TrackActivity target = this.target;
        // target becomes null after the first unbind, which is how a repeated call is detected.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mapView = null;
        target.recyclerView = null;
        target.recentTrackView = null;
        target.btnUnlockVip = null;

        btnUnlockVipView.setOnClickListener(null);
        btnUnlockVipView = null;
    }
}

// Stand-in for the AMap 3D map SDK's MapView (the map renderer, a device): an ordinary FrameLayout holding one AMap; the map counts as loaded once onCreate has run.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getMap().onLoaded();
            }
        });
    }

    /**
     * These are empty here, unlike the SDK, where the lifecycle calls drive the map renderer and
     * save its state.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    void runLater(Runnable runnable) {
        handler.post(runnable);
    }
}

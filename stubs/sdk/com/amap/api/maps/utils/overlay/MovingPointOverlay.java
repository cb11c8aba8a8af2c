// Stand-in for the AMap 3D map SDK's MovingPointOverlay (a marker moving along a line); the app never creates one.
package com.amap.api.maps.utils.overlay;

public class MovingPointOverlay {
    private MoveListener moveListener;

    public void setMoveListener(MoveListener listener) {
        this.moveListener = listener;
    }

    public void destroy() {
        moveListener = null;
    }

    public interface MoveListener {
    }
}

// Stand-in for the AMap 3D map SDK's Marker: keeps its position, or the screen pixel it is pinned to.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public class Marker {
    private final AMap map;
    private final BitmapDescriptor icon;
    private LatLng position;
    /** Set by setPositionByPixels: the marker stays at this screen point while the camera moves. */
    private Point pixel;
    private float zIndex;
    private Animation animation;

    /** Made by AMap.addMarker. */
    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.zIndex = options.getZIndex();
    }

    public LatLng getPosition() {
        if (pixel != null) {
            return map.getProjection().fromScreenLocation(new Point(pixel));
        }
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        this.pixel = null;
    }

    public void setPositionByPixels(int x, int y) {
        this.pixel = new Point(x, y);
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Nothing is drawn here, so the animation ends where it starts: the position is unchanged. */
    public void startAnimation() {
    }
}

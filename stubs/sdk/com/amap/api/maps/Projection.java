// Stand-in for the AMap 3D map SDK's Projection: screen points and coordinates map linearly around the camera target at the view centre.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /** Degrees per screen pixel at a zoom level: 256 px show 360 degrees at zoom 0. */
    static double degreesPerPixel(float zoom) {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    /**
     * Both conversions are linear and ignore tilt and bearing, unlike the SDK's Mercator
     * projection.
     */
    public Point toScreenLocation(LatLng latLng) {
        double dpp = degreesPerPixel(camera.zoom);
        int x = (int) Math.round(width / 2.0 + (latLng.longitude - camera.target.longitude) / dpp);
        int y = (int) Math.round(height / 2.0 - (latLng.latitude - camera.target.latitude) / dpp);
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        double dpp = degreesPerPixel(camera.zoom);
        double lng = camera.target.longitude + (point.x - width / 2.0) * dpp;
        double lat = camera.target.latitude - (point.y - height / 2.0) * dpp;
        return new LatLng(lat, lng);
    }
}

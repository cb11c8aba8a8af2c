// Stand-in for the AMap 3D map SDK's CameraUpdate: one camera change, made by CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private final CameraPosition position;
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, int width, int height) {
        if (position != null) {
            return new CameraPosition(position.target, clamp(position.zoom), position.tilt, position.bearing);
        }
        if (bounds != null) {
            return fitBounds(current, width, height);
        }
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = zoom != null ? clamp(zoom) : current.zoom;
        return new CameraPosition(newTarget, newZoom, current.tilt, current.bearing);
    }

    /** Centres the bounds and picks the largest zoom that shows them inside the padding. */
    private CameraPosition fitBounds(CameraPosition current, int width, int height) {
        if (bounds.southwest == null || bounds.northeast == null) {
            return current;
        }
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        double spanLat = bounds.northeast.latitude - bounds.southwest.latitude;
        double spanLng = bounds.northeast.longitude - bounds.southwest.longitude;
        int availWidth = width - 2 * padding;
        int availHeight = height - 2 * padding;
        float newZoom = current.zoom;
        // Unlike the SDK's Mercator map, the fit is linear in both axes, like Projection here. For
        // example, 0.1 degrees of longitude across 1080 px gives log2(360 × 1080 / 25.6) ≈ 13.9.
        if (availWidth > 0 && availHeight > 0 && (spanLat > 0 || spanLng > 0)) {
            double zoomLng = spanLng > 0 ? log2(360.0 * availWidth / (256.0 * spanLng)) : MAX_ZOOM;
            double zoomLat = spanLat > 0 ? log2(360.0 * availHeight / (256.0 * spanLat)) : MAX_ZOOM;
            newZoom = clamp((float) Math.min(zoomLng, zoomLat));
        }
        return new CameraPosition(center, newZoom, current.tilt, current.bearing);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}

// Stand-in for the AMap search SDK's RegeocodeQuery (coordinate to address).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;
    private final float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    LatLonPoint getPoint() {
        return point;
    }

    /** Metres around the point in which an address is looked for. */
    float getRadius() {
        return radius;
    }
}

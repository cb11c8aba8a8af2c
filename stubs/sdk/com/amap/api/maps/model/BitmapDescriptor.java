// Stand-in for the AMap 3D map SDK's BitmapDescriptor (a marker icon): keeps the drawable resource id.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}

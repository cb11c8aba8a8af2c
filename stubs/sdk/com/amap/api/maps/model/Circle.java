// Stand-in for the AMap 3D map SDK's Circle: keeps its centre and radius (metres).
package com.amap.api.maps.model;

public class Circle {
    private LatLng center;
    private double radius;

    /** Made by AMap.addCircle. */
    public Circle(CircleOptions options) {
        this.center = options.getCenter();
        this.radius = options.getRadius();
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    /** For tests. */
    public LatLng getCenter() {
        return center;
    }

    /** For tests. */
    public double getRadius() {
        return radius;
    }
}

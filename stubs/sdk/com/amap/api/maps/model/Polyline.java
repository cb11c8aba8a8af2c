// Stand-in for the AMap 3D map SDK's Polyline: keeps its points; remove() takes it off its map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Polyline {
    private final Collection<Polyline> owner;
    private List<LatLng> points;

    /** Made by AMap.addPolyline; owner is the map's list of polylines. */
    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        this.owner = owner;
        this.points = new ArrayList<>(options.getPoints());
    }

    public void remove() {
        owner.remove(this);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    /** For tests. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}

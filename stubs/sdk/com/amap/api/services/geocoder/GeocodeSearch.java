// Stand-in for the AMap search SDK's GeocodeSearch: reverse geocoding answers the address of the nearest known place (LocalPlaces) within the query's radius, or a failure code, on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.LocalPlaces;
import com.amap.api.services.core.LatLonPoint;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        LatLonPoint point = query.getPoint();
        LocalPlaces.Place nearest = null;
        double best = Double.MAX_VALUE;
        for (LocalPlaces.Place place : LocalPlaces.all()) {
            double d = LocalPlaces.distance(place.latitude, place.longitude, point.getLatitude(), point.getLongitude());
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        final RegeocodeResult result;
        final int code;
        if (nearest != null && best <= query.getRadius()) {
            result = new RegeocodeResult(query, new RegeocodeAddress(nearest.formatAddress(), nearest.province,
                    nearest.city, nearest.district, nearest.township));
            code = 1000;
        } else {
            result = null;
            code = 1900;
        }
        LocalPlaces.deliver(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onRegeocodeSearched(result, code);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}

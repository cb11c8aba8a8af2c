// Stand-in for the AMap search SDK's PoiItem (one place of a POI search).
package com.amap.api.services.core;

public class PoiItem {
    private final String id;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    /** Metres from the search centre; -1 when the search had no centre. */
    private int distance = -1;
    private String cityName = "";
    private String adName = "";

    public PoiItem(String id, LatLonPoint latLonPoint, String title, String snippet) {
        this.id = id;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    /** The street address. */
    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /** The district. */
    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }
}

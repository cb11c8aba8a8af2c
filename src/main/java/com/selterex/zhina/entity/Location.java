/*
 * Plain position value that LocationService builds for each resolved fix, fills with its address
 * and posts in EventMessage 101. Not to be confused with android.location.Location, which that
 * service names in full.
 */
package com.selterex.zhina.entity;

import java.io.Serializable;

/**
 * A position with its address. Serializable because MyAddress travels in Intent extras.
 */
public class Location implements Serializable {
    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;
    private String address;

    /**
     * Leaves both coordinates at 0.0 and address null.
     */
    public Location() {
    }

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

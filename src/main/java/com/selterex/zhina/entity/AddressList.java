/*
 * Wraps a list of MyAddress entries in a field named locations; the getter returns null until the
 * list is set.
 */
package com.selterex.zhina.entity;

import java.util.List;

public class AddressList {

    private List<MyAddress> locations;

    public List<MyAddress> getLocations() {
        return locations;
    }

    public void setLocations(List<MyAddress> locations) {
        this.locations = locations;
    }

}

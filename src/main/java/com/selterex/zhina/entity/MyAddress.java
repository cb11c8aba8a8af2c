/*
 * Saved place with its own Location for the coordinates. Every field has a setter, so one can be
 * filled in before it is sent or passed on.
 */
package com.selterex.zhina.entity;

import java.io.Serializable;

/**
 * A saved place. type 1 home, 3 office, 4 and up custom; range in metres.
 */
public class MyAddress implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int type;
    private String name;
    private String address;
    /**
     * Location must stay Serializable too, or putting a MyAddress in an Intent extra fails with
     * NotSerializableException.
     */
    private Location location;
    /**
     * Metres around location; as an int, fractions are lost.
     */
    private int range;

    public String getAddress() {
        return address;
    }

    public int getId() {
        return id;
    }

    public Location getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public int getRange() {
        return range;
    }

    public int getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public void setType(int type) {
        this.type = type;
    }
}

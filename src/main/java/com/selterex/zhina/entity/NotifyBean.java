/*
 * Holds one entry/leave notification setting tied to a location point and a location id.
 */
package com.selterex.zhina.entity;

public class NotifyBean {

    /**
     * Starts at 300 when an instance is created, so a range that is never set still has that
     * value.
     */
    private int range = 300;
    private int entry;
    private int leave;
    private Location loc_point;


    /**
     * An int that is 0 until set; it sits alongside loc_point and does not depend on it.
     */
    private int location_id;

    public int getEntry() {
        return entry;
    }

    public int getLeave() {
        return leave;
    }

    public Location getLoc_point() {
        return loc_point;
    }

    public int getRange() {
        return range;
    }

    public void setEntry(int entry) {
        this.entry = entry;
    }

    public void setLeave(int leave) {
        this.leave = leave;
    }

    public void setLoc_point(Location loc_point) {
        this.loc_point = loc_point;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getLocation_id() {
        return location_id;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }
}

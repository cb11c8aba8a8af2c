/*
 * One period choice. Nothing here limits hours to the listed values, so any integer in the data is
 * kept.
 */
package com.selterex.zhina.entity;

/**
 * A track period choice: hours (1, 3, 12 or 24) and its label, e.g. {"hours":1,"name":"1小时"}.
 */
public class Trajectory {

    private int hours;
    private String name;

    public int getHours() {
        return hours;
    }

    public String getName() {
        return name;
    }
}

/*
 * Payload of getPassive, a single count read through getCnt.
 */
package com.selterex.zhina.entity;

/**
 * How many people have bound the user through the QR code.
 */
public class Passive {

    private int cnt;

    public int getCnt() {
        return cnt;
    }
}

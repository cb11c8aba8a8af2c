/*
 * One entry of the invite request list. setState is the only setter, so state is the one field
 * that can change after parsing.
 */
package com.selterex.zhina.entity;

/**
 * A friend request. state 3 agreed, 4 refused, anything else pending.
 */
public class RequestBean {

    private int id;
    private String mobile;
    private String created_at;
    private int state;

    public String getCreated_at() {
        return created_at;
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

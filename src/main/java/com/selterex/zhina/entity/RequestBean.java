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

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setState(int state) {
        this.state = state;
    }
}

/*
 * Payload of getMe; every field is read-only through getters.
 */
package com.selterex.zhina.entity;

/**
 * The user's profile. vip_expire_at reads "yyyy-MM-ddTHH:mm:ss".
 */
public class MeInfo {

    private int id;
    private String mobile;
    private String name;
    private String avatar;
    private boolean is_vip;
    private int vip_state;
    /**
     * Kept as the raw string. It carries no time zone, so turning it into an instant needs one
     * chosen by the reader.
     */
    private String vip_expire_at;

    public String getAvatar() {
        return avatar;
    }

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getVip_expire_at() {
        return vip_expire_at;
    }

    public int getVip_state() {
        return vip_state;
    }

    public boolean isIs_vip() {
        return is_vip;
    }
}

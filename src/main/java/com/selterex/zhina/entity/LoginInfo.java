/*
 * Shared by loginByToken and loginWithCode; the getters mirror the field names, as isIs_vip shows.
 */
package com.selterex.zhina.entity;

/**
 * The answer of a login: the session token and the VIP flag.
 */
public class LoginInfo {

    private String token;
    private boolean is_vip;

    public String getToken() {
        return token;
    }

    public boolean isIs_vip() {
        return is_vip;
    }
}

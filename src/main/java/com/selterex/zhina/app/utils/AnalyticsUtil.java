package com.selterex.zhina.app.utils;

import com.selterex.zhina.MainApplication;
import com.umeng.analytics.MobclickAgent;


/**
 * The event ID strings are sent exactly as written. Renaming one starts a separate event in the
 * analytics backend.
 */
public class AnalyticsUtil {
    public static void trackLoginPage() {
        MobclickAgent.a(MainApplication.getInstance(), "enterLoginPage");
    }

    public static void trackMainPage() {
        MobclickAgent.a(MainApplication.getInstance(), "enteMainPage");
    }

    public static void trackPayment() {
        MobclickAgent.a(MainApplication.getInstance(), "initiatePayment");
    }

    public static void trackLoginSuccess() {
        MobclickAgent.a(MainApplication.getInstance(), "LoginSuccess");
    }

    public static void trackInvitePage(){
        MobclickAgent.a(MainApplication.getInstance(), "openInvitePage");
    }

    public static void trackRechargePage(){
        MobclickAgent.a(MainApplication.getInstance(), "openRechargePage");
    }

    public static void trackRechargeSuccess(){
        MobclickAgent.a(MainApplication.getInstance(), "rechargeSuccess");
    }
}

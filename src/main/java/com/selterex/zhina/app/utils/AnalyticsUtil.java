/*
 * Sends named analytics events for the login, main, payment, invite and recharge screens. Each
 * method is one MobclickAgent.onEvent call with the application instance as context.
 */
package com.selterex.zhina.app.utils;

import com.selterex.zhina.MainApplication;
import com.umeng.analytics.MobclickAgent;


public class AnalyticsUtil {
    public static void trackLoginPage() {
        MobclickAgent.onEvent(MainApplication.getInstance(), "enterLoginPage");
    }

    public static void trackMainPage() {
        // The event string is the ID the event is recorded under, so changing any of these strings
        // records a different event and leaves earlier data under the old ID.
        MobclickAgent.onEvent(MainApplication.getInstance(), "enteMainPage");
    }

    public static void trackPayment() {
        MobclickAgent.onEvent(MainApplication.getInstance(), "initiatePayment");
    }

    public static void trackLoginSuccess() {
        MobclickAgent.onEvent(MainApplication.getInstance(), "LoginSuccess");
    }

    public static void trackInvitePage(){
        MobclickAgent.onEvent(MainApplication.getInstance(), "openInvitePage");
    }

    public static void trackRechargePage(){
        MobclickAgent.onEvent(MainApplication.getInstance(), "openRechargePage");
    }

    public static void trackRechargeSuccess(){
        MobclickAgent.onEvent(MainApplication.getInstance(), "rechargeSuccess");
    }
}

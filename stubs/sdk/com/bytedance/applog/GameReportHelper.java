// Stand-in for the Bytedance AppLog SDK's GameReportHelper: the report is logged.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i("GameReportHelper", "register " + method + " " + isSuccess);
    }

    /**
     * Unlike the SDK, which records a purchase event, nothing is queued here.
     */
    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.i("GameReportHelper", "purchase " + type + " " + name + " " + id + " " + num + " " + channel
                + " " + currency + " " + isSuccess + " " + amount);
    }
}

// Stand-in for the Tencent Ads conversion SDK's GDTAction: the report is logged.
package com.qq.gdt.action;

import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    public static void logAction(String actionType) {
        Log.i("GDTAction", actionType);
    }

    public static void logAction(String actionType, JSONObject params) {
        Log.i("GDTAction", actionType + " " + params);
    }
}

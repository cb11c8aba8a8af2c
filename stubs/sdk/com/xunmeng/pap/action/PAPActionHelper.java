// Stand-in for the Pinduoduo ads conversion SDK's PAPActionHelper: the report is logged.
package com.xunmeng.pap.action;

import android.util.Log;

public class PAPActionHelper {
    public static void onEventOrderWay(int type, long value, boolean isSuccess) {
        Log.i("PAPActionHelper", "order " + type + " " + value + " " + isSuccess);
    }
}

// Stand-in for the Alipay SDK's PayTask (billing): answers unpaid ("6001"), unless a test set the next answer.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class PayTask {
    private static final AtomicReference<String> nextResultStatus = new AtomicReference<>();

    public PayTask(Activity activity) {
    }

    /** Test hook: the next payV2 answers this resultStatus (e.g. "9000" paid), once. */
    public static void setNextResultForTest(String resultStatus) {
        nextResultStatus.set(resultStatus);
    }

    /**
     * Unlike the SDK, no Alipay page or app is involved, and the answer comes back at once.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = nextResultStatus.getAndSet(null);
        if (status == null) {
            status = "6001";
        }
        Log.i("PayTask", "pay " + orderInfo + " -> " + status);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "支付未完成");
        return result;
    }
}

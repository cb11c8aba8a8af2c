// Stand-in for the Kuaishou conversion SDK's KuaishouReporter: the report is logged.
package kuaishou.report.sdk.api;

import android.util.Log;

public class KuaishouReporter {
    public static void reportRegister() {
        Log.i("KuaishouReporter", "register");
    }
}

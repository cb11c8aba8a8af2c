// Stand-in for the JVerification one-tap login SDK's JVerificationInterface: one-tap login is not available here, so loginAuth always answers a failure code.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JVerificationInterface {
    /** The answer of loginAuth: neither 6000 (token) nor 6002 (user cancelled). */
    static final int CODE_UNAVAILABLE = 6001;

    /** No auth page is ever shown here, so its look is not kept. */
    public static void setCustomUIWithConfig(JVerifyUIConfig portrait, JVerifyUIConfig landscape) {
    }

    public static void loginAuth(Context context, final VerifyListener listener) {
        Log.i("JVerification", "one-tap login is not available");
        // Unlike the SDK, no auth page opens; the failure reaches the listener on the main thread
        // after loginAuth returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(CODE_UNAVAILABLE, "一键登录不可用", "");
                }
            }
        });
    }

    /** No auth page is ever opened here, so there is nothing to close. */
    public static void dismissLoginAuthActivity() {
    }
}

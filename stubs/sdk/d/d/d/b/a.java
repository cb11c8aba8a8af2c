// Stand-in for the splash-ad SDK's splash loader (d.d.d.b.a): there is no ad here, so it answers through the no-ad callback i(...).
package d.d.d.b;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

public class a {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private b listener;

    public a(Activity activity, ViewGroup container, String placementId, b listener) {
        this.listener = listener;
        Log.i("SplashAd", "no ad for placement " + placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (a.this.listener != null) {
                    a.this.listener.i(new d.d.c.b.j("no ad available"));
                }
            }
        });
    }

    /** Releases the loader: a pending answer is dropped. */
    public void a() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}

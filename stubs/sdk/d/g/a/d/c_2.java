// Stand-in for the Kuaishou conversion SDK's purchase report (d.g.a.d.c_2): the report is logged.
package d.g.a.d;

import android.util.Log;

public class c_2 {
    public static void d(double amount) {
        Log.i("KuaishouReporter", "purchase " + amount);
    }
}

// Stand-in for the Getui push SDK's PushManager: the alias is recorded, dropped on unbind, and logged.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String alias;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        Log.i("PushManager", "alias " + alias);
        return true;
    }

    /** isSelf: unbind on this device only. The alias is dropped if it is the bound one. */
    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
        }
        Log.i("PushManager", "unbind alias " + alias);
        return true;
    }
}

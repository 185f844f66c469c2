// Stand-in for Tencent UGCKit's UGCKit: keeps the application context for the kit's helpers
// (ToastUtil); the first kit class given a context sets it.
package com.tencent.qcloud.ugckit;

import android.content.Context;

public class UGCKit {
    private static Context appContext;

    public static synchronized void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static synchronized Context getAppContext() {
        return appContext;
    }
}

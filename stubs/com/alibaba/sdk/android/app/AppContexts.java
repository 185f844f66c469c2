// Stand-in for the Alibaba SDK core's AppContexts: the app context. Nothing here depends on the
// app key, so every key gets the same one.
package com.alibaba.sdk.android.app;

import android.content.Context;

public class AppContexts {
    public static final ContextManager contextManager = new ContextManager();

    public static class ContextManager {
        private final AppContext appContext = new AppContext(this);
        private volatile Context androidContext;

        public void setAndroidContext(Context context) {
            androidContext = context.getApplicationContext();
        }

        public AppContext getAppContext(String appKey) {
            return appContext;
        }

        Context getAndroidContext() {
            return androidContext;
        }
    }
}

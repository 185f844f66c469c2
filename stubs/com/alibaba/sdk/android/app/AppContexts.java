// Stand-in for the Alibaba SDK core's AppContexts: the app contexts, one per app key.
package com.alibaba.sdk.android.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppContexts {
    public static final ContextManager contextManager = new ContextManager();

    public static class ContextManager {
        private final Map<String, AppContext> contexts = new HashMap<String, AppContext>();
        private volatile Context androidContext;

        public void setAndroidContext(Context context) {
            androidContext = context.getApplicationContext();
        }

        public synchronized AppContext getAppContext(String appKey) {
            AppContext appContext = contexts.get(appKey);
            if (appContext == null) {
                appContext = new AppContext(this);
                contexts.put(appKey, appContext);
            }
            return appContext;
        }

        Context getAndroidContext() {
            return androidContext;
        }
    }
}

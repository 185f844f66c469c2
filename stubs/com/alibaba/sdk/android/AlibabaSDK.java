// Stand-in for the Alibaba SDK core's AlibabaSDK: init gives the SDK the Android context and
// starts the given plugins (each registers its services); getService reads the service registry.
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.app.AppContexts;
import com.alibaba.sdk.android.message.MessageUtils;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.plugin.PluginLifecycleAdapter;
import com.alibaba.sdk.android.registry.Registries;
import com.alibaba.sdk.android.trace.AliSDKLogger;

public class AlibabaSDK {
    public static void init(Context context, PluginLifecycleAdapter... plugins) {
        AppContexts.contextManager.setAndroidContext(context);
        AppContext appContext = AppContexts.contextManager.getAppContext(null);
        for (PluginLifecycleAdapter plugin : plugins) {
            try {
                plugin.start(appContext, new PluginContext());
            } catch (Exception e) {
                AliSDKLogger.log("AlibabaSDK", MessageUtils.createMessage(10010, e.getMessage()), e);
            }
        }
    }

    public static <T> T getService(Class<T> type) {
        return Registries.serviceRegistry.getService(type, null);
    }
}

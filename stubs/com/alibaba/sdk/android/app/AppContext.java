// Stand-in for the Alibaba SDK core's AppContext: what a plugin sees of the SDK (the Android
// context and the service registry).
package com.alibaba.sdk.android.app;

import android.content.Context;

import com.alibaba.sdk.android.registry.Registries;
import com.alibaba.sdk.android.registry.ServiceRegistration;

import java.util.Map;

public class AppContext {
    private final AppContexts.ContextManager manager;

    AppContext(AppContexts.ContextManager manager) {
        this.manager = manager;
    }

    public Context getAndroidContext() {
        return manager.getAndroidContext();
    }

    public ServiceRegistration registerService(Class<?>[] types, Object bean, Map<String, String> properties) {
        return Registries.serviceRegistry.register(types, bean, properties);
    }
}

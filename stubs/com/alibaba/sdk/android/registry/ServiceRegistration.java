// Stand-in for the Alibaba SDK core's ServiceRegistration: one registered service; unregister()
// takes it out of the registry.
package com.alibaba.sdk.android.registry;

public class ServiceRegistration {
    private final ServiceRegistry registry;
    private final Class<?>[] types;
    final Object bean;

    ServiceRegistration(ServiceRegistry registry, Class<?>[] types, Object bean) {
        this.registry = registry;
        this.types = types;
        this.bean = bean;
    }

    boolean provides(Class<?> type) {
        for (Class<?> t : types) {
            if (t == type) return true;
        }
        return false;
    }

    public void unregister() {
        registry.remove(this);
    }
}

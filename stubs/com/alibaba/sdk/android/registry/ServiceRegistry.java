// Stand-in for the Alibaba SDK core's ServiceRegistry: services registered under their types; a
// lookup returns the earliest registered service of the type. The app's lookups pass no filter
// and its registrations' properties are not read.
package com.alibaba.sdk.android.registry;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceRegistry {
    private final List<ServiceRegistration> registrations = new CopyOnWriteArrayList<ServiceRegistration>();

    public ServiceRegistration register(Class<?>[] types, Object bean, Map<String, String> properties) {
        ServiceRegistration registration = new ServiceRegistration(this, types, bean);
        registrations.add(registration);
        return registration;
    }

    public <T> T getService(Class<T> type, Map<String, String> filter) {
        for (ServiceRegistration r : registrations) {
            if (r.provides(type)) {
                return type.cast(r.bean);
            }
        }
        return null;
    }

    void remove(ServiceRegistration registration) {
        registrations.remove(registration);
    }
}

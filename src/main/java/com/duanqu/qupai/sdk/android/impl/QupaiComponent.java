/*
 * On start, this plugin hook builds a QupaiServiceImpl from the Android context, registers it
 * under the QupaiService interface and keeps the registration. On stop, it unregisters the service
 * and then stops the implementation.
 */
package com.duanqu.qupai.sdk.android.impl;

import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.plugin.PluginLifecycleAdapter;
import com.alibaba.sdk.android.plugin.PluginLifecycleException;
import com.alibaba.sdk.android.registry.ServiceRegistration;
import com.duanqu.qupai.sdk.android.QupaiService;

import java.util.Collections;

public class QupaiComponent implements PluginLifecycleAdapter{
    private ServiceRegistration serviceRegistration;
    private QupaiServiceImpl qupaiServiceImpl;
    @Override
    public void start(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException {
        qupaiServiceImpl = new QupaiServiceImpl(appContext.getAndroidContext());
        // The registration carries a single property map with "$isv_scope$" set to "true". The
        // handle it returns is the only thing stop uses to tell whether start succeeded.
        serviceRegistration = appContext.registerService(new Class[]{QupaiService.class}, qupaiServiceImpl,
                Collections.singletonMap("$isv_scope$", "true"));
    }

    @Override
    public void stop(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException {
        // The registration stays null if start never ran or registerService threw, and stop then
        // does nothing. qupaiServiceImpl is assigned before the registration, so it is set
        // whenever this branch runs.
        if (serviceRegistration != null) {
            serviceRegistration.unregister();
            qupaiServiceImpl.stop(appContext.getAndroidContext());
        }
    }
}

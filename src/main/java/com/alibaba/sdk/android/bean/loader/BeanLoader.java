/*
 * Creates and registers one SDK service implementation by reflection and reports the outcome as a
 * ResultCode. If the serviceTag class is already in the service registry, nothing is loaded.
 * Otherwise the bean comes from a public static INSTANCE or a public no-argument constructor, an
 * optional init(AppContext) is run, and the bean is registered in the appKey context. Failures are
 * logged and returned as codes instead of being thrown.
 */
package com.alibaba.sdk.android.bean.loader;

import com.alibaba.sdk.android.ConfigManager;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.app.AppContexts;
import com.alibaba.sdk.android.message.Message;
import com.alibaba.sdk.android.message.MessageUtils;
import com.alibaba.sdk.android.registry.Registries;
import com.alibaba.sdk.android.trace.AliSDKLogger;
import com.taobao.tae.sdk.log.SdkCoreLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public final class BeanLoader {

    public static ResultCode load(String appKey, String serviceTag, String serviceClassName, Map<String, String> aliasNameMap) {
        if (ConfigManager.DEBUG) {
            SdkCoreLog.startTimeRecord(serviceTag);
        }

        try {
            Class<?> serviceClass = null;
            // A null serviceTag skips both the already-loaded check and the final registration, so
            // the bean is only created and initialised.
            if (serviceTag != null) {
                serviceClass = Class.forName(serviceTag);
                if (Registries.serviceRegistry.getService(serviceClass, null) != null) {
                    return ResultCode.SUCCESS;
                }
            }

            Class<?> beanClass = Class.forName(serviceClassName);
            Object serviceBean = null;
            try {
                // getField sees only public fields, so a non-public INSTANCE falls through to the
                // constructor path.
                Field beanInstanceField = beanClass.getField("INSTANCE");
                serviceBean = beanInstanceField.get(null);
            } catch (NoSuchFieldException e) {
                //if has no instance field, instantiate a bean
                Constructor<?> constructor = beanClass.getConstructor();
                serviceBean = constructor.newInstance();
            }

            AppContext appContext = AppContexts.contextManager.getAppContext(appKey);
            try {
                Method initMethod = beanClass.getMethod("init", AppContext.class);
                Object result = initMethod.invoke(serviceBean, appContext);
                ResultCode code;
                // A void init has nothing to report and counts as success; any other return value
                // is cast to ResultCode.
                if (initMethod.getReturnType() == void.class) {
                    code = ResultCode.SUCCESS;
                } else {
                    code = (ResultCode) result;
                }
                // A failing init code is returned before registration, so the bean is never
                // registered.
                if (!code.isSuccess()) {
                    return code;
                }
            } catch (NoSuchMethodException e) {
                //has no init method, just ignore it.
            }
            if (serviceClass != null) {
                appContext.registerService(new Class[]{serviceClass}, serviceBean, aliasNameMap);
            }
            if (ConfigManager.DEBUG) {
                SdkCoreLog.d(serviceTag, SdkCoreLog.content("BeanLoader", SdkCoreLog.getTimeUsed(serviceTag), "success"));
            }
            return ResultCode.SUCCESS;
        } catch (ClassNotFoundException e) {
            AliSDKLogger.i("BeanLoader", serviceTag + "/" + serviceClassName + " is not available, the error message is " + e.getMessage());
            return ResultCode.create(16, e.getMessage());
        } catch (InvocationTargetException e) {
            // Reached when the constructor or init itself throws; the wrapped exception's message
            // is used because it names the real cause.
            Message message = MessageUtils.createMessage(10010, (e.getTargetException() != null ? e.getTargetException().getMessage() : e.getMessage()));
            AliSDKLogger.log("BeanLoader", message, e);
            if (ConfigManager.DEBUG) {
                SdkCoreLog.d(serviceTag, SdkCoreLog.content("BeanLoader", SdkCoreLog.getTimeUsed(serviceTag), "failure"));
            }
            return ResultCode.create(message.code, message.message);
        } catch (Exception e) {
            Message message = MessageUtils.createMessage(10010, (e.getMessage()));
            AliSDKLogger.log("BeanLoader", message, e);
            if (ConfigManager.DEBUG) {
                SdkCoreLog.d(serviceTag, SdkCoreLog.content("BeanLoader", SdkCoreLog.getTimeUsed(serviceTag), "failure"));
            }
            return ResultCode.create(message.code, message.message);
        }
    }
}

// Stand-in for the Alibaba SDK core's Registries: the SDK's one service registry.
package com.alibaba.sdk.android.registry;

public class Registries {
    public static final ServiceRegistry serviceRegistry = new ServiceRegistry();
}

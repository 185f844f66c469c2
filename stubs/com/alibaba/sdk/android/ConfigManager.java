// Stand-in for the Alibaba SDK core's ConfigManager: DEBUG turns on the core's timing logs.
package com.alibaba.sdk.android;

public class ConfigManager {
    public static boolean DEBUG = false;
}

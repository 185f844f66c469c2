// Stand-in for the Alibaba SDK core's PluginLifecycleException: a plugin failed to start or stop.
package com.alibaba.sdk.android.plugin;

public class PluginLifecycleException extends Exception {
}

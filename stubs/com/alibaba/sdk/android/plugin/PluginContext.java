// Stand-in for the Alibaba SDK core's PluginContext: what the SDK tells a plugin about itself
// (nothing the app's plugin reads).
package com.alibaba.sdk.android.plugin;

public class PluginContext {
}

// Stand-in for Tencent UGCKit's UGCKitEditConfig: isPublish is handed back in the edit's UGCKitResult.
package com.tencent.qcloud.ugckit.module.editer;

public class UGCKitEditConfig {
    public boolean isPublish;
}

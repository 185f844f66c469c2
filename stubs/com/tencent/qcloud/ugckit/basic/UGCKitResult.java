// Stand-in for Tencent UGCKit's UGCKitResult: the outcome of an edit (errorCode 0 = success).
package com.tencent.qcloud.ugckit.basic;

public class UGCKitResult {
    public int errorCode;
    public String descMsg;
    public String outputPath;
    public String coverPath;
    public boolean isPublish;
}

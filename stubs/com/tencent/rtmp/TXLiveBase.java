// Stand-in for Tencent LiteAV's TXLiveBase: the served SDK is Arm-only native code, so no SDK is
// loaded here and the version names this stand-in.
package com.tencent.rtmp;

public class TXLiveBase {
    public static String getSDKVersionStr() {
        return "stand-in";
    }
}

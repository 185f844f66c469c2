// Stand-in for the Qupai SDK's Bootstrap: gives a screen its session client, here one with default settings.
package com.duanqu.qupai.engine.session;

import android.content.Context;

public class Bootstrap {

    public static VideoSessionClient getVideoSessionClient(Context context) {
        return new VideoSessionClient(new VideoSessionCreateInfo.Builder().build());
    }
}

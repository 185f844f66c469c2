// Stand-in for the Qupai SDK's ImmersiveSupport: full-screen (immersive) mode of the SDK's screens; the stand-in leaves the system bars as they are.
package com.duanqu.qupai.view;

import android.app.Activity;
import android.content.Context;

public class ImmersiveSupport {

    public static void attachBaseContext(Activity activity, Context base) {
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }
}

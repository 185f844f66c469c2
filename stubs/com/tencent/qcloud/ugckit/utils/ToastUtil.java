// Stand-in for Tencent UGCKit's ToastUtil: shows a short toast on the main thread, using the
// context the kit was given (see UGCKit.init).
package com.tencent.qcloud.ugckit.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.qcloud.ugckit.UGCKit;

public class ToastUtil {
    public static void toastShortMessage(final String message) {
        final Context context = UGCKit.getAppContext();
        if (context == null) {
            Log.w("ToastUtil", message);
            return;
        }
        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

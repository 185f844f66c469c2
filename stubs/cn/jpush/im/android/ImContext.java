// Stand-in for JMessage's ImContext: the context of the on-device IM, the logged-in user name and
// delivery of callbacks (on the main thread unless asked for the calling thread).
package cn.jpush.im.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ImContext {
    /** May be set by the app; when null, the running Application is used. */
    public static Context context;

    public static Context get() {
        if (context != null) {
            return context;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application context", e);
        }
    }

    private static SharedPreferences prefs() {
        return get().getSharedPreferences("jmessage", Context.MODE_PRIVATE);
    }

    /** The logged-in user's name, or null. */
    public static String myName() {
        return prefs().getString("me", null);
    }

    public static void setMyName(String name) {
        prefs().edit().putString("me", name).apply();
    }

    public static void post(boolean sameThread, Runnable r) {
        if (sameThread) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}

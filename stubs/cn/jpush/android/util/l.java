// Stand-in for a JPush core helper (kept under the name MyFloatView uses): holds the shown float
// view (a) and its last window position (c = x, d = y).
package cn.jpush.android.util;

import android.content.Context;
import android.view.WindowManager;

import cn.jpush.android.ui.MyFloatView;

public class l {
    public static MyFloatView a;
    public static int c;
    public static int d;

    /** Takes the float view off the screen, if it is still there, and forgets it. */
    public static void a(Context context) {
        if (a == null) {
            return;
        }
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(a);
        } catch (Exception e) {
            // already removed
        }
        a = null;
    }
}

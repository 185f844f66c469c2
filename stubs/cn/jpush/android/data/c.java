// Stand-in for a JPush core entity class (kept under the name MyFloatView uses): the float view's
// settings - A the text, D the layout type, E/F the size, H an image file path, J the x position
// (Integer.MIN_VALUE = unset).
package cn.jpush.android.data;

import android.content.Context;
import android.content.Intent;

public class c {
    public String A;
    public int D;
    public int E;
    public int F;
    public String H;
    public int J = Integer.MIN_VALUE;

    /** Called when the float view is pressed: brings the app to the front. */
    public static void b(Context context, c entity) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

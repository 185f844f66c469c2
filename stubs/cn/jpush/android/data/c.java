// Stand-in for a JPush core entity class (kept under the name MyFloatView uses): the float view's
// settings - A the text, D the layout type, E/F the size, H an image file path, J the x position
// (Integer.MIN_VALUE = unset).
package cn.jpush.android.data;

import android.content.Context;

public class c {
    public String A;
    public int D;
    public int E;
    public int F;
    public String H;
    public int J = Integer.MIN_VALUE;

    /** Called when the float view is pressed; with no push server there is no message to act on. */
    public static void b(Context context, c entity) {
    }
}

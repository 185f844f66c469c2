// Stand-in for the Qupai SDK's TypefaceCache: the SDK's font files are not shipped, so every name gives the default typeface.
package com.duanqu.qupai.android.graphics;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceCache {

    public static Typeface load(Context context, String name) {
        return Typeface.DEFAULT;
    }
}

// Stand-in for the Qupai SDK's FontUtil: inflates a layout; the SDK's custom fonts are not shipped, so views keep the default font.
package com.duanqu.qupai.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FontUtil {

    public static View applyFontByInflate(Context context, int layout, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layout, root);
    }

    public static View applyFontByInflate(Context context, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(layout, root, attachToRoot);
    }
}

/*
 * Reads the current display's height in pixels from the context's resources.
 */
package com.milevan.tobestar.newVedioDetail;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class GetScreenWinth {

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

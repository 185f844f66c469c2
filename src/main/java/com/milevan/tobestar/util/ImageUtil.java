/*
 * Static helpers for bitmaps and image addresses: one rotates a bitmap, and the others append a
 * processing suffix when the address matches a pattern, returning other addresses unchanged.
 */
package com.milevan.tobestar.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtil {

    /**
     * 返回旋转角度图片
     *
     * @param bitmap
     * @param arg
     * @return
     */
    public static Bitmap getRotateBitmap(Bitmap bitmap, float arg) {
        // postRotate takes degrees about the origin, and createBitmap sizes the result to the
        // rotated bounds; 90 degrees turns a 100x200 bitmap into 200x100.
        Matrix matrix = new Matrix();
        matrix.postRotate(arg);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap map = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        return map;
    }

    /**
     * 网络图片加上缩放50%、质量90的处理参数
     *
     * @param imageUri
     * @return
     */
    public static String getMiddleImage(String imageUri) {
        try {
            // A null URI throws inside the try and is returned as null.
            if (imageUri.startsWith("http"))
                imageUri += "@50p_90q";
        } catch (Exception e) {
        }
        return imageUri;
    }

    /**
     * 加上缩放25%、质量90的处理参数
     *
     * @param imageUri
     * @return
     */
    public static String getSmallImage(String imageUri) {
        try {
            // Only addresses containing "tobestar" get the suffix; all others, http ones included,
            // come back unchanged.
            if (imageUri.indexOf("tobestar")!=-1) {
                imageUri += "@25p_90q";
            }
        } catch (StringIndexOutOfBoundsException e) {
            return getMiddleImage(imageUri);
        }
        return imageUri;
    }

    public static String getUserLogo(String imageUri) {
        try {
            if (imageUri.indexOf("tobestar")!=-1) {
                imageUri += "@!middle";
            }
        } catch (StringIndexOutOfBoundsException e) {
            return getMiddleImage(imageUri);
        }
        return imageUri;
    }
}

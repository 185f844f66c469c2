// Stand-in for the Qupai SDK's MathUtil.
package com.duanqu.qupai.utils;

public class MathUtil {

    /** Rounds value up to a multiple of align, a power of two: align2(100, 16) is 112. */
    public static int align2(int value, int align) {
        return (value + align - 1) & -align;
    }

    /** The normal density with standard deviation sigma at x. */
    public static float gaussian(float sigma, int x) {
        return (float) (Math.exp(-(x * x) / (2.0 * sigma * sigma)) / (Math.sqrt(2.0 * Math.PI) * sigma));
    }
}

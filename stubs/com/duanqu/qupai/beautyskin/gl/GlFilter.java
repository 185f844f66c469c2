// Stand-in for the Qupai SDK's GlFilter: the shader sources of the beauty passes; without a renderer they are empty.
package com.duanqu.qupai.beautyskin.gl;

public class GlFilter {

    public static String getStandardVertShader() {
        return "";
    }

    public static String getStandardFragShader() {
        return "";
    }

    public static String getBeautySkinningVertShader() {
        return "";
    }

    public static String getBeautySkinningFragShader() {
        return "";
    }

    public static String getVertexShaderForOptimizedBlurOfRadius(int radius, float sigma) {
        return "";
    }

    public static String getFragmentShaderForOptimizedBlurOfRadius(int radius, float sigma) {
        return "";
    }
}

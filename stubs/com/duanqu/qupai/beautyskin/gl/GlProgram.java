// Stand-in for the Qupai SDK's GlProgram: no shader is compiled; the geometry helpers give neutral arrays.
package com.duanqu.qupai.beautyskin.gl;

import android.graphics.Rect;

public class GlProgram {

    public static final float[] mVertexLocation = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public static final float[] mTextureCoord = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public GlProgram(String vertexShader, String fragmentShader) {
    }

    public static float[] getVertexArray(int width, int height) {
        return mVertexLocation;
    }

    public static float[] getScaleTranslation(Rect crop) {
        return new float[] {1f, 1f, 0f, 0f};
    }
}

// Stand-in for the Qupai SDK's BeautySkinning: the skin-smoothing GL passes; without a renderer they draw nothing.
package com.duanqu.qupai.beautyskin.gl;

public class BeautySkinning {

    public void drawFirstCameraTexture(GlProgram program, int frameBuffer, int texture, float[] vertices,
            float[] textureCoord, float[] stMatrix, float[] scaleTranslation) {
    }

    public void drawSecondGaussTexture(GlProgram program, int frameBuffer, int texture, float[] vertices,
            float[] textureCoord, float offsetX, float offsetY) {
    }

    public void drawThirdSmoothLevelTexture(GlProgram program, int frameBuffer, int texture, int gaussTexture,
            int levelTexture, float[] vertices, float[] textureCoord) {
    }
}

/*
 * Softens skin by wrapping content in a group that blurs a captured copy of it with two separable
 * Gaussian passes. The original and the blurred copy are then mixed through a skin shader, using a
 * palette picked by level. getGaussian builds the kernel weights, and optimizeSymmetric folds them
 * into fewer samples that rely on linear texture filtering. The weights are written into the
 * shader as preprocessor definitions.
 */
package com.duanqu.qupai.stage.resource;

import com.duanqu.qupai.stage.scene.Actor;
import com.duanqu.qupai.stage.scene.ActorGroup;
import com.duanqu.qupai.stage.scene.ShaderLayer;
import com.duanqu.qupai.stage.scene.ShaderPass;
import com.duanqu.qupai.utils.MathUtil;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SkinBeatifier {

    /**
     * Selects the palette texture, e.g. 7 loads beauty_7.png.
     */
    @JsonProperty
    public int level = 7;


    /**
     * Taps on each side of the center; 0 yields a single tap of weight 1 at offset 0, so both blur
     * passes only copy their input.
     */
    @JsonProperty
    public int radius = 0;

    public float skinRed = 0.49803922f;
    public float skinBlue = 0.54901963f;

    public float sigma = 2f;

    public SkinBeatifier() {

    }

    public SkinBeatifier(int level, int radius) {
        this.level = level;
        this.radius = radius;
    }

    public Actor wrap(Actor content) {
        ActorGroup ret = new ActorGroup();

        ret.setSize(content.width, content.height);
        ret.inPoint = content.inPoint;
        ret.outPoint = content.outPoint;

        ret.addChild(content);

        final int width = Math.round(content.width);
        final int height = Math.round(content.height);

        ShaderLayer capture = ret.addLayer("capture", width, height);
        ShaderLayer horizontal = ret.addLayer("gaussian0", width, height);
        ShaderLayer vertical = ret.addLayer("gaussian1", width, height);

        final int dir_horizontal = 1;

        // Directions (1, 1) and then (-1, 1) step both axes, so the two passes blur along the two
        // diagonals, and the second one reads the first one's output.
        addGaussianPass(ret, horizontal, capture, sigma, radius, dir_horizontal, 1);
        addGaussianPass(ret, vertical, horizontal, sigma, radius, -1, 1);
        addBlendPass(ret, capture, vertical);

        return ret;
    }

    private void addBlendPass(ActorGroup ret, ShaderLayer capture, ShaderLayer vertical) {
        ShaderPass pass = ret.addPass();

        pass.addVertexShader("Blit.vsh");
        pass.addFragmentShader("SkinBeautify.fsh");

        pass.addDefinition("VERT_TRANSFORM", 1);
        pass.addDefinition("SKIN_RED", skinRed );
        pass.addDefinition("SKIN_BLUE", skinBlue );

        pass.addTexture("sTexture", ret, capture);
        pass.addTexture("sGaussianTexture", ret, vertical);
        pass.addTexture("sColorPalette", "assets://Qupai/GLESv2/Texture/beauty_" + level + ".png");
    }

    public static void addGaussianPass(ActorGroup actor, ShaderLayer dest, ShaderLayer source
        , float sigma, int radius
        , int dir_x, int dir_y
        ) {
        ShaderPass pass = actor.addPass();

        pass.layer = dest.name;
        pass.addTexture("sTexture", actor, source);
        pass.addVertexShader("Convolve1D.vsh");
        pass.addVertexShader("Convolve1DMain.vsh");
        pass.addFragmentShader("Convolve1D.fsh");
        pass.addFragmentShader("Convolve1DMain.fsh");

        float[] ks = getGaussian(sigma, radius);
        float[] os = new float[ks.length];

        optimizeSymmetric(ks, os);

        String off;

        for (int i = 0; i < ks.length; ++i) {
            pass.addDefinition("CONVOLVE_1D_CO" + i, ks[i]);

            // Tap offsets in texels become texture coordinates by dividing by the source layer
            // size; e.g. 1.5 texels on a 720-wide layer gives 0.0020833.
            off = ( os[i] / source.width ) * dir_x + ","
                + ( os[i] / source.height ) * dir_y ;

            pass.addDefinition("CONVOLVE_1D_OFF" + i, off);
        }

        pass.addDefinition("CONVOLVE_1D_VARYING_COUNT", ks.length);
    }

    /**
     * Returns radius + 1 weights with the center first. Dividing by the center plus twice each
     * side weight makes the mirrored full kernel sum to 1.
     */
    public static float[] getGaussian(float sigma, int radius) {
        float[] ret = new float[radius + 1];

        for (int i = 0; i < ret.length; ++i) {
            ret[i] = (float) MathUtil.gaussian(sigma, i);
        }

        float total = ret[0];

        for (int i = 1; i < ret.length; ++i) {
            total += ret[i] * 2f;
        }

        for (int i = 0; i < ret.length; ++i) {
            ret[i] /= total;
        }

        return ret;
    }

    /**
     * Folds neighbouring taps into single linearly filtered samples, in place: both taps of a pair
     * take the pair's summed weight, and the offset is the weighted position, stored as +offset
     * and -offset. Odd length keeps index 0 as the center at offset 0 and pairs (1,2), (3,4) and
     * so on. E.g. for radius 2, weights w0, w1, w2 become w0 at 0 plus w1 + w2 at ±(1 + w2 / (w1 +
     * w2)). Even length halves the center and pairs it with index 1.
     */
    public static void optimizeSymmetric(float[] in, float[] out) {
        int i = 0;
        if (in.length % 2 == 0) {
            in[0] /= 2f;
        } else {
            out[0] = 0f;
            ++i;
        }

        for (; i < in.length; i += 2) {
            final float next = in[i + 1];
            in[i] = in[i] + next;
            in[i + 1] = in[i];
            out[i] = i + next / in[i];
            out[i + 1] = - out[i];
        }
    }
}

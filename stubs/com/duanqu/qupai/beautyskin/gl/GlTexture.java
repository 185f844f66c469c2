// Stand-in for the Qupai SDK's GlTexture: no GL texture is made, its id is 0.
package com.duanqu.qupai.beautyskin.gl;

import android.graphics.Bitmap;

public class GlTexture {

    public GlTexture(int target) {
    }

    public GlTexture(Bitmap bitmap) {
    }

    public int getID() {
        return 0;
    }
}

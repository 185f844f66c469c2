// Stand-in for the Qupai SDK's GlFrameBuffer: no GL object is made, its id is 0.
package com.duanqu.qupai.beautyskin.gl;

public class GlFrameBuffer {

    public GlFrameBuffer(int texture) {
    }

    public int getID() {
        return 0;
    }
}

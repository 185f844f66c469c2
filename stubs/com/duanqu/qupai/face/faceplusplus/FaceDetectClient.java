// Stand-in for the Qupai SDK's FaceDetectClient: there is no face detector, so no face is ever found.
package com.duanqu.qupai.face.faceplusplus;

import com.duanqu.qupai.face.Face;

public class FaceDetectClient {

    public Face getBigFace(long nanoTime) {
        return null;
    }
}

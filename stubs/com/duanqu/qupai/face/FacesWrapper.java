// Stand-in for the Qupai SDK's FacesWrapper: a clip's face template over the time range [startTimeNano, finishTimeNano).
package com.duanqu.qupai.face;

import android.graphics.Matrix;

public class FacesWrapper {

    public final String videoFile;
    public final long startTimeNano;
    public final long finishTimeNano;
    public FaceTemplate faceTemplate;

    public FacesWrapper(String videoFile, long startTimeNano, long finishTimeNano, Matrix transform) {
        this.videoFile = videoFile;
        this.startTimeNano = startTimeNano;
        this.finishTimeNano = finishTimeNano;
    }
}

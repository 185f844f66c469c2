// Stand-in for the Qupai SDK's FaceToolSets: there is no face analysis engine, so no template or face set is found.
package com.duanqu.qupai.face;

public class FaceToolSets {

    public FaceTemplate readFaceTemplate(String path) {
        return null;
    }

    public FaceSet findFaceSet(FaceTemplate template, long nanoTime) {
        return null;
    }
}

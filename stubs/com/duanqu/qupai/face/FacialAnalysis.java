// Stand-in for the Qupai SDK's FacialAnalysis: the face analysis of a project.
package com.duanqu.qupai.face;

public interface FacialAnalysis {

    boolean finish();

    boolean haveFace(long nanoTime, int index, int totalFaceCount);

    FaceSet getFaceSet(long nanoTime);

    Face getFace(long nanoTime, int index);
}

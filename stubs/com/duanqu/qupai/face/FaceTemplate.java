// Stand-in for the Qupai SDK's FaceTemplate: the face analysis of one clip.
package com.duanqu.qupai.face;

public class FaceTemplate {
}

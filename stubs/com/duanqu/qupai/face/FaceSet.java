// Stand-in for the Qupai SDK's FaceSet: the faces found at one time.
package com.duanqu.qupai.face;

public class FaceSet {
}

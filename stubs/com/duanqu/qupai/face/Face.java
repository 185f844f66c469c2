// Stand-in for the Qupai SDK's Face: one detected face; keyPoint holds x,y pairs in a width x height frame.
package com.duanqu.qupai.face;

public class Face {

    public int width;
    public int height;
    public float[] keyPoint = new float[0];
}

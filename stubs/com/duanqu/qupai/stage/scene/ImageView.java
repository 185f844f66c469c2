// Stand-in for the Qupai SDK's scene ImageView: an image actor placed by a 3x3 transform.
package com.duanqu.qupai.stage.scene;

public class ImageView extends Actor {

    public String src;
    public float[] transform;
}

// Stand-in for the Qupai SDK's VideoView: a video actor.
package com.duanqu.qupai.stage.scene;

public class VideoView extends Actor {

    public String src;
    public MaterialBlendMode blendMode;
}

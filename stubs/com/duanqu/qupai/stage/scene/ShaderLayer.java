// Stand-in for the Qupai SDK's ShaderLayer: a named offscreen layer of an ActorGroup.
package com.duanqu.qupai.stage.scene;

public class ShaderLayer {

    public final String name;
    public final int width;
    public final int height;

    public ShaderLayer(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }
}

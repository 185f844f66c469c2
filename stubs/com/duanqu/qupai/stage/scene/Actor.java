// Stand-in for the Qupai SDK's Actor: a node of the render scene, shown from inPoint to outPoint.
package com.duanqu.qupai.stage.scene;

public class Actor {

    public float width;
    public float height;
    public float inPoint;
    public float outPoint;

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}

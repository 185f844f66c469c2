// Stand-in for the Qupai SDK's MVFreeze: a named time freeze; its remapper maps output time to input time.
package com.duanqu.qupai.stage.resource;

public class MVFreeze {

    public String name;
    public float[] timeRemapper = new float[0];

    public float[] getTimeRemapper() {
        return timeRemapper;
    }
}

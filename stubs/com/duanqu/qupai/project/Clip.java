// Stand-in for the Qupai SDK's Clip: one recorded clip of a project.
package com.duanqu.qupai.project;

public class Clip {

    public String videoFile;
    public long durationNano;

    public long getDurationNano() {
        return durationNano;
    }
}

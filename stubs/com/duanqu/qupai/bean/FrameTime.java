// Stand-in for the Qupai SDK's FrameTime: one frame block of a sticker animation, times in seconds.
package com.duanqu.qupai.bean;

import java.io.Serializable;

public class FrameTime implements Serializable {

    public float beginTime;
    public float endTime;
    public float minTime;
    public float maxTime;
    public boolean shrink;
}

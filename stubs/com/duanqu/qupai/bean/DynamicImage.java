// Stand-in for the Qupai SDK's DynamicImage: the description of a sticker (sizes in a 640-wide frame, times in seconds).
package com.duanqu.qupai.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicImage implements Serializable {

    public int type;
    public String n;
    public float w, h, x, y, a;
    public float du;
    public boolean pExtend;
    public List<FrameTime> timeArry = new ArrayList<FrameTime>();

    public String pText;
    public String tFont;
    public float tLeft, tTop, tWidth, tHeight;
    public float tAngle, tSize;
    public float tBegin, tEnd;
    public float strokeWidth;
    public int textColor;
    public int textStrokeColor;

    public int getTextColor() {
        return textColor;
    }

    public int getTextStrokeColor() {
        return textStrokeColor;
    }
}

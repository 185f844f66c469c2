// Stand-in for the Qupai SDK's Text: a text element of a scene.
package com.duanqu.qupai.project;

import android.text.Layout;

public class Text {

    public String text;
    public Layout.Alignment textAlignment;
    public int textColor;
    public int textStrokeColor;

    public Layout.Alignment getTextAlignment() {
        return textAlignment;
    }
}

// Stand-in for the Qupai SDK's MVEffect: one effect of a template; src lists the effects it takes as input.
package com.duanqu.qupai.stage.resource;

import android.text.Layout;

public class MVEffect {

    public int eid;
    public String filterName;
    public String video;
    public MVEffect[] src = new MVEffect[0];
    public Info info;

    public static class Info {
        public String animation;
        public String freeze;
        public String picture;
        public boolean round;
        public String serverParam;
        public String text;
        public Layout.Alignment textAlign;
        /** RRGGBBAA in the low 32 bits. */
        public long textColor;
        public int textWidth;
        public int textHeight;

        public boolean isImage() {
            return picture != null;
        }
    }
}

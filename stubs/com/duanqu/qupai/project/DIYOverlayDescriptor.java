// Stand-in for the Qupai SDK's DIYOverlayDescriptor: a sticker placed in a project (times in milliseconds).
package com.duanqu.qupai.project;

import android.graphics.Matrix;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DIYOverlayDescriptor {

    @JsonProperty public String uri;
    @JsonProperty public Matrix transform;
    @JsonProperty public String text;
    @JsonProperty public int textColor;
    @JsonProperty public int textStrokeColor;
    @JsonProperty public int textWidth;
    @JsonProperty public int textHeight;
    @JsonProperty public long start;
    @JsonProperty public long end;
}

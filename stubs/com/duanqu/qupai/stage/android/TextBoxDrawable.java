// Stand-in for the Qupai SDK's TextBoxDrawable: rasterizes a block of wrapped text for the renderer; without the text engine it draws nothing, as TextLineDrawable.
package com.duanqu.qupai.stage.android;

public class TextBoxDrawable extends TextLineDrawable {

    public void setStrokeColor(int color) {
    }
}

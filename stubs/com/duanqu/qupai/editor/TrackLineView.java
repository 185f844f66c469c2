// Stand-in for the Qupai SDK's TrackLineView: the editor's sticker track line view.
package com.duanqu.qupai.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TrackLineView extends View {

    public TrackLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

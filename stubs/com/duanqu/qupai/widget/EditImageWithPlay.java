// Stand-in for the Qupai SDK's EditImageWithPlay: the editing frame of an animated sticker (layout qupai_edit_overlay).
package com.duanqu.qupai.widget;

import android.content.Context;
import android.util.AttributeSet;

public class EditImageWithPlay extends AbstractEditOverlay {

    public EditImageWithPlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

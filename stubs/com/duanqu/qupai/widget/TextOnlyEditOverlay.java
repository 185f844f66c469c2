// Stand-in for the Qupai SDK's TextOnlyEditOverlay: the editing frame of a text-only sticker (layout qupai_text_edit_overlay).
package com.duanqu.qupai.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TextOnlyEditOverlay extends AbstractEditOverlay {

    public TextOnlyEditOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditCompleted(boolean completed) {
    }
}

/*
 * Provides a back-button widget as a LinearLayout that inflates back_image_button_layout into
 * itself, whichever of its three constructors the code or a layout file uses.
 */
package com.milevan.tobestar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.milevan.tobestar.R;

public class BackImageButton extends LinearLayout{

    /**
     * Inner layout found by id in the inflated content.
     */
    private LinearLayout backImageButtonLayout;
    public BackImageButton(Context context) {
        super(context);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflated content is added as children of this view and the
        // returned root is this view, so the id lookup searches inside it.
        View rootView = layoutInflater.inflate(R.layout.back_image_button_layout, this, true);
        backImageButtonLayout = (LinearLayout) rootView.findViewById(R.id.back_image_button_layout);

    }

    public BackImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.back_image_button_layout, this, true);
        backImageButtonLayout = (LinearLayout) rootView.findViewById(R.id.back_image_button_layout);
    }

    public BackImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.back_image_button_layout, this, true);
        backImageButtonLayout = (LinearLayout) rootView.findViewById(R.id.back_image_button_layout);
    }

}

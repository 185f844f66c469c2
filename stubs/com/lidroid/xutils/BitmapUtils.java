// Stand-in for xUtils 2's BitmapUtils: hands the image on to universal-image-loader's ImageLoader.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {
    public BitmapUtils(Context context) {
    }

    public void display(ImageView container, String uri) {
        ImageLoader.getInstance().displayImage(uri, container);
    }
}

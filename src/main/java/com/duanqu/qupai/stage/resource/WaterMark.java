/*
 * Overlays an image on a video group at a fixed corner offset. The constructor reads the image's
 * pixel size with a bounds-only decode. If the path has an unsupported scheme or the asset can't
 * be opened, the path is cleared, and wrap then returns the content as is. Placement assumes a 480
 * by 480 frame.
 */
package com.duanqu.qupai.stage.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.duanqu.qupai.stage.scene.ActorGroup;
import com.duanqu.qupai.stage.scene.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class WaterMark {

    public static final String TAG = "WaterMark";

    private static final int RIGHTTOP = 1;
    private static final int RIGHTBOTTOM = 2;
    /**
     * Frame size used for placement; it is fixed here and not taken from the wrapped content.
     */
    private int _VideoWidth = 480;
    private int _VideoHeight = 480;
    private int _PictureWidth;
    private int _PictureHeight;

    private int _MarginWidth = 14;
    private int _MarginHeight = 14;
    private int _Position = RIGHTTOP;
    private String _Path;
    private Context _Context;

    public WaterMark(String path, int position, Context context) {
        _Context = context;
        setFilePath(path);
        setPosition(position);
        getPictureSize();
    }

    private void setFilePath(String path) {
        this._Path = path;
    }

    private void setPosition(int position) {
        this._Position = position;
    }

    /**
     * Returns a new group of the content's size that holds the content and then the image,
     * positioned by getTransform.
     */
    public ActorGroup wrap(ActorGroup content) {
        if (_Path == null) {
            return content;
        }
        final ActorGroup result = new ActorGroup();

        result.width = content.width;
        result.height = content.height;

        result.addChild(content);

        final ImageView im = new ImageView();
        im.src = _Path;
        im.width = this._PictureWidth;
        im.height = this._PictureHeight;
        im.transform = getTransform();

        result.addChild(im);

        return result;
    }

    /**
     * Builds a translation-only 3x3 matrix in Matrix.getValues order, placing the image a margin
     * from the right edge. y is the top margin unless the position is RIGHTBOTTOM, so any other
     * value means top. E.g. a 100x40 image gives x = 480 - 100 - 14 = 366 and y = 14, or y = 480 -
     * 40 - 14 = 426 at the bottom.
     */
    private float[] getTransform() {
        int y_offset;
        if (_Position == RIGHTBOTTOM) {
            y_offset = _VideoHeight - _PictureHeight - _MarginHeight;
        } else {
            y_offset = _MarginHeight;
        }
        int x_offset = _VideoWidth - _PictureWidth - _MarginWidth;
        Matrix matrix = new Matrix();
        matrix.setTranslate(x_offset, y_offset);
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    private void getPictureSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (_Path.startsWith("file://")) {
            try {
                BitmapFactory.decodeFile(_Path.substring("file://".length()), options);
            } catch (Exception e) {
                _Path = null;
            }
        } else if (_Path.startsWith("assets://")) {
            final String relativePath = _Path.substring("assets://".length());
            AssetManager assetManager = _Context.getAssets();
            InputStream inputStream = null;
            try {
                inputStream = assetManager.open(relativePath);
                BitmapFactory.decodeStream(inputStream, null,
                    options);
            } catch (IOException e) {
                _Path = null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            _Path = null;
        }

        _PictureWidth = options.outWidth;
        _PictureHeight = options.outHeight;
    }
}

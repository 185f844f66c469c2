/*
 * Renders scene assets as PNG files in one directory and serialises the scene itself as JSON. Text
 * is laid out in a reused box or single-line drawable, given a stroke width derived from its text
 * size and rasterised at a 16-aligned width. Images are decoded from a URI the factory resolves
 * and scaled, optionally into a circle. The drawables and the canvas are shared fields, so calls
 * must not overlap.
 */
package com.duanqu.qupai.stage.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.duanqu.qupai.android.graphics.TypefaceCache;
import com.duanqu.qupai.project.Text;
import com.duanqu.qupai.stage.SceneWriter;
import com.duanqu.qupai.stage.TypefaceConfig;
import com.duanqu.qupai.stage.scene.Scene;
import com.duanqu.qupai.utils.BitmapUtil;
import com.duanqu.qupai.utils.MathUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SceneWriterImpl extends SceneWriter {

    private static final String TAG = "Rasterizer";

    private final TextBoxDrawable _TextBox = new TextBoxDrawable();
    private final TextLineDrawable _TextLine = new TextLineDrawable();

    private final SceneFactoryClientImpl _Factory;
    private final ObjectMapper _Mapper;
    private final Canvas _Canvas = new Canvas();

    private final File _Dir;
    /**
     * Set by the constructor to a file named after clientId inside _Dir, and this is where
     * writeScene(Scene) writes.
     */
    private File _OutputFile;

    public SceneWriterImpl(SceneFactoryClientImpl rf, File dir, String clientId) {
        _Dir = dir;
        _Factory = rf;
        _Mapper = rf.getObjectMapper();
        _OutputFile = new File(_Dir, clientId);
    }

    /**
     * The caller owns the returned bitmap and must recycle it. The shared canvas is pointed at
     * each new bitmap before drawing.
     */
    public Bitmap rasterize(Drawable d, int w, int h) {

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        _Canvas.setBitmap(bitmap);
        d.setBounds(0, 0, w, h);

        // Saving and restoring around draw keeps any transform or clip the drawable applies from
        // leaking into the next use of the shared canvas.
        int s = _Canvas.save();

        d.draw(_Canvas);

        _Canvas.restoreToCount(s);
        return bitmap;
    }

    /**
     * Grows with the text size but never drops below 2. A size of 60 gives (60 - 42) / 6 = 3,
     * while 48 gives 1, which is raised to 2.
     */
    private static float getStrokeWidth(float textSize) {
        return Math.max(2.0f, ((textSize - 42.0f) / 6.0f));
    }

    @Override
    public String writeText(String id, Text element,
        TypefaceConfig typeface, int maxW, int maxH) {

        Typeface tf = TypefaceCache.load(_Factory.getContext(), typeface.name);

        _TextBox.setText(element.text);
        _TextBox.setSize(maxW, maxH);
        _TextBox.setTypeface(tf);

        _TextBox.setFillColor(element.textColor);
        _TextBox.setAlignment(element.getTextAlignment());

        _TextBox.setStrokeColor(element.textStrokeColor);
        _TextBox.setStrokeJoin(Paint.Join.ROUND);
        _TextBox.setFakeBoldText(typeface.fakeBold);
        _TextBox.layout();

        // The stroke width is computed from the text size read after layout(), so it must be set
        // after that call.
        _TextBox.setStrokeWidth(getStrokeWidth(_TextBox.getTextSize()));

        Bitmap bitmap = getImageAligned(_TextBox, maxW, maxH);
        String filePath = writeBitmap(id, bitmap);

        // The bitmap is recycled whether or not the write worked, and a failed write returns null.
        bitmap.recycle();

        return filePath;
    }

    /**
     * Unlike writeText, this path never sets a stroke colour, so the single-line drawable keeps
     * whatever stroke colour it already has.
     */
    @Override
    public String writeTextLine(String id, Text element, TypefaceConfig typeface, int width, int height) {

        Typeface tf = TypefaceCache.load(_Factory.getContext(), typeface.name);
        _TextLine.setText(element.text);
        _TextLine.setSize(width, height);
        _TextLine.setTypeface(tf);

        _TextLine.setFillColor(element.textColor);
        _TextLine.setAlignment(element.getTextAlignment());

        _TextLine.setStrokeJoin(Paint.Join.ROUND);
        _TextLine.setFakeBoldText(typeface.fakeBold);
        _TextLine.layout();

        _TextLine.setStrokeWidth(getStrokeWidth(_TextLine.getTextSize()));

        Bitmap bitmap = getImageAligned(_TextLine, width, height);
        String filePath = writeBitmap(id, bitmap);

        bitmap.recycle();

        return filePath;
    }

    private String writeBitmap(String id, Bitmap bitmap) {
        // Each asset is written as "<id>.png" in _Dir, and an existing file with the same id is
        // overwritten.
        final File out = new File(_Dir, String.format("%s.png", id));
        final OutputStream stream;
        try {
            stream = new FileOutputStream(out);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "error writing file", e);
            return null;
        }
        // PNG is lossless, so the quality argument of 0 has no effect on the output.
        boolean successful = bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);

        try {
            // A failure to close the stream is ignored, and the result depends only on whether
            // compress succeeded.
            stream.close();
        } catch (IOException e) {
        }

        return successful ? out.getAbsolutePath() : null;
    }

    private Bitmap getImageAligned(Drawable d, int maxW, int maxH) {

        // width aligned to 16, height scaled to keep the aspect ratio
        int alignedW = MathUtil.align2(maxW, 16);
        // If align2 returns 208 for a maxW of 200 with a maxH of 100, the height becomes
        // round(1.04 * 100) = 104.
        int alignedH = Math.round(((float)(alignedW) / maxW) * maxH);

        return rasterize(d, alignedW, alignedH);
    }

    /**
     * Returns null if the URI does not resolve or the stream does not decode to a bitmap. The
     * whole source is stretched to width by height without keeping its aspect ratio.
     */
    @Override
    public String writeImage(String uri, String id, int width, int height, boolean circle) {

        final InputStream in = _Factory.resolveURI(uri);

        if (in == null)
            return null;

        Bitmap bitmap = BitmapFactory.decodeStream(in);

        try {
            in.close();
        } catch (IOException e) {
        }

        if (bitmap == null)
            return null;

        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        // circular crop
        if (circle) {
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix shaderMatrix = new Matrix();
            // The shader matrix maps the full source onto the target size. The circle below is
            // centred with radius width / 2, so the area outside it stays transparent in the new
            // ARGB bitmap.
            shaderMatrix.setScale(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            bitmapShader.setLocalMatrix(shaderMatrix);
            paint.setShader(bitmapShader);
            canvas.drawCircle(width / 2f, height / 2f, width / 2f, paint);
        } else {
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), paint);
        }

        bitmap.recycle();
        final String outputPath = _Dir.getAbsolutePath() + "/" + id + ".png";
        boolean result = BitmapUtil.writeBitmap(outputPath,
                newBitmap, Bitmap.CompressFormat.PNG, 0);
        newBitmap.recycle();
        return result ? outputPath : null;
    }

    /**
     * Serialises the scene with the factory's ObjectMapper. An IOException is logged and reported
     * as false.
     */
    public boolean writeScene(OutputStream out, Scene scene) {
        try {
            _Mapper.writeValue(out, scene);
            return true;
        } catch (IOException ex) {
            Log.e(TAG, "writeScene", ex);
            return false;
        }
    }


    public boolean writeScene(File out, Scene scene) {

        try {
            // Returns false when the file cannot be opened for writing.
            return writeScene(new FileOutputStream(out), scene);
        } catch (FileNotFoundException ex) {
            Log.e(TAG, "scene write failure", ex);
        }
        return false;
    }

    public File getOutputFile() {
        if(_OutputFile == null){
            _OutputFile = new File(_Dir, "scene.json");
        }
        return _OutputFile;
    }

    @Override
    public File writeScene(Scene scene) {

        final File file = getOutputFile();

        // Gives back the written file on success and null on any failure.
        return writeScene(file, scene)
            ? file : null;
    }

}

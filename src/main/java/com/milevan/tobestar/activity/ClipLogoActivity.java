/*
 * Lets the user pan and pinch a picture behind a fixed square, then saves what lies inside the
 * square as a JPEG. One Matrix holds where the picture sits. fitSquare sets it whenever the
 * frame's size changes, and the touch and scale listeners add to it. saveClip replays the same
 * matrix onto a canvas shifted and scaled to the square, so the saved picture matches what was on
 * screen.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.milevan.tobestar.R;
import com.milevan.tobestar.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 裁剪头像页面：拖动、缩放 "bitmap" 路径的图片，取中间的正方形存为文件，以 RESULT_OK 把文件路径放回 "bitmap" 返回
 */
public class ClipLogoActivity extends Activity implements View.OnClickListener {

	/** Side of the saved picture in pixels, at most. */
	private static final int OUT_SIZE = 480;

	private ImageView imageView;
	private Bitmap bitmap;
	/**
	 * Maps picture pixels to view pixels. All gestures post onto it, and only fitSquare resets it.
	 */
	private final Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	/**
	 * Last touch point, so each move adds only the distance travelled since the previous event.
	 */
	private float lastX, lastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_logo);
		String path = getIntent().getStringExtra("bitmap");
		bitmap = path == null || path.equals("") ? null : BitmapUtil.zoom(this, path);
		if (bitmap == null) {
			Toast.makeText(this, "图片查找失败,请更换图片", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		imageView = (ImageView) findViewById(R.id.clip_image);
		imageView.setImageBitmap(bitmap);
		findViewById(R.id.clip_cancel).setOnClickListener(this);
		findViewById(R.id.clip_ok).setOnClickListener(this);
		scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				imageView.setImageMatrix(matrix);
				return true;
			}
		});
		final View frame = findViewById(R.id.clip_frame);
		frame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				// Only a real change in size re-fits the picture, so layout passes that keep the
				// size do not undo the user's pan and zoom.
				if (r - l != or - ol || b - t != ob - ot) {
					fitSquare(r - l, b - t);
				}
			}
		});
		frame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scaleDetector.onTouchEvent(event);
				// Drags only with one finger and no pinch in progress; otherwise the focus
				// movement during a pinch would also shift the picture.
				if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
						&& !scaleDetector.isInProgress()) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					imageView.setImageMatrix(matrix);
				}
				// Updated on every event, ACTION_DOWN included, so a drag starts from where the
				// finger landed.
				lastX = event.getX();
				lastY = event.getY();
				return true;
			}
		});
	}

	/**
	 * Scales the picture so it just covers the centred square and centres it.
	 */
	private void fitSquare(int width, int height) {
		int side = Math.min(width, height);
		// Scaling by the shorter side makes the picture cover the square both ways. A 400x300
		// picture in a 600x800 frame gives side 600, scale 2, a size of 800x600, and offsets
		// (600-800)/2 = -100 and (800-600)/2 = 100.
		float scale = (float) side / Math.min(bitmap.getWidth(), bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((width - bitmap.getWidth() * scale) / 2, (height - bitmap.getHeight() * scale) / 2);
		imageView.setImageMatrix(matrix);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clip_cancel:
			finish();
			break;
		case R.id.clip_ok:
			String path = saveClip();
			if (path == null) {
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			data.putExtra("bitmap", path);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

	/**
	 * Draws what shows inside the square into a new picture and saves it as a JPEG; null on failure.
	 */
	private String saveClip() {
		int width = imageView.getWidth();
		int height = imageView.getHeight();
		int side = Math.min(width, height);
		if (side <= 0) {
			return null;
		}
		// The output is the size of the on-screen square, capped at 480: a 1080 square is saved at
		// 480x480, and a 300 square stays at 300.
		int outSize = Math.min(side, OUT_SIZE);
		Bitmap clip = Bitmap.createBitmap(outSize, outSize, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(clip);
		// Scale is set before translate, so the translate applies in view coordinates. The
		// square's top-left moves to the origin first, and then the whole image shrinks to the
		// output size.
		canvas.scale((float) outSize / side, (float) outSize / side);
		canvas.translate(-(width - side) / 2f, -(height - side) / 2f);
		canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		// Falls back to the internal cache when there is no external cache folder.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		File file = new File(dir, "logo_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The bitmap is recycled whether or not saving worked; only the file path goes back to
			// the caller.
			clip.recycle();
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception ignore) {
			}
		}
	}
}

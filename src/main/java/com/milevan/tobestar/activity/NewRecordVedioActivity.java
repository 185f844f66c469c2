/*
 * Lets the user pick a video through the system chooser and copies it into app storage off the
 * main thread. It then passes the copy's path on as "key_video_editer_path". getScreenTitle is
 * protected and can be overridden to change the title.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.tobestar.R;
import com.milevan.tobestar.entity.UploadThemeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍摄页面：本机没有可用的录制器，由用户从相册选一段视频代替拍摄。带 "UploadThemeInfo" 进入时（发布主题）
 * 把视频交给编辑页面，否则交给发布页面
 */
public class NewRecordVedioActivity extends Activity implements View.OnClickListener {

	private static final int REQUEST_PICK_VIDEO = 1;

	private UploadThemeInfo uploadThemeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_record_vedio);
		// Null when the screen opens without a theme, which later sends the video to the publish
		// screen.
		uploadThemeInfo = (UploadThemeInfo) getIntent().getSerializableExtra("UploadThemeInfo");
		((TextView) findViewById(R.id.screen_title)).setText(getScreenTitle());
		findViewById(R.id.screen_back).setOnClickListener(this);
		findViewById(R.id.record_pick_btn).setOnClickListener(this);
	}

	protected String getScreenTitle() {
		return "拍摄";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen_back:
			finish();
			break;
		case R.id.record_pick_btn:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("video/*");
			startActivityForResult(Intent.createChooser(intent, "选择视频"), REQUEST_PICK_VIDEO);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, other request codes and empty results are ignored, and the screen stays
		// open.
		if (requestCode != REQUEST_PICK_VIDEO || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		final Uri uri = data.getData();
		// A picked video may be large, so it is copied off the main thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return copyToFile(uri);
			}

			@Override
			protected void onPostExecute(String path) {
				if (path == null) {
					Toast.makeText(NewRecordVedioActivity.this, "视频读取失败，请更换视频", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("key_video_editer_path", path);
				if (uploadThemeInfo != null) {
					intent.putExtra("UploadThemeInfo", uploadThemeInfo);
					intent.setClass(NewRecordVedioActivity.this, NewEditorVedioActivity.class);
				} else {
					intent.setClass(NewRecordVedioActivity.this, NewVideoPublisherActivity.class);
				}
				startActivity(intent);
				// Closes after handing on the path, so going back from the next screen skips this
				// one.
				finish();
			}
		}.execute();
	}

	/**
	 * Copies the picked video into the app's files; null on failure.
	 */
	private String copyToFile(Uri uri) {
		// Uses the external files folder when there is one, otherwise internal storage. The name
		// always ends in .mp4 whatever was picked, and the millisecond timestamp keeps copies
		// apart.
		File dir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
		File file = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception ignore) {
			}
		}
	}
}

/*
 * Measures two cache folders in the background and shows their combined size. On request it also
 * empties the image loader's memory and disk caches and those folders, then returns to the caller.
 * One CacheTask class does both jobs: with clear false it only adds up sizes, and with clear true
 * it sizes each folder before emptying it and reports the amount removed.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.duanqu.qupai.utils.FileUtils;
import com.milevan.tobestar.R;
import com.milevan.tobestar.constant.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 清除缓存页面：显示缓存的视频和文件所占空间，清除后以 262144 返回设置页
 */
public class ClearCacheActivity extends Activity implements View.OnClickListener {

	private TextView sizeTv;
	/**
	 * Set once in onCreate before the first task starts, then read by CacheTask on its worker
	 * thread.
	 */
	private File[] cacheDirs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clear_cache);
		((TextView) findViewById(R.id.screen_title)).setText("清除缓存");
		findViewById(R.id.screen_back).setOnClickListener(this);
		findViewById(R.id.clear_cache_btn).setOnClickListener(this);
		sizeTv = (TextView) findViewById(R.id.clear_cache_size_tv);
		// The same folders the settings screen counts.
		cacheDirs = new File[] { new File(Environment.getExternalStorageDirectory() + Constant.CACHE_VIDEO_PATH),
				getExternalFilesDir(null) };
		new CacheTask(false).execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen_back:
			finish();
			break;
		case R.id.clear_cache_btn:
			// Disabled so a second tap cannot start another clearing task; the screen finishes
			// when that task is done.
			v.setEnabled(false);
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			new CacheTask(true).execute();
			break;
		}
	}

	/**
	 * Adds up the size of a file or folder.
	 */
	private static long size(File file) {
		// listFiles returns null for a plain file or a path that is missing or unreadable, so
		// those count by length(), which is 0 for a missing path.
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += size(child);
		}
		return size;
	}

	private class CacheTask extends AsyncTask<Object, Object, Long> {
		private boolean clear;

		CacheTask(boolean clear) {
			this.clear = clear;
		}

		@Override
		protected Long doInBackground(Object... params) {
			long size = 0;
			for (File dir : cacheDirs) {
				// The size is taken before clearing, so the toast reports what was removed.
				size += size(dir);
				if (clear) {
					FileUtils.clearDirectory(dir);
				}
			}
			return size;
		}

		@Override
		protected void onPostExecute(Long size) {
			if (clear) {
				// Integer division rounds down to whole megabytes: 3,500,000 bytes gives
				// 3,500,000/1024/1024 = 3M, and anything under 1 MB shows 0M.
				Toast.makeText(ClearCacheActivity.this, "已清空" + size / 1024 / 1024 + "M缓存文件", Toast.LENGTH_SHORT).show();
				setResult(Constant.USER_SETTING_CLEARCACHE, new Intent());
				finish();
			} else {
				sizeTv.setText("缓存大小：" + size / 1024 / 1024 + "M");
			}
		}
	}
}

/*
 * Composes a status post from a text with a live length counter, a grid of images held in the
 * static list mDataList, and a switch that sets the open level. Images arrive through onNewIntent
 * extras from the chooser and zoom screens, or from the camera through onActivityResult. The list
 * is saved as JSON in SharedPreferences on pause and on save-state, reloaded before new images are
 * appended, and wiped when the screen is created and when it exits. Send passes the list, the
 * level and the text to UploadStateService and then exits. The grid's height is computed by hand
 * from its row count.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.milevan.tobestar.R;
import com.milevan.tobestar.adapter.ImagePublishAdapter;
import com.milevan.tobestar.constant.CustomConstants;
import com.milevan.tobestar.entity.ImageItem;
import com.milevan.tobestar.service.UploadStateService;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.ImageDisplayer;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.SwitchView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishStateActivity extends Activity implements View.OnClickListener {
	private GridView mGridView;
	private TextView sendTv;
	private ImagePublishAdapter mAdapter;
	/**
	 * Static, so it survives between instances. getTempFromPref replaces it with a new list, so an
	 * adapter built earlier would still hold the old one; refreshview rebuilds the adapter for
	 * that reason.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private Point screenSize;
	private int imageviewwith;
	private BackImageButton cancelTv;
	private IntentFilter intentFilter;
	private EditText testet;
	private TextView testnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_state);
		screenSize = DisplayUtil.getScreenMetrics(this);// 获取屏幕尺寸
		// Side of one grid cell: the screen width minus 29dp of spacing, split over 4 columns. For
		// example, on a 1080 px screen where 29dp is 87 px, this gives (1080 − 87) / 4 = 248 px.
		imageviewwith = (screenSize.x - DisplayUtil.dip2px(this, 29)) / 4;
		if (getIntent().getStringExtra("activity") != null) {
			activity = getIntent().getStringExtra("activity");
		}
		// Clearing first means each fresh launch starts without images, even if an earlier draft
		// was saved; initData then adds only the images from the launching intent.
		removeTempFromPref();
		initData();
		initView();
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		int largeMemoryClass = am.getMemoryClass();
		
		Log.i("hahahaha","" + largeMemoryClass);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved on every pause so that onNewIntent, which reloads from preferences before
		// appending, starts from the current list.
		saveTempToPref();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveTempToPref();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The saved list is reloaded first and the new images are appended after it. A single
		// "workUrl" item takes precedence over an "image_list" extra.
		getTempFromPref();
		if (intent.getSerializableExtra("workUrl") != null) {
			ImageItem ii = new ImageItem();
			ii = (ImageItem) intent.getSerializableExtra("workUrl");
			mDataList.add(ii);
		} else {
			List<ImageItem> list = (List<ImageItem>) intent.getSerializableExtra("image_list");
			if (list != null) {
				mDataList.addAll(list);
			}
		}

		refreshview();
	}

	private void saveTempToPref() {
		SharedPreferences sp = getSharedPreferences("myApp", MODE_PRIVATE);
		String array = JSON.toJSONString(mDataList);
		sp.edit().putString("pref_temp_images", array).commit();
	}

	@SuppressWarnings("unchecked")
	private void getTempFromPref() {
		SharedPreferences sp = getSharedPreferences("myApp", MODE_PRIVATE);
		String array = sp.getString("pref_temp_images", null);
		// A missing or empty stored value leaves the current list untouched rather than clearing
		// it.
		if (!TextUtils.isEmpty(array)) {
			mDataList = JSON.parseArray(array, ImageItem.class);
		}
	}

	private void removeTempFromPref() {
		mDataList.clear();
		SharedPreferences sp = getSharedPreferences("myApp", MODE_PRIVATE);
		sp.edit().remove("pref_temp_images").commit();
	}

	private void initData() {
		getTempFromPref();
		@SuppressWarnings("unchecked")
		List<ImageItem> list = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
		if (list != null) {
			mDataList.addAll(list);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only disables send when the list is empty; enabling is done in initView and refreshview.
		if (mDataList.size() == 0) {
			sendTv.setEnabled(false);
			sendTv.setTextColor(getResources().getColor(R.color.dislike_bg_normal));
		}
		setListViewHeightBasedOnChildren(mGridView);
		notifyDataChanged();

		/**
		 * 友盟统计
		 */
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}

	private SwitchView switchview;

	public void initView() {
		switchview = (SwitchView) findViewById(R.id.state_publish_sw);
		switchview.setOpened(true);
		((TextView) findViewById(R.id.title)).setText("发布状态");

		testnum = (TextView) findViewById(R.id.test_num);
		testet = (EditText) findViewById(R.id.test_et);

		testet.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				testnum.setText(testet.getText().length() + "/300");
			}
		});

		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImagePublishAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming move events stops the grid from scrolling on its own; its height is
				// instead sized to show every row.
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to the image count is treated as the add cell and opens the
				// chooser with the remaining capacity. Any other cell opens the zoom view on the
				// whole list at that index.
				if (position == getDataSize()) {
					Intent intent = new Intent(PublishStateActivity.this, ImageChooseActivity.class);
					intent.putExtra("can_add_image_size", getAvailableSize());
					startActivity(intent);
				} else {
					Intent intent = new Intent(PublishStateActivity.this, ImageZoomActivity.class);
					intent.putExtra("image_list", (Serializable) mDataList);
					intent.putExtra("current_img_position", position);
					startActivity(intent);
				}
			}
		});
		setListViewHeightBasedOnChildren(mGridView);
		sendTv = (TextView) findViewById(R.id.action);
		sendTv.setText("发布");
		sendTv.setOnClickListener(this);
		cancelTv = (BackImageButton) findViewById(R.id.back);
		cancelTv.setOnClickListener(this);
		if (mDataList.size() > 0) {
			sendTv.setEnabled(true);
			sendTv.setTextColor(getResources().getColor(R.color.white));
		} else {
			sendTv.setEnabled(false);
			sendTv.setTextColor(getResources().getColor(R.color.dislike_bg_normal));
		}
	}

	/* 刷新gridview */
	private void refreshview() {
		mAdapter = new ImagePublishAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		setListViewHeightBasedOnChildren(mGridView);
		if (mDataList.size() > 0) {

			sendTv.setEnabled(true);
			sendTv.setTextColor(getResources().getColor(R.color.white));
		} else {
			sendTv.setEnabled(false);
			sendTv.setTextColor(getResources().getColor(R.color.dislike_bg_normal));
		}

	}

	/**
	 * Steps by 4 so the loop runs once per row, adding one cell height per row. It then adds 20dp
	 * plus 5dp for each full row. For example, 6 images give 2 rows: 2 × 248 + dip2px(20) +
	 * dip2px(5) × 1.
	 */
	public void setListViewHeightBasedOnChildren(GridView listView) {
		// 获取GridView对应的Adapter
		ImagePublishAdapter listAdapter = mAdapter;
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		// 每行4张图片，每行高度按图片宽度计算
		for (int i = 0; i < listAdapter.getCount(); i = i + 4) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += imageviewwith;
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + dip2px(20) + dip2px(5) * (listAdapter.getCount() / 4);
		listView.setLayoutParams(params);
	}

	/**
	 * Converts dp to px and rounds by adding 0.5 before truncating; at density 3, 20dp gives 60.5,
	 * which becomes 60 px.
	 */
	public int dip2px(float paramFloat) {
		float f = getResources().getDisplayMetrics().density;
		return (int) (0.5F + paramFloat * f);
	}

	/**
	 * 获取已有的图片数量
	 */
	private int getDataSize() {
		return mDataList == null ? 0 : mDataList.size();
	}

	private int getAvailableSize() {
		// Clamped at 0, so a list already at or over the maximum reports no free slots instead of
		// a negative count.
		int availSize = CustomConstants.MAX_IMAGE_SIZE - mDataList.size();
		if (availSize >= 0) {
			return availSize;
		}
		return 0;
	}

	private String activity = "";

	public String getString(String str) {
		if (str == null)
			return "";
		for (int i = str.length() - 1; i > 0; i--) {
			str.charAt(i);
		}
		return null;
	}

	private final int TAKE_PICTURE = 0x000000;
	private String path = "";

	/**
	 * Creates a timestamped JPEG path under myimage on external storage and makes the parent
	 * folders when the file is new. The path is remembered so onActivityResult can add the photo,
	 * and the camera is told to write there through EXTRA_OUTPUT.
	 */
	public void takePhoto() {
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		File file = new File(Environment.getExternalStorageDirectory() + "/myimage/", String.valueOf(System.currentTimeMillis()) + ".jpg");
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		} else {
			if (file.exists()) {
				file.delete();
			}
		}
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(getImageByCamera, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// resultCode -1 is Activity.RESULT_OK. The photo is added only below the maximum and
			// when a path was set; the grid shows it once onResume calls notifyDataChanged.
			if (mDataList.size() < CustomConstants.MAX_IMAGE_SIZE && resultCode == -1) {
				if (!TextUtils.isEmpty(path)) {
					ImageItem takePhoto = new ImageItem();
					takePhoto.sourcePath = path;
					mDataList.add(takePhoto);
				}
			}
			break;
		}
	}

	private void notifyDataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/* 退出函数 */
	private void myexit() {
		removeTempFromPref();
		ImageDisplayer.getInstance(this).clearCache();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking repeat count 0 makes a held back key trigger the exit only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			myexit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			myexit();
			break;
		case R.id.action:

			
			List<String> uploadList = new ArrayList<String>();
			for (int j = 0; j < mDataList.size(); j++) {
				if (!TextUtils.isEmpty(mDataList.get(j).sourcePath)
					&& new File(mDataList.get(j).sourcePath).exists()) {
					uploadList.add(mDataList.get(j).sourcePath);
				} else if (!TextUtils.isEmpty(mDataList.get(j).thumbnailPath)
						&& new File(mDataList.get(j).thumbnailPath).exists()) {
					uploadList.add(mDataList.get(j).thumbnailPath);
				}
			}
			
			
			Intent service = new Intent(this, UploadStateService.class);
			// The list is put into the service intent before myexit clears the static list.
			service.putExtra("mDataList", (Serializable) mDataList);
			// The switch in the open state sends level 0; closed sends 2.
			service.putExtra("OpenLevel", switchview.isOpened() ? 0:2);
			service.putExtra("StateInstr", testet.getText().toString());
			startService(service);
			myexit();
			break;
		default:
			break;
		}
	}

}

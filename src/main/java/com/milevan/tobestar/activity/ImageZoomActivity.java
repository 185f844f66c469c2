/*
 * Pages full-screen through a list of images taken from the intent and lets the user delete the
 * one shown. Deleting removes the item from the local copy and the item at the same index from
 * PublishStateActivity's static list, so both lists must be in the same order. When nothing is
 * left, the screen closes.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milevan.tobestar.R;
import com.milevan.tobestar.constant.IntentConstants;
import com.milevan.tobestar.entity.ImageItem;
import com.milevan.tobestar.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览页面：全屏左右翻看待发布的图片，可删除当前图片（同时从发布页的图片中删除）
 */
public class ImageZoomActivity extends Activity implements View.OnClickListener {

	/**
	 * A copy of the passed list; the pager adapter and the title read it directly.
	 */
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private ViewPager pager;
	private TextView title;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_zoom);
		List<ImageItem> list = (List<ImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
		if (list != null) {
			mDataList.addAll(list);
		}
		title = (TextView) findViewById(R.id.screen_title);
		TextView delete = (TextView) findViewById(R.id.screen_action);
		delete.setText("删除");
		delete.setVisibility(View.VISIBLE);
		delete.setOnClickListener(this);
		findViewById(R.id.screen_back).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.image_zoom_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mDataList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager drop and rebuild every page on
				// notifyDataSetChanged, so a deleted image's page does not stay on screen.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageItem item = mDataList.get(position);
				ImageView image = new ImageView(ImageZoomActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setImageBitmap(BitmapUtil.zoom(ImageZoomActivity.this,
						TextUtils.isEmpty(item.sourcePath) ? item.thumbnailPath : item.sourcePath));
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		// The title is set directly because ViewPager does not call onPageSelected when the
		// requested page is already current, as with position 0.
		pager.setCurrentItem(getIntent().getIntExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, 0));
		showTitle();
	}

	private void showTitle() {
		// Shows the position counting from 1: the third of five images reads "3/5".
		title.setText((pager.getCurrentItem() + 1) + "/" + mDataList.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen_back:
			finish();
			break;
		case R.id.screen_action:
			int position = pager.getCurrentItem();
			// Guards an empty list, where getCurrentItem still returns 0.
			if (position >= mDataList.size()) {
				return;
			}
			mDataList.remove(position);
			// The publish screen shows its static list again when it resumes.
			if (position < PublishStateActivity.mDataList.size()) {
				PublishStateActivity.mDataList.remove(position);
			}
			if (mDataList.isEmpty()) {
				finish();
				return;
			}
			pager.getAdapter().notifyDataSetChanged();
			showTitle();
			break;
		}
	}
}

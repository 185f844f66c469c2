/*
 * Collects the caption, the @-mentioned friends and a participation switch for a video, which
 * arrives from the previous screen as an UploadThemeInfo extra. It then hands the filled object to
 * UploadThemeService and closes. Picking mentions is delegated to MicroAtmeActivity: the @ row or
 * the avatar strip starts it for a result. The returned list replaces microAtmeInfos, after which
 * the adapter is notified and isVisible swaps the strip with the placeholder arrow and line.
 * Releasing also clears MicroAtmeActivity's static selection lists and updates
 * MicroShootActivity's shared plot list at the index stored in Constant.sign.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.constant.Constant;
import com.milevan.tobestar.entity.MicroAtmeInfo;
import com.milevan.tobestar.entity.UploadThemeInfo;
import com.milevan.tobestar.service.UploadThemeService;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.SwitchView;
import com.milevan.tobestar.view.UserIconImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 微电影发布
 */
public class MicroPublishActivity extends Activity implements View.OnClickListener {
	private LinearLayout backBt, releaseBt;
	private ImageView img, imgArrow1, imgArrow2, line1, line2;
	private SwitchView switchview;
	private EditText contentEt;
	private RelativeLayout recycleLayout, atBt;
	private RecyclerView recyclerView;
	private MyAdapter adapter;
	private int count = 1;
	private Intent toMicroAtmeActivityIntent, toPublishIntent;
	/**
	 * Friends to mention, filled only from MicroAtmeActivity's result; the avatar adapter and
	 * getCheckID both read it, so it must be replaced before requestData and isVisible run.
	 */
	public List<MicroAtmeInfo> microAtmeInfos = new ArrayList<MicroAtmeInfo>();
	private DisplayImageOptions options = Utils.getoptions();
	private InputMethodManager manager;
	private UploadThemeInfo uploadThemeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_publish);
		// Kept for onTouchEvent, which uses it to hide the soft keyboard.
		manager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);

		if (getIntent() != null) {
			// The extra must be present, because setupLogin reads its thumbnail path straight away
			// and releasing writes into it.
			uploadThemeInfo = (UploadThemeInfo) getIntent().getSerializableExtra("UploadThemeInfo");
		}
		setupLogin();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach here; on finger-down the focused view's
		// keyboard is closed, for example when tapping empty space below the caption field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(MicroPublishActivity.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush
		JPushInterface.onResume(this);

		// UMEng
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// JPush
		JPushInterface.onPause(this);

		// UMEng
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化
	 */
	public void setupLogin() {
		switchview = (SwitchView) findViewById(R.id.micro_publish_sw);
		switchview.setOpened(true);
		backBt = (LinearLayout) findViewById(R.id.micro_publish_cancle);
		backBt.setOnClickListener(this);
		releaseBt = (LinearLayout) findViewById(R.id.micro_publish_release);
		releaseBt.setOnClickListener(this);
		contentEt = (EditText) findViewById(R.id.micro_publish_et);

		recycleLayout = (RelativeLayout) findViewById(R.id.micro_publish_recycle_layout);
		recycleLayout.setOnClickListener(this);
		img = (ImageView) findViewById(R.id.micro_publish_img);
		imgArrow1 = (ImageView) findViewById(R.id.micro_publish_imgarrow1);
		imgArrow2 = (ImageView) findViewById(R.id.micro_publish_imgarrow2);
		line1 = (ImageView) findViewById(R.id.micro_publish_line1);
		line2 = (ImageView) findViewById(R.id.micro_publish_line2);

		ImageLoader.getInstance().displayImage("file://" + uploadThemeInfo.getThumbPath(), img, options);
		atBt = (RelativeLayout) findViewById(R.id.micro_publish_at_layout);
		atBt.setOnClickListener(this);

		recyclerView = (RecyclerView) this.findViewById(R.id.lv_pager_rankings);
		// One span in horizontal orientation gives a single row of avatars that scrolls sideways.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

				super.onScrollStateChanged(recyclerView, newState);
			}
		});
		adapter = new MyAdapter();
		recyclerView.setAdapter(adapter);
		requestData();
		isVisible();
	}

	private String getCheckName() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < microAtmeInfos.size(); i++) {
			sb.append(microAtmeInfos.get(i).getName() + ",");
		}
		sb.deleteCharAt(sb.length() - 1);
		return "" + sb;
	}

	/**
	 * Joins the selected user ids, each followed by a comma, so ids 12 and 40 give "12,40,"; a
	 * null or empty list yields an empty string.
	 */
	private String getCheckID() {
		StringBuffer sb = new StringBuffer();
		if (microAtmeInfos != null && microAtmeInfos.size() > 0) {
			for (int i = 0; i < microAtmeInfos.size(); i++) {
				sb.append(microAtmeInfos.get(i).getUserId() + ",");
			}
		}
		return "" + sb;
	}

	private void requestData() {

		// Only redraws the avatar strip from microAtmeInfos; nothing is fetched.
		adapter.notifyDataSetChanged();

	}

	private void isVisible() {
		// With no mentions the avatar strip is hidden but keeps its space, and the arrow and first
		// divider show; with mentions the strip shows, the first divider leaves the layout and the
		// second appears.
		if (microAtmeInfos == null || microAtmeInfos.size() == 0) {
			recycleLayout.setVisibility(View.INVISIBLE);
			imgArrow1.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.INVISIBLE);
		} else {
			recycleLayout.setVisibility(View.VISIBLE);
			imgArrow1.setVisibility(View.INVISIBLE);
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, and it is the same 65536 passed as the request code at
		// launch; the returned list replaces the current selection rather than merging with it.
		if (resultCode == 65536 && data != null) { // 选择@好友返回
			microAtmeInfos = (ArrayList<MicroAtmeInfo>) data.getSerializableExtra("microAtmeInfos");
			requestData();
			isVisible();
		}
	}

	/**
	 * UI 按钮点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.micro_publish_at_layout:
			isVisible();
			toMicroAtmeActivityIntent = new Intent(MicroPublishActivity.this, MicroAtmeActivity.class);
			startActivityForResult(toMicroAtmeActivityIntent, 65536);
			break;
		case R.id.micro_publish_recycle_layout:
			isVisible();
			toMicroAtmeActivityIntent = new Intent(MicroPublishActivity.this, MicroAtmeActivity.class);
			startActivityForResult(toMicroAtmeActivityIntent, 65536);
			break;
		case R.id.micro_publish_cancle:
			finish();
			break;
		case R.id.micro_publish_release:
			toPublishIntent = new Intent();
			uploadThemeInfo.setInstr(contentEt.getText().toString());
			uploadThemeInfo.setRemindedUserIds(getCheckID());
			// The switch starts opened, so by default ifAllowPart is 0; turning it off sends 1.
			uploadThemeInfo.setIfAllowPart(!switchview.isOpened() ? 1 : 0);
			toPublishIntent.putExtra("UploadThemeInfo", uploadThemeInfo);
			toPublishIntent.setClass(MicroPublishActivity.this, UploadThemeService.class);
			startService(toPublishIntent);
			// Clearing MicroAtmeActivity's static lists resets the friend picker for the next
			// publish.
			MicroAtmeActivity.isSelected.clear();
			MicroAtmeActivity.microAtmeInfos.clear();
			// Setting Constant.shoot makes MicroShootActivity's pull-to-refresh take its setupView
			// path. The plot at Constant.sign is then marked shot, so its camera button shows
			// selected and no longer opens the publish flow.
			Constant.shoot = true;
			MicroShootActivity.microFilmPlotInfos.get(Constant.sign).setIfAllowShot(1);
			finish();
			break;

		default:
			break;
		}
	}

	public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
		@Override
		public int getItemCount() {
			if (microAtmeInfos == null) {
				return 0;
			} else {
				return microAtmeInfos.size();
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
			View view = View.inflate(MicroPublishActivity.this, R.layout.atme_usericon_recycleview_item, null);

			return new ViewHolder(view);
		}

		/**
		 * viewholder 与位置绑定
		 * 
		 * @param viewHolder
		 * @param i
		 */
		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int i) {
			try {
				// Each avatar gets the friend's logo and role; a failure is logged with its
				// position and the row is left as it was.
				viewHolder.iv_user_icon.setUserIconImage(microAtmeInfos.get(i).getLogo(), microAtmeInfos.get(i).getRole());

			} catch (Exception e) {
				Log.e("MicroPublishActivity", "Failed to bind user icon at position " + i, e);
			}

		}

		// viewHolder内部类
		public class ViewHolder extends RecyclerView.ViewHolder {
			public UserIconImageView iv_user_icon;

			public ViewHolder(View itemView) {
				super(itemView);
				iv_user_icon = (UserIconImageView) itemView.findViewById(R.id.atme_recycleview_item_usericon);

			}
		}
	}
}

/*
 * Lets the user switch between a coin recharge page and a received-gifts page, and shows the
 * user's current coin balance. onCreate reads the starting tab from the "type" extra and builds
 * both pages and their tabs. It then starts a background fetch of the balance and registers a
 * receiver for payment result broadcasts. The tab indicator and the ViewPager keep each other in
 * step: selecting a tab moves the pager, and swiping the pager selects the tab. A successful
 * payment broadcast triggers another balance fetch, and the receiver is unregistered in onDestroy.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.GiftExecutor;
import com.milevan.tobestar.constant.Constant;
import com.milevan.tobestar.api.model.entity.UserXBLibraryGiftInfo;
import com.milevan.tobestar.api.model.request.UserGetXBLibraryGiftRequest;
import com.milevan.tobestar.api.model.response.UserGetXBLibraryGiftResponse;
import com.milevan.tobestar.util.DeviceIdUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.KyIndicator;
import com.milevan.tobestar.view.OnSelectedListener;
import com.milevan.tobestar.view.PresentGiftView;
import com.milevan.tobestar.view.PresentRechargeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PresentActivity extends Activity implements View.OnClickListener {
	private PresentRechargeView rechargeView;
	private PresentGiftView giftView;
	private BackImageButton presentBack;
	private KyIndicator yIndicator;
	private ViewPager viewPager;
	private List<View> pagerLists = null;
	private LayoutInflater inflate;
	private UserXBLibraryGiftInfo userXBLibraryGiftInfo;
	private TextView remainGoldNumber;
	private ImageButton backBt;
	/**
	 * Static handle to the open instance, set in onCreate and cleared in onDestroy only when it
	 * still points at this one, so an older instance being destroyed does not clear a newer one.
	 */
	public static Activity activity;
	private GetUserXbLibrarGiftTask getUserXbLibrarGiftTask;
	/**
	 * Index of the tab and page shown first: 0 is the recharge page and 1 the gifts page, and an
	 * intent without the extra gives 1.
	 */
	private int type = 0;
	private String deviceId;
    private TelephonyManager telephonyManager;  //手机设备属性对象
	private PayReceiver payReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_present);
		activity = this;
		if (getIntent() != null) {
			type = getIntent().getIntExtra("type", 1);
		}
		// The device id is read before addTab, which hands it to the recharge page.
		deviceId = DeviceIdUtil.getDeviceId(PresentActivity.this);
		yIndicator = (KyIndicator) findViewById(R.id.kyIndicator);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The tab listener is set before addTab selects the default tab.
		bindEvent();
        addTab();
		setupView();
		payReceiver = new PayReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Only these two actions reach PayReceiver, which treats anything other than success as
		// failure.
		intentFilter.addAction(Constant.PAY_SUCCESS_RECEIVER);
		intentFilter.addAction(Constant.PAY_FAILURE_RECEIVER);
		registerReceiver(payReceiver, intentFilter);
	}

	private void bindEvent() {
		yIndicator.setOnSelectedListener(new OnSelectedListener() {// 标签点击事件

					// Selected tabs are drawn in the accent colour and unselected ones in black.
					public void OnSelected(View v, int index) {
						TextView tv = (TextView) v.findViewById(R.id.text);
						tv.setTextColor(0xff46ccc7);
						viewPager.setCurrentItem(index);
					}
					public void OnNoSelected(View v, int index) {
						TextView tv = (TextView) v.findViewById(R.id.text);
						tv.setTextColor(0xff000000);
					}
				});
	}

	private void addTab() {
		pagerLists = new ArrayList<View>();
		rechargeView = new PresentRechargeView(this);
		rechargeView.setDeviceId(deviceId);
		giftView = new PresentGiftView(this);
		if (inflate == null) {
			inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		View tabview1 = inflate.inflate(R.layout.kyindicator_tab, null);
		yIndicator.addTab(tabview1); // 添加标签
		TextView chkLoad = (TextView) tabview1.findViewById(R.id.text);
		chkLoad.setText("充值星币");
		// The recharge tab is given the selected colour up front.
		chkLoad.setTextColor(0xff46ccc7);
		chkLoad.setTextSize(15);

		pagerLists.add(rechargeView.getRootView());

		View tabview2 = inflate.inflate(R.layout.kyindicator_tab, null);
		yIndicator.addTab(tabview2); // 添加标签
		TextView chkNotLoad = (TextView) tabview2.findViewById(R.id.text);
		chkNotLoad.setText("收到礼物");
		chkNotLoad.setTextSize(15);
		pagerLists.add(giftView.getRootView());

		// type is applied to both the indicator and the pager so they open on the same page.
		yIndicator.setCurrentTab(type); // 设置默认标签
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(type);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.present_back_ibtn:
			finish();
			break;
		}
	}

	class MyPagerAdapter extends PagerAdapter { // 滑动界面适配器
		/**
		 * POSITION_NONE makes the pager drop and re-create every page whenever the adapter reports
		 * a data change.
		 */
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		public int getCount() {
			return pagerLists.size();
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pagerLists.get(position));
		}

		/**
		 * Pages are the views built in addTab, added as they are; each one is also reported to
		 * analytics as a page start named by its index, e.g. "1" for the gifts page.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pagerLists.get(position));
			MobclickAgent.onPageStart(position + "");
			return pagerLists.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener { // 滑动监听事件
		@Override
		public void onPageSelected(int arg0) {
			yIndicator.setCurrentTab(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(payReceiver);
		if (activity == this) {
			activity = null;
		}
	}

	/**
	 * 微信支付结果（WxPayService、WXPayEntryActivity 的广播）：成功后重新读取星币余额
	 */
	private class PayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constant.PAY_SUCCESS_RECEIVER.equals(intent.getAction())) {
				Toast.makeText(PresentActivity.this, "付款成功。", Toast.LENGTH_SHORT).show();
				// A fresh task is needed because each AsyncTask instance runs only once.
				new GetUserXbLibrarGiftTask().execute();
			} else {
				Toast.makeText(PresentActivity.this, "付款失败。", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void setupView() {
		presentBack = (BackImageButton) findViewById(R.id.present_back_ibtn);
		presentBack.setOnClickListener(this);
		remainGoldNumber = (TextView) findViewById(R.id.present_gold_tv);
		getUserXbLibrarGiftTask = new GetUserXbLibrarGiftTask();
		getUserXbLibrarGiftTask.execute();
	}

	private class GetUserXbLibrarGiftTask extends AsyncTask {
		private UserGetXBLibraryGiftResponse uerGetXBLibraryGiftResponse;
		private GiftExecutor giftExecutor;
		private UserGetXBLibraryGiftRequest userGetXBLibraryGiftRequest;

		public GetUserXbLibrarGiftTask() {
			giftExecutor = new GiftExecutor("http://api.example/");
			userGetXBLibraryGiftRequest = new UserGetXBLibraryGiftRequest();
		}

		/**
		 * Returns the gift info only when the call succeeded and the server code is 0; the info is
		 * also stored in the activity field.
		 */
		@Override
		protected UserXBLibraryGiftInfo doInBackground(Object... params) {
			userGetXBLibraryGiftRequest.setUserId(Utils
					.getUserId(PresentActivity.this));
			try {
				uerGetXBLibraryGiftResponse = giftExecutor
						.getXBLibraryGift(userGetXBLibraryGiftRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (uerGetXBLibraryGiftResponse != null
					&& uerGetXBLibraryGiftResponse.getMeta().getCode() == 0) {
				userXBLibraryGiftInfo = uerGetXBLibraryGiftResponse.getData();
				return userXBLibraryGiftInfo;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			// Reads the activity field rather than the result, so after one successful fetch a
			// later failed fetch keeps showing the earlier balance.
			if (userXBLibraryGiftInfo != null) {
				remainGoldNumber
						.setText(userXBLibraryGiftInfo.getXb() + "");
			}
		}
	}
}

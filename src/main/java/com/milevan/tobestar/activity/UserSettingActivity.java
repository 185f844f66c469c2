/*
 * Settings screen that shows the cache size and offers an About page, a cache-clearing screen and
 * logout. setupView starts a worker thread that sums file sizes in two external-storage folders
 * into cache1 and cache2. It then posts a FIND message so the handler writes the total in
 * megabytes on the UI thread. Returning from the clearing screen with result 262144 and an intent
 * resets the label to 0M. After confirmation, logout calls Utils.exit, broadcasts a user-exit
 * action, logs an analytics event and closes the screen.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.UserExecutor;
import com.milevan.tobestar.api.model.request.UserGetAuthorityRequest;
import com.milevan.tobestar.api.model.response.UserGetAuthorityResponse;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.SwitchView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 用户设置
 *
 */
public class UserSettingActivity extends Activity implements View.OnClickListener{
	/**
	 * Byte totals written by the worker thread and read by the handler. They start at 0, so the
	 * label shows 0M if sizing fails before either is set.
	 */
	private Long cache1 = 0L,cache2=0L;
	private BackImageButton backbutton;
	private RelativeLayout clearCache;

	private RelativeLayout about;

	private SwitchView autoPlay;

	private LinearLayout quitLayout;

	private GetUserAuthorityTask getUserAuthorityTask;
	private TextView clearcachecontenttv;
	private Message msg;
	/**
	 * Message codes for the handler: FIND shows the measured size, while DELET shows a
	 * cleared-amount toast and closes the screen.
	 */
	private static final int FIND = 1,DELET=2;
	/**
	 * Created on the UI thread, so its messages run there and can touch views that the worker
	 * thread must not.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FIND:
				// The sizes are added before the total is truncated to whole MB. For example,
				// 1,572,864 bytes (1.5 MB) and 943,718 bytes (0.9 MB) give 2.4 MB = "2M".
				clearcachecontenttv.setText((cache1+cache2)/1024/1024+"M");
				break;
			case DELET:
				// Here each folder is truncated to whole MB before adding, so 1.5 MB and 0.9 MB
				// give 1 + 0 = 1M rather than the 2M the FIND label shows.
				Toast.makeText(getApplicationContext(), "已清空"+((cache1/1024/1024)+(cache2/1024/1024))+"M缓存文件", Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usersetting);
		setupView();
		Utils.getIsLogin(UserSettingActivity.this);
	}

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

	/**
	 * initialize view and set OnClickListener
	 */
	private void setupView() {
		backbutton = (BackImageButton) findViewById(R.id.user_settings_back_button);
		backbutton.setOnClickListener(this);

		clearCache = (RelativeLayout) findViewById(R.id.user_settings_clear_cache_layout);
		clearCache.setOnClickListener(this);
		clearcachecontenttv = (TextView)findViewById(R.id.user_settings_clear_cache_tv);
		about = (RelativeLayout) findViewById(R.id.user_settings_about);
		about.setOnClickListener(this);
		new Thread(){
			public void run() {
				super.run();
				try {
					// Directory walks run on this thread because they can be slow.
					// getExternalFilesDir can return null, and the resulting exception is caught,
					// leaving cache2 at its previous value.
					cache1 = getFolderSize(new File(Environment.getExternalStorageDirectory()+"/ToBeStar/Cache/Video/"));
					cache2 = getFolderSize(new File(getApplicationContext().getExternalFilesDir(null).getPath()+"/"));
				} catch (Exception e) {
				}

				// Sent even after a failure, so the label is always updated with whatever totals
				// were set.
				msg = Message.obtain();
				msg.what = FIND;
				handler.sendMessage(msg);
			};
		}.start();

		quitLayout = (LinearLayout) findViewById(R.id.user_settings_quit_layout);
		quitLayout.setOnClickListener(this);
	}

	/**
	 * 监听手机物理键盘
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Recursively adds the lengths of all files below file. listFiles returns null for a missing
	 * or unreadable folder; the resulting exception is caught and the size gathered so far is
	 * returned, so a missing folder counts as 0.
	 */
	public long getFolderSize(File file) {
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 262144 with an intent resets the label; cache1 and cache2 are not
		// recomputed.
		if(resultCode==262144){
			if(data!=null){
				clearcachecontenttv.setText("0M");
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_settings_back_button:
			finish();
			break;
		case R.id.user_settings_about:
			startActivity(new Intent(UserSettingActivity.this,
					AboutActivity.class));
			break;
		case R.id.user_settings_clear_cache_layout:
			startActivityForResult(new Intent(UserSettingActivity.this,
					ClearCacheActivity.class),262144);
			break;
		case R.id.user_settings_quit_layout:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示").setMessage("是否确定退出").setPositiveButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Local login state is cleared first, then listeners for the exit action are
					// notified, and the event is logged before this screen closes.
					Utils.exit(UserSettingActivity.this);
					sendBroadcast(new Intent().setAction("com.milevan.todaystar.userexit.RECEIVER"));
					MobclickAgent.onEvent(UserSettingActivity.this, "logout");
					finish();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取用户权限
	 * 
	 */
	private class GetUserAuthorityTask extends AsyncTask<Object, Object, Object>{
		private UserExecutor userExecutor;
		private UserGetAuthorityRequest userGetAuthorityRequest;
		private UserGetAuthorityResponse userGetAuthorityResponse;
		public GetUserAuthorityTask(){
			userExecutor = new UserExecutor("http://api.example/");
			userGetAuthorityRequest = new UserGetAuthorityRequest();
		}
		@Override
		protected Object doInBackground(Object... params) {
			// Requests the user's permissions off the UI thread. The response is kept in a field
			// for onPostExecute rather than returned.
			userGetAuthorityRequest.setUserId(Utils
					.getUserId(UserSettingActivity.this));

			try {
				userGetAuthorityResponse = userExecutor
						.getAuthority(userGetAuthorityRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A missing response or a nonzero meta code shows the generic failure toast. On
			// success, getIfAllowFavorites values of 0 or 1 turn the switch off or on, and any
			// other value shows the auto-play toast.
			if (userGetAuthorityResponse != null
					&& userGetAuthorityResponse.getMeta().getCode() == 0) {
				if (userGetAuthorityResponse.getData().getIfAllowFavorites() == 0) {
					autoPlay.setOpened(false);
				} else if (userGetAuthorityResponse.getData()
						.getIfAllowFavorites() == 1) {
					autoPlay.setOpened(true);
				} else {
					Toast.makeText(getApplicationContext(),
							"自动播放权限查询失败", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "用户权限查询失败",
						Toast.LENGTH_SHORT).show();
			}
		}
		
	}

}

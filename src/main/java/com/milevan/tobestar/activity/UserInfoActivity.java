/*
 * Shows the signed-in user's profile (portrait, nickname, intro, contact and status) and lets the
 * user open a separate editor screen for each field. onCreate builds the views and then starts
 * GetUserInfoTask, but only when Utils reports a login. The task's background step stores the
 * fetched profile in the shared userSimpleInfo field, and its onPostExecute fills the views from
 * that field. Edits come back through onActivityResult, which writes each new value into both the
 * view and userSimpleInfo. Leaving through the back button or the back key returns that object to
 * the caller with result code 2048.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.UserExecutor;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.request.UserGetRequest;
import com.milevan.tobestar.api.model.response.UserGetResponse;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.UserIconImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户信息设置
 *
 */
public class UserInfoActivity extends Activity implements View.OnClickListener{

	private BackImageButton backbutton;

	private RelativeLayout portraitlayout;

	private UserIconImageView portraitImg;

	private LinearLayout changeName;

	private LinearLayout changeIntro;

	private LinearLayout changeContact;

	private LinearLayout bindInfo;

	private TextView nickNameText;

	private TextView introText;

	private TextView contactText;

	private TextView statusText;

	private Boolean isChangeUserIcon = false;
	private String logourl;

	/**
	 * Single profile object shared by the background task, the click handler, onActivityResult and
	 * MyFinish. It stays null until a fetch succeeds, and each editor click checks it, so no
	 * editor opens before data is loaded.
	 */
	private UserSimpleInfo userSimpleInfo;

	private GetUserInfoTask getUserInfoTask;
	private int userId;

	private Intent backMyCenterActivityIntent;

	private Intent toUpdateNickNameActivityIntent;

	private Intent toContactActivityIntent;

	private Intent toUserIconActivityIntent;

	private Intent toIntroActivityIntent;;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		userId = Utils.getUserId(this);
		setupView();

		// Without a login no task runs, so userSimpleInfo stays null and tapping the portrait,
		// name, intro or contact rows does nothing.
		if(Utils.getIsLogin(UserInfoActivity.this)){
			getUserInfoTask = new GetUserInfoTask();
			getUserInfoTask.execute();
		}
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
	private void setupView(){
		backbutton = (BackImageButton) findViewById(R.id.user_info_back_button);
		backbutton.setOnClickListener(this);

		portraitlayout = (RelativeLayout) findViewById(R.id.user_info_portrait_layout);
		portraitlayout.setOnClickListener(this);

		changeName = (LinearLayout) findViewById(R.id.user_info_name_layout);
		changeName.setOnClickListener(this);

		changeIntro = (LinearLayout) findViewById(R.id.user_info_intro_layout);
		changeIntro.setOnClickListener(this);

		changeContact = (LinearLayout) findViewById(R.id.user_info_contact_layout);
		changeContact.setOnClickListener(this);

		bindInfo = (LinearLayout) findViewById(R.id.user_info_bind_layout);
		bindInfo.setOnClickListener(this);

		portraitImg = (UserIconImageView) findViewById(R.id.user_info_portrait);
		nickNameText = (TextView) findViewById(R.id.user_info_name);
		introText = (TextView) findViewById(R.id.user_info_intro);
		contactText = (TextView) findViewById(R.id.user_info_contact);
		statusText = (TextView)findViewById(R.id.user_info_status);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code set by the child screen, not on requestCode. For example, a
		// child that finishes with result 64 lands in the nickname branch whichever request
		// started it.
		if (resultCode == 64) {
			// update NickName
			if (data != null) {
				String nickName = data.getStringExtra("nickName");
				// userSimpleInfo may still be null if the activity was recreated and the reload
				// has not finished yet.
				if (userSimpleInfo != null) {
					userSimpleInfo.setNickName(nickName);
				}
				// Concatenating an empty string turns a missing extra into the text "null" instead
				// of passing null to setText.
				nickNameText.setText(nickName+"");
			}
		} else if (resultCode == 256) {
			// update intro
			if (data != null) {
				String introtext = data.getStringExtra("introText");
				if (userSimpleInfo != null) {
					userSimpleInfo.setSignText(introtext);
				}
				// Each branch still updates the view when userSimpleInfo is null, so the screen
				// can show an edit that the returned profile does not carry.
				introText.setText(introtext);
			}
		} else if (resultCode == 131072) {
			// update contact
			if (data != null) {
				String contacttext = data.getStringExtra("contactText");
				if (userSimpleInfo != null) {
					userSimpleInfo.setContact(contacttext);
				}
				contactText.setText(contacttext);
			}
		} else if(resultCode==4096){
			//更改头像
			if(data!=null){
				// Any exception from loading the new portrait is swallowed; the cached logo and
				// isChangeUserIcon are updated only when setUserIconImage returns normally.
				try {
					logourl = data.getStringExtra("logoUrl");
					// The user's role is passed as in onPostExecute; empty only if not loaded yet.
					portraitImg.setUserIconImage(logourl,
							userSimpleInfo != null ? userSimpleInfo.getRole() : "");
					if (userSimpleInfo != null) {
						userSimpleInfo.setLogo(logourl);
					}
					isChangeUserIcon = true;
				} catch (Exception e) {
				}

			}
		}  else if (resultCode == 32768) {
		}
	}


	/**
	 * 监听手机物理键盘
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back is routed through MyFinish so the caller receives the possibly edited profile, the
		// same as tapping the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 带数据finish 回到我的上一个Activity
	 */
	private void MyFinish() {
		// Reuses the launching intent as the result, so any extras it arrived with go back
		// together with the profile, which may be null if the fetch never succeeded.
		backMyCenterActivityIntent = getIntent();
		backMyCenterActivityIntent.putExtra("UserSimpleInfo", userSimpleInfo);
		setResult(2048, backMyCenterActivityIntent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info_back_button:
			MyFinish();
			break;
		case R.id.user_info_portrait_layout:
			// The portrait editor is seeded with the current logo URL and reports a new one back
			// in the 4096 branch.
			if (userSimpleInfo != null) {
				toUserIconActivityIntent = new Intent(UserInfoActivity.this,
						ChangeUserIconActivity.class);
				toUserIconActivityIntent.putExtra("Url", userSimpleInfo.getLogo());
				startActivityForResult(toUserIconActivityIntent,
						4096);
			}
			break;
			
		case R.id.user_info_bind_layout:
			// Binding is started without a result, so nothing on this screen refreshes when it
			// returns.
			startActivity(new Intent(UserInfoActivity.this,
					UserBindActivity.class));
			break;
		case R.id.user_info_name_layout:
			if (userSimpleInfo != null) {
				toUpdateNickNameActivityIntent = new Intent(
						UserInfoActivity.this, ChangeNickNameActivity.class);
				toUpdateNickNameActivityIntent.putExtra("nickName", userSimpleInfo.getNickName());

				startActivityForResult(toUpdateNickNameActivityIntent,
						64);
			}
			break;
		case R.id.user_info_intro_layout:
			
			if (userSimpleInfo != null) {
				toIntroActivityIntent = new Intent(UserInfoActivity.this,
						ChangeIntroActivity.class);
				// Each editor receives the current value under its own extra key so it can be
				// shown for editing.
				toIntroActivityIntent.putExtra("signText", userSimpleInfo.getSignText());

				startActivityForResult(toIntroActivityIntent,
						256);
			}
			break;
		case R.id.user_info_contact_layout:
			
			if (userSimpleInfo != null) {
				toContactActivityIntent = new Intent(UserInfoActivity.this,
						ChangeContactActivity.class);
				toContactActivityIntent.putExtra("contactText", userSimpleInfo.getContact());

				startActivityForResult(toContactActivityIntent,
						131072);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 获取个人信息
	 */
	private class GetUserInfoTask extends AsyncTask<Object, Object, UserSimpleInfo>{
		private UserExecutor userExecutor;
		private UserGetRequest userGetRequest;

		private UserGetResponse userGetResponse;;
		public GetUserInfoTask(){
			userExecutor = new UserExecutor("http://api.example/");
			userGetRequest = new UserGetRequest();
		}
		@Override
		protected UserSimpleInfo doInBackground(Object... params) {

			// Runs off the UI thread and uses the id Utils returns at run time. The profile is
			// written into the activity's userSimpleInfo field rather than returned, which is why
			// this always returns null.
			userGetRequest.setUserId(Utils.getUserId(UserInfoActivity.this));
			try {
				// A network or parse failure leaves userGetResponse null, so the checks below skip
				// the update and the views keep their layout defaults.
				userGetResponse = userExecutor.getUserInfo(userGetRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(userGetResponse!= null){
				// Only a meta code of 0 counts as success; any other code leaves userSimpleInfo
				// unchanged.
				if(userGetResponse.getMeta().getCode() == 0){
					userSimpleInfo = userGetResponse.getData().getUserSimpleInfo();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(UserSimpleInfo result) {
			super.onPostExecute(result);
			// Reads the shared field, not result, which is always null here, so the views fill
			// only when the background step stored a profile.
			if(userSimpleInfo != null){
				portraitImg.setUserIconImage(userSimpleInfo.getLogo(),userSimpleInfo.getRole());
				nickNameText.setText(userSimpleInfo.getNickName());
				introText.setText(userSimpleInfo.getSignText());
				statusText.setText(userSimpleInfo.getAttestation());

				contactText.setText(userSimpleInfo.getContact());
			}

		}

	}

}

/*
 * Signs the user in either with a phone number and MD5-hashed password, or with the user id
 * returned by a WeChat, QQ or Weibo authorization through the social SDK. Each path runs an
 * AsyncTask whose answer goes through checkResponse. On success the task stores how to log in
 * again and calls loginSuccess, which saves the session and logs into chat. isLogining allows one
 * login request at a time. Outcomes are shown as toasts, and the screen closes after a successful
 * login.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.api.executor.UserExecutor;
import com.milevan.tobestar.api.model.entity.AuthInfo;
import com.milevan.tobestar.api.model.entity.LoginBindResult;
import com.milevan.tobestar.api.model.request.UserLoginBindRequest;
import com.milevan.tobestar.api.model.request.UserLoginPhoneRequest;
import com.milevan.tobestar.api.model.response.Response;
import com.milevan.tobestar.api.model.response.UserLoginBindResponse;
import com.milevan.tobestar.api.model.response.UserLoginPhoneResponse;
import com.milevan.tobestar.chat.Chatmodel;
import com.milevan.tobestar.constant.Constant;
import com.milevan.tobestar.constant.UserBindConstants;
import com.milevan.tobestar.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 登录页面：手机号和密码登录，或经微信、QQ、微博授权后登录；可转到注册和找回密码
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Social service under the shared descriptor; onActivityResult passes platform results to its
	 * SSO handlers.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService(UserBindConstants.DESCRIPTOR);
	private EditText phoneEt;
	private EditText passwordEt;
	/**
	 * Set before a task starts and cleared in checkResponse when the answer comes, so taps in
	 * between start nothing.
	 */
	private boolean isLogining = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		((TextView) findViewById(R.id.screen_title)).setText("登录");
		findViewById(R.id.screen_back).setOnClickListener(this);
		phoneEt = (EditText) findViewById(R.id.login_phone_et);
		// Filled in advance with the phone number stored by the last phone login.
		phoneEt.setText(Utils.getUserPhone(this));
		passwordEt = (EditText) findViewById(R.id.login_password_et);
		int[] ids = { R.id.login_btn, R.id.login_register_tv, R.id.login_forget_tv, R.id.login_weixin,
				R.id.login_qq, R.id.login_sina };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen_back:
			finish();
			break;
		case R.id.login_btn:
			loginPhone();
			break;
		case R.id.login_register_tv:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.login_forget_tv:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		case R.id.login_weixin:
			authorize(SHARE_MEDIA.WEIXIN, AppConstant.BIND_TYPE_WECHAT);
			break;
		case R.id.login_qq:
			authorize(SHARE_MEDIA.QQ, AppConstant.BIND_TYPE_QQ);
			break;
		case R.id.login_sina:
			authorize(SHARE_MEDIA.SINA, AppConstant.BIND_TYPE_SINA_WEIBO);
			break;
		}
	}

	private void loginPhone() {
		String phone = phoneEt.getText().toString().trim();
		String password = passwordEt.getText().toString().trim();
		// Checks run in order, so only the first problem is reported.
		if (!Utils.isMobileNO(phone)) {
			Toast.makeText(this, "请检查手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!isLogining) {
			isLogining = true;
			// Only the MD5 of the trimmed password is sent, and later stored.
			new LoginPhoneTask(phone, Utils.getMd5(password)).execute();
		}
	}

	/**
	 * Asks the platform's sign-in for the user's id there, then logs in with it.
	 */
	private void authorize(SHARE_MEDIA platform, final String bindType) {
		mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// The platform id comes in the "uid" entry of the result bundle; a missing or
				// empty one counts as a failed authorization.
				String uid = value == null ? null : value.getString("uid");
				if (TextUtils.isEmpty(uid)) {
					Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
				} else if (!isLogining) {
					isLogining = true;
					new LoginBindTask(bindType, uid).execute();
				}
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(LoginActivity.this, "授权已取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Platform sign-in apps answer through onActivityResult, and forwarding here lets the SDK
		// finish and call the listener set in authorize.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Shows why a login failed; false when there is nothing to log in with.
	 */
	private boolean checkResponse(Response response) {
		// Cleared on every answer, failures included, so the user can try again.
		isLogining = false;
		if (response == null) {
			Toast.makeText(this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Any non-zero code counts as failure, and the server's message is shown as it comes.
		if (response.getMeta().getCode() != 0) {
			Toast.makeText(this, response.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Keeps the new session and logs into chat; the broadcast tells the home screen a user came in.
	 */
	private void loginSuccess(AuthInfo authInfo) {
		// Stores the token, then the user id, then the logged-in flag, and logs into chat with the
		// id as text.
		int userId = authInfo.getUserSimpleInfo().getUserId();
		Utils.setToken(this, authInfo.getToken());
		Utils.setUserId(this, userId);
		Utils.setIsLogin(this, true);
		Chatmodel.login(userId + "");
		Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
		sendBroadcast(new Intent().setAction(Constant.NEW_USER_ENTER));
	}

	private class LoginPhoneTask extends AsyncTask<Object, Object, UserLoginPhoneResponse> {
		private String phone;
		private String password;

		LoginPhoneTask(String phone, String password) {
			this.phone = phone;
			this.password = password;
		}

		@Override
		protected UserLoginPhoneResponse doInBackground(Object... params) {
			UserLoginPhoneRequest request = new UserLoginPhoneRequest();
			request.setPhone(phone);
			request.setPassword(password);
			try {
				return new UserExecutor("https://api.example/").loginPhone(request);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(UserLoginPhoneResponse response) {
			if (checkResponse(response)) {
				// A phone login replaces any platform login, so a later re-login uses the phone.
				Utils.setUserPhone(LoginActivity.this, phone);
				Utils.setPassword(LoginActivity.this, password);
				Utils.setbindType(LoginActivity.this, "");
				Utils.setuid(LoginActivity.this, "");
				loginSuccess(response.getData());
				finish();
			}
		}
	}

	private class LoginBindTask extends AsyncTask<Object, Object, UserLoginBindResponse> {
		private String bindType;
		private String uid;

		LoginBindTask(String bindType, String uid) {
			this.bindType = bindType;
			this.uid = uid;
		}

		@Override
		protected UserLoginBindResponse doInBackground(Object... params) {
			UserLoginBindRequest request = new UserLoginBindRequest();
			request.setBindType(bindType);
			request.setBindUid(uid);
			// Each platform login also sends the platform, version code, device id and channel.
			request.setPlatform(AppConstant.PLATFORM_ANDROID);
			request.setVersionCode(Utils.getVersionCode(LoginActivity.this));
			request.setDevId(Utils.getDeviceId(LoginActivity.this));
			request.setChannelCode(Utils.getMetaData("UMENG_CHANNEL", LoginActivity.this));
			try {
				return new UserExecutor("https://api.example/").loginBind(request);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(UserLoginBindResponse response) {
			if (checkResponse(response)) {
				LoginBindResult result = response.getData();
				// Mirrors the phone path: the platform type and uid are stored and the password is
				// cleared.
				Utils.setbindType(LoginActivity.this, bindType);
				Utils.setuid(LoginActivity.this, uid);
				Utils.setPassword(LoginActivity.this, "");
				loginSuccess(result.getAuthInfo());
				// A null flag counts as not a first login. A first login goes on to the
				// extra-information screen with the platform nickname, logo and user id.
				if (result.getIfFirstLogin() != null && result.getIfFirstLogin() == 1) {
					Intent intent = new Intent(LoginActivity.this, AdditionInformationActivity.class);
					intent.putExtra("nickname", result.getAuthInfo().getUserSimpleInfo().getNickName());
					intent.putExtra("logo", result.getAuthInfo().getUserSimpleInfo().getLogo());
					int userId = result.getAuthInfo().getUserSimpleInfo().getUserId();
					intent.putExtra("userid", userId);
					startActivity(intent);
				}
				finish();
			}
		}
	}
}

/*
 * Lists the user's phone and third-party account binds and lets the user add or remove them.
 * TYPES, NAMES, PLATFORMS and statusTvs are parallel arrays indexed by row: row 0 is the phone,
 * then the three platforms. The binds map holds each bind type's uid as last fetched from the
 * server. Every change goes through BindTask, which refetches the list after a successful change
 * so the rows reflect the server. A phone is bound in two steps: RegisterActivity verifies it,
 * then a password dialog sends it. Platforms are bound after OAuth through the social SDK, whose
 * result also arrives in onActivityResult.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.api.executor.UserExecutor;
import com.milevan.tobestar.api.model.entity.BindInfo;
import com.milevan.tobestar.api.model.request.UserBindPhoneRequest;
import com.milevan.tobestar.api.model.request.UserBindRequest;
import com.milevan.tobestar.api.model.request.UserDeleteBindRequest;
import com.milevan.tobestar.api.model.request.UserGetBindRequest;
import com.milevan.tobestar.api.model.response.Response;
import com.milevan.tobestar.api.model.response.UserGetBindResponse;
import com.milevan.tobestar.constant.UserBindConstants;
import com.milevan.tobestar.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号绑定页面：显示手机号和微信、QQ、微博的绑定情况；可绑定手机号，绑定或解除第三方账号
 */
public class UserBindActivity extends Activity {

	/**
	 * Row order is fixed by this array. Index 0 must stay the phone, since showBinds and
	 * onRowClick treat index 0 specially, and NAMES and PLATFORMS must keep the same order.
	 */
	private static final String[] TYPES = { AppConstant.BIND_TYPE_PHONE, AppConstant.BIND_TYPE_WECHAT, AppConstant.BIND_TYPE_QQ,
			AppConstant.BIND_TYPE_SINA_WEIBO };
	private static final String[] NAMES = { "手机号", "微信", "QQ", "微博" };
	/**
	 * The phone row has no OAuth platform, hence null at index 0; onRowClick never reads this
	 * entry for that row.
	 */
	private static final SHARE_MEDIA[] PLATFORMS = { null, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA };
	/** RegisterActivity with "bd" = "phone" checks the new phone's SMS code and hands the phone back. */
	private static final int REQUEST_VERIFY_PHONE = 0x2000;

	private UMSocialService mController = UMServiceFactory.getUMSocialService(UserBindConstants.DESCRIPTOR);
	/** The bound accounts: bind uid by bind type. */
	private Map<String, String> binds = new HashMap<String, String>();
	/**
	 * Filled in onCreate with each row's status view, in TYPES order.
	 */
	private TextView[] statusTvs = new TextView[TYPES.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bind);
		((TextView) findViewById(R.id.screen_title)).setText("账号绑定");
		findViewById(R.id.screen_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout rows = (LinearLayout) findViewById(R.id.user_bind_rows);
		for (int i = 0; i < TYPES.length; i++) {
			View row = View.inflate(this, R.layout.item_user_bind, null);
			((TextView) row.findViewById(R.id.user_bind_name)).setText(NAMES[i]);
			statusTvs[i] = (TextView) row.findViewById(R.id.user_bind_status);
			final int index = i;
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRowClick(index);
				}
			});
			rows.addView(row);
		}
		// Status texts are only set once this fetch returns successfully.
		new BindTask(BindTask.GET, null, null).execute();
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

	private void showBinds() {
		for (int i = 0; i < TYPES.length; i++) {
			String uid = binds.get(TYPES[i]);
			// The phone row shows the bound number itself, while platform rows show only whether a
			// uid is bound. Any type missing from binds shows as unbound.
			statusTvs[i].setText(uid == null ? "未绑定" : (i == 0 ? uid : "已绑定"));
		}
	}

	private void onRowClick(int index) {
		final String type = TYPES[index];
		// A bound phone cannot be changed or removed here; only an unbound one starts
		// verification.
		if (index == 0) {
			if (binds.containsKey(type)) {
				Toast.makeText(this, "已绑定手机号", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, RegisterActivity.class);
				intent.putExtra("bd", AppConstant.BIND_TYPE_PHONE);
				startActivityForResult(intent, REQUEST_VERIFY_PHONE);
			}
		} else if (binds.containsKey(type)) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("确定解除" + NAMES[index] + "绑定？")
					.setPositiveButton("解除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog only confirms the removal; the removal itself is sent to
							// the server, and the list is refreshed once it succeeds.
							new BindTask(BindTask.DELETE, type, null).execute();
						}
					}).setNegativeButton("取消", null).show();
		} else {
			// An unbound platform row starts OAuth. The returned uid is what gets bound, and an
			// empty or missing uid counts as a failure.
			mController.doOauthVerify(this, PLATFORMS[index], new SocializeListeners.UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					String uid = value == null ? null : value.getString("uid");
					if (TextUtils.isEmpty(uid)) {
						Toast.makeText(UserBindActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
					} else {
						new BindTask(BindTask.BIND, type, uid).execute();
					}
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					Toast.makeText(UserBindActivity.this, "授权失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					Toast.makeText(UserBindActivity.this, "授权已取消", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Asks for the login password of the verified phone, then binds it.
	 */
	private void showBindPhoneDialog(final String phone) {
		final EditText passwordEt = new EditText(this);
		passwordEt.setHint("设置登录密码（6-20位）");
		passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(this).setTitle("绑定手机号 " + phone).setView(passwordEt)
				.setPositiveButton("绑定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String password = passwordEt.getText().toString().trim();
						// Length counts the trimmed text, so "  abcde " is 5 and is refused, while
						// 6 to 20 characters pass. Only the Utils.getMd5 result leaves the dialog.
						if (password.length() < 6 || password.length() > 20) {
							Toast.makeText(UserBindActivity.this, "需设置6-20位密码", Toast.LENGTH_SHORT).show();
						} else {
							new BindTask(BindTask.BIND_PHONE_ACTION, phone, Utils.getMd5(password)).execute();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The phone verification result is handled here and returns early, so it never reaches the
		// social SDK's handler. A cancelled or empty result does nothing.
		if (requestCode == REQUEST_VERIFY_PHONE) {
			if (resultCode == RESULT_OK && data != null) {
				showBindPhoneDialog(data.getStringExtra("phoneNumber"));
			}
			return;
		}
		// Any other request code is passed to the SDK's SSO handler for that code, which receives
		// the result of the authorization started in onRowClick. Codes with no handler are
		// ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * One call of the bind routes for the logged-in user (the server knows them by the token): GET lists the binds; BIND binds
	 * type typeOrPhone to uid uidOrPassword; DELETE removes the bind of type typeOrPhone; BIND_PHONE_ACTION binds phone
	 * typeOrPhone with the md5 password uidOrPassword.
	 */
	private class BindTask extends AsyncTask<Object, Object, Response> {
		/**
		 * action picks the request in doInBackground and the follow-up in onPostExecute. Any value
		 * other than GET, BIND and DELETE is sent as a phone bind.
		 */
		static final int GET = 0, BIND = 1, DELETE = 2, BIND_PHONE_ACTION = 3;
		private int action;
		private String typeOrPhone;
		private String uidOrPassword;

		BindTask(int action, String typeOrPhone, String uidOrPassword) {
			this.action = action;
			this.typeOrPhone = typeOrPhone;
			this.uidOrPassword = uidOrPassword;
		}

		@Override
		protected Response doInBackground(Object... params) {
			UserExecutor executor = new UserExecutor("https://api.example/");
			try {
				switch (action) {
				case GET:
					return executor.getBind(new UserGetBindRequest());
				case BIND:
					UserBindRequest bind = new UserBindRequest();
					bind.setBindType(typeOrPhone);
					bind.setBindUid(uidOrPassword);
					return executor.bind(bind);
				case DELETE:
					UserDeleteBindRequest delete = new UserDeleteBindRequest();
					delete.setBindType(typeOrPhone);
					return executor.deleteBind(delete);
				default:
					UserBindPhoneRequest phone = new UserBindPhoneRequest();
					phone.setPhone(typeOrPhone);
					phone.setPassword(uidOrPassword);
					return executor.bindPhone(phone);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Response response) {
			if (response == null) {
				Toast.makeText(UserBindActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// A nonzero meta code is a refusal from the server; its message is shown as-is and
			// nothing local changes.
			if (response.getMeta().getCode() != 0) {
				Toast.makeText(UserBindActivity.this, response.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
				return;
			}
			switch (action) {
			case GET:
				// The map is rebuilt, not merged, so binds removed on the server disappear; a null
				// data list leaves every row unbound.
				binds.clear();
				if (((UserGetBindResponse) response).getData() != null) {
					for (BindInfo info : ((UserGetBindResponse) response).getData()) {
						binds.put(info.getBindType(), info.getBindUid());
					}
				}
				showBinds();
				return;
			case BIND_PHONE_ACTION:
				// The phone and password can now log in, also when the token runs out.
				Utils.setUserPhone(UserBindActivity.this, typeOrPhone);
				Utils.setPassword(UserBindActivity.this, uidOrPassword);
				break;
			case DELETE:
				// When the removed type is the one stored as the current login's bind type, the
				// stored bind type and uid are cleared too.
				if (typeOrPhone.equals(Utils.getbindType(UserBindActivity.this))) {
					Utils.setbindType(UserBindActivity.this, "");
					Utils.setuid(UserBindActivity.this, "");
				}
				break;
			}
			// BIND, BIND_PHONE_ACTION and DELETE all end here with a toast and a fresh GET, so the
			// row texts come from the server rather than from this task's input.
			Toast.makeText(UserBindActivity.this, action == DELETE ? "已解除绑定" : "绑定成功", Toast.LENGTH_SHORT).show();
			new BindTask(GET, null, null).execute();
		}
	}
}

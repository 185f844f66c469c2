/*
 * Lets the user set a new password for the phone number from the "phoneNumber" intent extra.
 * commit checks that both entries are non-empty, equal and 6 to 20 characters, then starts
 * UserRetrievePasswordTask. The task passes the password through Utils.getMd5 and sends it off the
 * main thread. onPostExecute forwards server results to a Handler: code 0 shows success, sends a
 * broadcast and finishes. Any other code shows the server's message, and a null response shows a
 * network error toast.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.UserExecutor;
import com.milevan.tobestar.api.model.request.UserRetrievePasswordRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.util.BitmapUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.umeng.analytics.MobclickAgent;

public class ResetPasswordActivity extends Activity implements View.OnClickListener{

	private BackImageButton btn_end;
	private Button btn_finish;
	private ImageView background;
	private EditText et_password1;
	private EditText et_password2;
	private InputMethodManager manager;
	private TelephonyManager telephonyManager;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private UserRetrievePasswordTask userRetrievePasswordTask;
	private Message msg ;
	/**
	 * Written in doInBackground on the worker thread and read in onPostExecute on the main thread.
	 */
	private CommonResponse commonResponse; 
	/**
	 * Read from the intent only after validation passes, just before the task starts.
	 */
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		background = (ImageView) findViewById(R.id.background);
		background.setImageBitmap(BitmapUtil.getBitmapByfile(this,R.drawable.login_background));
		background = (ImageView) findViewById(R.id.background);
		background.setImageBitmap(BitmapUtil.getBitmapByfile(this,R.drawable.login_background));
		btn_finish = (Button) findViewById(R.id.resetpw_finish_btn);
		btn_finish.setOnClickListener(this);
		btn_end = (BackImageButton) findViewById(R.id.resetpw_back_ibtn);
		btn_end.setOnClickListener(this);
		et_password1 = (EditText) findViewById(R.id.resetpw_password_et);
		et_password2 = (EditText) findViewById(R.id.resetpw_repeat_et);
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	@Override
	/**
	 * 点击空白区域键盘收回
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null&&getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
	                    InputMethodManager.HIDE_NOT_ALWAYS);
	        }
			} 
		return super.onTouchEvent(event);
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
	public void commit() {
		String passwoad1 = et_password1.getText().toString().trim();
		String passwoad2 = et_password2.getText().toString().trim();
		// Order matters: emptiness first, then mismatch, then length. For example, "abc" typed
		// twice passes the first two checks and fails the 6 to 20 rule.
		if(TextUtils.isEmpty(passwoad1) || TextUtils.isEmpty(passwoad2)){
			Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
			return ;
		}else if(!passwoad1.equals(passwoad2)){
			Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
			return ;
		}
		// Only the first entry's length is checked, because both entries are already known to be
		// equal.
		if(passwoad1.length() < 6 || passwoad1.length()>20){
			Toast.makeText(this, "需设置6-20位密码", Toast.LENGTH_SHORT).show();
			return ;
		}
		
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		userRetrievePasswordTask = new UserRetrievePasswordTask();
		userRetrievePasswordTask.execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resetpw_finish_btn:
			commit();
			break;
		case R.id.resetpw_back_ibtn:
			finish();
			break;
		}
		
	}
	
private class UserRetrievePasswordTask extends AsyncTask {
		
		private UserExecutor userExecutor;
		private UserRetrievePasswordRequest userRetrievePasswordRequest;
		
		public UserRetrievePasswordTask() {
			userExecutor = new UserExecutor("https://api.server.example/");
			userRetrievePasswordRequest = new UserRetrievePasswordRequest();
		}

		@Override
		protected Object doInBackground(Object... params) {
			userRetrievePasswordRequest.setPhone(phoneNumber);
			// The field is read and trimmed again here, so the value sent matches the validated
			// one unless the field was edited in between.
			userRetrievePasswordRequest.setPassword(Utils.getMd5(et_password1.getText().toString().trim()));
			try {
				commonResponse =userExecutor.retrievePassword(userRetrievePasswordRequest);
			} catch (Exception e) {
				commonResponse = null;
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// onPostExecute already runs on the main thread; the Handler only defers the toast and
			// finish to a later pass of the message loop.
			if(commonResponse!=null){
				if(commonResponse.getMeta().getCode()==0){
					msg = Message.obtain();
					msg.what = 0;
					handler.sendMessage(msg);
				}else{
					msg = Message.obtain();
					msg.what = 1;
					Bundle data = new Bundle();
					data.putString("data", commonResponse.getMeta().getMessage());
					msg.setData(data);
					handler.sendMessage(msg);
				}				
			}else{
				Toast.makeText(ResetPasswordActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}
/**
 * The what values 0 and 1 come only from onPostExecute above. Case 0 broadcasts the given action
 * so any registered receiver can react before this screen closes.
 */
private Handler handler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Bundle data = msg.getData();
			Toast.makeText(ResetPasswordActivity.this, data.getString("data"), Toast.LENGTH_SHORT).show();
			break;
		case 0:
			Toast.makeText(ResetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
			sendBroadcast(new Intent().setAction("com.milevan.todaystar.newuserenter.RECEIVER"));
			finish();
			break;
		}  
	}
};

}

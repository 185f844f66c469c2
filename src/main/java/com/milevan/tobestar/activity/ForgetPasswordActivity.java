/*
 * Runs the first step of password retrieval. The user enters a phone number, requests an SMS code,
 * and taps next with a 4-character code and the agreement icon on. The code is then verified on a
 * worker thread, and on code 0 the screen opens ResetPasswordActivity with the phone number and
 * finishes. Both worker threads write their result into smsSendCodeResponse. Send results reach
 * the UI through the handler, which shows a toast and may start a 60-second countdown on the send
 * button.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.milevan.tobestar.api.executor.SMSExecutor;
import com.milevan.tobestar.api.model.request.SMSSendCodeRequest;
import com.milevan.tobestar.api.model.request.SMSVerifyCodeRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.constant.Constant;
import com.milevan.tobestar.util.BitmapUtil;
import com.milevan.tobestar.util.TimeCountUtil;
import com.milevan.tobestar.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener{
	
	private Button nextStepBt;
	private Button sendSmsBt;
	private ImageView agreeBt;
	
	private Activity activity;
	private SharedPreferences sp;
	private ImageView background;
	private TimeCountUtil timeCountUtil;
	/**
	 * Holds the last response from either the send or the verify request; both worker threads
	 * overwrite it.
	 */
	private CommonResponse smsSendCodeResponse;	
	private EditText et_phone_number;//edittext 手机号
	private EditText et_smsnumber;//短信验证码
	private int userID;//用户id
	private InputMethodManager manager;//键盘
	
	private Boolean IsverifySMSCode=false;
	/**
	 * Starts true, so the agreement counts as accepted until agreeUI flips it.
	 */
	private Boolean IsAgreement=true;
	
	/**
	 * Reused for each send result; a fresh Message is obtained before every post.
	 */
	private Message msg;
	private static final int SMSSUCCESS = 3;
	private static final int ALREADYSEND = 4;
	private static final int ALREADREGIST = 5;
	/**
	 * Built in a field initializer on the main thread, so handleMessage runs on the UI thread
	 * while sendSms's worker thread posts to it.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {			
			
			switch (msg.what) {
			case SMSSUCCESS:
				Toast.makeText(ForgetPasswordActivity.this, "发送成功，请耐心等待", Toast.LENGTH_SHORT).show();
				// A new countdown is built on each success, with 60000 ms total and a 1000 ms tick
				// (60 one-second steps), tied to sendSmsBt.
				timeCountUtil = new TimeCountUtil(activity, 60000, 1000, sendSmsBt);
				timeCountUtil.start();
				break;
			case ALREADYSEND:
				timeCountUtil = new TimeCountUtil(activity, 60000, 1000, sendSmsBt);
				timeCountUtil.start();
				Toast.makeText(ForgetPasswordActivity.this, "短信已发送，请耐心等待", Toast.LENGTH_SHORT).show();				
				break;
			case ALREADREGIST:
				// Shows the server's meta message, which the worker packed into the bundle under
				// "data".
				Toast.makeText(ForgetPasswordActivity.this, msg.getData().getString("data"), Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the register layout, which is why every view id below has the register_ prefix.
		setContentView(R.layout.activity_register);
		// Cached here so onTouchEvent can hide the keyboard without looking the service up on
		// every touch.
		manager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		activity=this;
		
		background=(ImageView)findViewById(R.id.register_background);
		background.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.drawable.login_background));		
		
		nextStepBt=(Button)findViewById(R.id.register_nextstep_btn);
		nextStepBt.setOnClickListener(this);
		sendSmsBt=(Button)findViewById(R.id.register_sendcode_btn);
		sendSmsBt.setOnClickListener(this);
		agreeBt=(ImageView)findViewById(R.id.register_user_agreement_bt);
		agreeBt.setOnClickListener(this);
		
		et_phone_number=(EditText)findViewById(R.id.register_phone_et);
		et_smsnumber=(EditText)findViewById(R.id.register_code_et);
				
	}	

	@Override
	public boolean onTouchEvent(MotionEvent event) {//隐藏键盘
		// Acts only on ACTION_DOWN and when a focused view with a window token exists; it still
		// returns super's result, so event handling is otherwise unchanged.
		if (event.getAction()==MotionEvent.ACTION_DOWN) { 
			if (getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null) {                
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS); 
			} 
		} 
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		// JPush and Umeng resume calls here are paired with their pause calls in onPause.
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}	
	
	public void sendSms(){//发送验证码		
			// Trimmed and captured as final so the worker thread sees the value read at tap time.
			final String phoneNumber = et_phone_number.getText().toString().trim();
			if(!Utils.isMobileNO(phoneNumber)){
				// sendSms is reached from onClick on the UI thread, so this runnable runs right
				// away; no request is made.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(ForgetPasswordActivity.this, "请输入正确手机号", 0).show();
					}
				});
				
			}else{				
				// The network call runs on a new thread because Android rejects network access on
				// the main thread.
				Thread sendsms=new Thread(){
					public void run() {
						SMSSendCodeRequest smsSendCodeRequest=new SMSSendCodeRequest();
						smsSendCodeRequest.setPhone(phoneNumber);
						// The same "retrievePassword" type string is sent again with the verify
						// request in nextStep.
						smsSendCodeRequest.setVerifyType("retrievePassword");
						
						try {
							smsSendCodeResponse=new SMSExecutor("https://api.example/").sendCode(smsSendCodeRequest);
						} catch (Exception e) {
							e.printStackTrace();
							// A failed call leaves the field null, so the check below skips every
							// message and no countdown starts.
							smsSendCodeResponse=null;
						}				
											
						if(smsSendCodeResponse!=null){							
							// Code 0 means sent and Constant.REGISTER_ALREADYSEND means a code is
							// already out, which still starts the countdown. With no response,
							// nothing is shown and no countdown starts.
							if(smsSendCodeResponse.getMeta().getCode()==0){
								msg=Message.obtain();
								msg.what=SMSSUCCESS;
								handler.sendMessage(msg);
							}else if (smsSendCodeResponse.getMeta().getCode()==Constant.REGISTER_ALREADYSEND) {
								msg=Message.obtain();
								msg.what=ALREADYSEND;
								handler.sendMessage(msg);
							} else {
								// Any other code, for example a number that cannot receive a code,
								// shows the server's message and starts no countdown.
								msg=Message.obtain();
								msg.what=ALREADREGIST;
								Bundle bundle=new Bundle();
								bundle.putString("data", smsSendCodeResponse.getMeta().getMessage());
								msg.setData(bundle);
								handler.sendMessage(msg);
							}							
						}
					}		
				};
				sendsms.start();
			}				
	}
	
	/**
	 * Swaps the icon and flips IsAgreement; nextStep reads the flag before anything else.
	 */
	public void agreeUI(){		
		if(IsAgreement){
			agreeBt.setBackgroundResource(R.drawable.icon_disagree);
			IsAgreement=false;
		}else{
			agreeBt.setBackgroundResource(R.drawable.icon_agree);
			IsAgreement=true;
		}
	}

	public void nextStep(){
		final String smsNumber=et_smsnumber.getText().toString().trim();
		// Checks run in order: agreement, then code length, then phone. A code such as "123" or
		// "12345" fails the exact-length-4 test.
		if(!IsAgreement){
			Toast.makeText(this, "请确认用户协议", 0).show();
			return;
		}
		if (TextUtils.isEmpty(smsNumber)||smsNumber.length()!=4) {
			Toast.makeText(this, "请检查验证码是否正确", 0).show();
			return;
		}

		// The phone field is read again here, so a number changed after sending is rechecked
		// before verifying.
		if(Utils.isMobileNO(et_phone_number.getText().toString().trim())){
			// This guards against a second verification running. It is set before the worker
			// starts and cleared once a response arrives or the call fails.
			if(!IsverifySMSCode){
				IsverifySMSCode=true;
				Thread loginruntake=new Thread(){
					public void run() {
						SMSVerifyCodeRequest verifySMSCodeRequest=new SMSVerifyCodeRequest();
						// Reads the EditText from the worker thread at request time, not at tap
						// time.
						verifySMSCodeRequest.setPhone(et_phone_number.getText().toString().trim());
						verifySMSCodeRequest.setVerifyCode(smsNumber);
						verifySMSCodeRequest.setVerifyType("retrievePassword");
						//清除上一次请求的结果，避免请求失败时沿用旧结果
						smsSendCodeResponse=null;
						try {
							smsSendCodeResponse=new SMSExecutor("https://api.example/").verifyCode(verifySMSCodeRequest);
						} catch (Exception e) {
							e.printStackTrace();
							// After an exception the response stays null, so no toast or
							// navigation follows; clearing the flag lets the user tap again.
							IsverifySMSCode=false;
						}				
						if(smsSendCodeResponse!=null){
							if (smsSendCodeResponse.getMeta().getCode()==0) {
								// On code 0 the phone number goes to the reset screen under the
								// "phoneNumber" extra, and finish removes this screen from the
								// back stack.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Intent intent=new Intent(ForgetPasswordActivity.this,ResetPasswordActivity.class);
										intent.putExtra("phoneNumber", et_phone_number.getText().toString().trim());
										startActivity(intent);
										IsverifySMSCode=false;
										ForgetPasswordActivity.this.finish();
									}
								});
							}else{
								// On any nonzero code the flag is cleared on the UI thread before
								// the toast, allowing a retry.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										IsverifySMSCode=false;
										Toast.makeText(ForgetPasswordActivity.this, "登录失败，检查验证码", 0).show();
									}
								});								
							}
						}						
					}		
				};
				loginruntake.start();
			}			
		}else{
			Toast.makeText(this, "请检查手机号", 0).show();
		}
		
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_nextstep_btn:
			nextStep();
			break;
		case R.id.register_sendcode_btn:
			sendSms();
			break;
		case R.id.register_user_agreement_bt:
			agreeUI();
			break;
		default:
			break;
		}
	}
}

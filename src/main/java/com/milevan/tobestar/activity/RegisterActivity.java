/*
 * Collects a phone number and a four-character SMS code, then talks to the SMS service on worker
 * threads. Sending a code posts its outcome through a Handler, which shows a toast and, on
 * success, starts a TimeCountUtil bound to the send button. The next-step path checks the
 * agreement toggle, the code length and the phone format, then verifies the code on a second
 * thread. The IsverifySMSCode flag lets only one verification run at a time. On success it either
 * opens SetPassWordActivity with the number or, when launched with extra "bd" equal to "phone",
 * returns the number to its caller through setResult.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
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

public class RegisterActivity extends Activity implements View.OnClickListener{
	/**
	 * Message codes posted from the send thread to handler: 3 when the server meta code is 0, 4
	 * for Constant.REGISTER_ALREADYSEND, and 5 for any other code, whose server message travels in
	 * the Bundle.
	 */
	private static final int SMSSUCCESS = 3;
	private static final int ALREADYSEND = 4;
	private static final int ALREADREGIST = 5;
	private ImageView background;
	
	private Activity activity;
	private Button sendSmsBt;
	private Button nextStepBt ;
	private ImageView agreeBt;
	private EditText et_phone_number ;
	private EditText et_smsnumber ;
	private InputMethodManager manager;
	private Message msg;
	/**
	 * Keeps its initial value unless the launching intent has a non-null "bd" string extra; only
	 * the value "phone" makes nextStep return a result instead of opening the password screen.
	 */
	private String bindPhone = "";
	private TimeCountUtil timeCountUtil;
	/**
	 * Written by both the sendSms and nextStep threads, so it holds whichever response arrived
	 * last; a call that throws sets it to null.
	 */
	private CommonResponse smsSendCodeResponse;
	private TextView user_agreement;
	/**
	 * Set before the verify thread starts and cleared when the call throws, when the server
	 * rejects the code, or just before the activity finishes on success.
	 */
	private Boolean IsverifySMSCode = false;
	/**
	 * Toggled only by agreeUI; nextStep stops with a toast while it is false.
	 */
	private Boolean IsAgreement = false;
	private Intent backUserInfoActivityIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);	
		manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		activity = this;
		// Checking both the Bundle and the "bd" key avoids a NullPointerException when the
		// activity is started without extras.
		if(getIntent().getExtras()!=null && getIntent().getExtras().getString("bd")!=null){			
			bindPhone = getIntent().getExtras().getString("bd");
		}
		background = (ImageView) findViewById(R.id.register_background);
		background.setImageBitmap(BitmapUtil.getBitmapByfile(this,R.drawable.login_background));
		nextStepBt = (Button) findViewById(R.id.register_nextstep_btn);
		nextStepBt.setOnClickListener(this);
		sendSmsBt = (Button) findViewById(R.id.register_sendcode_btn);
		sendSmsBt.setOnClickListener(this);
		agreeBt = (ImageView) findViewById(R.id.register_user_agreement_bt);
		agreeBt.setOnClickListener(this);
		et_phone_number = (EditText) findViewById(R.id.register_phone_et);
		et_smsnumber = (EditText) findViewById(R.id.register_code_et);
		user_agreement = (TextView) findViewById(R.id.user_agreement);	
		user_agreement.setOnClickListener(this);
	}
	@Override
	/**
	 * 点击空白区域键盘收回
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN hides the keyboard, and only when a focused view with a window token
		// exists; the event is still passed to the superclass.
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
		// JPush and Umeng session calls here are paired with the matching calls in onPause.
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
	 * 发送短信
	 */
	public void sendSms(){
		
		// Captured as a final local so the worker thread below can use the trimmed number.
		final String phoneNumber = et_phone_number.getText().toString().trim();
		if(!Utils.isMobileNO(phoneNumber)){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(RegisterActivity.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		// The network call runs off the main thread; results go back through handler because
		// toasts and the button countdown must run on the main thread.
		new Thread(){
			@Override
			public void run() {
				SMSSendCodeRequest request = new SMSSendCodeRequest();
				request.setPhone(phoneNumber);
				request.setVerifyType("regeditVerify");
				try {
					SMSExecutor executor = new SMSExecutor("https://api.server.example/");
					smsSendCodeResponse = executor.sendCode(request);
				} catch (Exception e) {
					e.printStackTrace();
					smsSendCodeResponse = null;
				}
				// If the call threw, the response is null and no message is posted, so the user
				// sees no feedback.
				if(smsSendCodeResponse!=null){
					if (smsSendCodeResponse.getMeta().getCode() == 0) {
						msg = Message.obtain();
						msg.what = SMSSUCCESS;
						handler.sendMessage(msg);
					} else if(smsSendCodeResponse.getMeta().getCode() == Constant.REGISTER_ALREADYSEND){
						msg = Message.obtain();
						msg.what = ALREADYSEND;
						handler.sendMessage(msg);
					} else {
						msg = Message.obtain();
						msg.what = ALREADREGIST;
						Bundle data = new Bundle();
						data.putString("data", smsSendCodeResponse.getMeta().getMessage());
						msg.setData(data);
						handler.sendMessage(msg);
					}
				}
			}

			
		}.start();
	}
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there. The sent and already-sent cases both start a new TimeCountUtil of 60000 ms with
	 * 1000 ms steps on sendSmsBt.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {			
				switch (msg.what) {
				case SMSSUCCESS:
					Toast.makeText(RegisterActivity.this, "发送成功，请耐心等待",
							Toast.LENGTH_SHORT).show();
					timeCountUtil = new TimeCountUtil(activity,
							60000L, 1000L,sendSmsBt);
					timeCountUtil.start();
					break;
				case ALREADYSEND:
					timeCountUtil = new TimeCountUtil(activity,
							60000L, 1000L,sendSmsBt);
					timeCountUtil.start();
					Toast.makeText(RegisterActivity.this, "短信已发送，请耐心等待",
							Toast.LENGTH_SHORT).show();
				    break;
				case ALREADREGIST:
					// Shows the server's message text that the send thread stored under key
					// "data".
					Bundle b = msg.getData();
					Toast.makeText(RegisterActivity.this, b.getString("data"),
							Toast.LENGTH_SHORT).show();
					break;
				}
		};
	};
	
	/**
	 * 协议
	 */
	public void agreeUI() {		
		// The icon and the flag change together, so the image always matches IsAgreement.
		if(IsAgreement){
			agreeBt.setBackgroundResource(R.drawable.icon_disagree);
			IsAgreement = false;
		}else{
			agreeBt.setBackgroundResource(R.drawable.icon_agree);
			IsAgreement = true;
		}
	}
	/**
	 * 下一步
	 */
	public void nextStep() {
		// Checks run in the order agreement, code, phone, so only the first failing rule is
		// reported; for example, "12345" fails because the code must be exactly four characters.
		final String smsNumber = et_smsnumber.getText().toString().trim();
		if(!IsAgreement){
			Toast.makeText(this, "请确认用户协议", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(smsNumber) || smsNumber.length()!=4){
			Toast.makeText(this, "请检查验证码是否正确", Toast.LENGTH_SHORT).show();	
			return;
		}
		if(!Utils.isMobileNO(et_phone_number.getText().toString().trim())){
			Toast.makeText(this, "请检查手机号", Toast.LENGTH_SHORT).show();	
			return;
		}
		// A tap while a verification is running is ignored without a message.
		if(!IsverifySMSCode){
			IsverifySMSCode = true;
			new Thread(){
				public void run() {
					SMSVerifyCodeRequest smsVerifyCodeRequest = new SMSVerifyCodeRequest();
					// The phone field is read again when the thread runs rather than captured,
					// unlike the code.
					smsVerifyCodeRequest.setPhone(et_phone_number.getText().toString().trim());
					smsVerifyCodeRequest.setVerifyCode(smsNumber);
					smsVerifyCodeRequest.setVerifyType("regeditVerify");
					try {
						SMSExecutor executor = new SMSExecutor("https://api.server.example/");
						smsSendCodeResponse = executor.verifyCode(smsVerifyCodeRequest);
					} catch (Exception e) {
						e.printStackTrace();
						smsSendCodeResponse = null;
						IsverifySMSCode = false;
					}
					if(smsSendCodeResponse!=null){
						if (smsSendCodeResponse.getMeta().getCode() == 0) {
							// Starting an activity and finishing must happen on the main thread,
							// hence runOnUiThread.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// Any bindPhone value other than "phone" continues
									// registration. The "phone" value reuses the caller's own
									// intent to hand back "phoneNumber" with RESULT_OK.
									if(!bindPhone.equals("phone")){
										Intent intent = new Intent(RegisterActivity.this,SetPassWordActivity.class);
										intent.putExtra("phoneNumber", et_phone_number.getText().toString().trim());									
										startActivity(intent);
										IsverifySMSCode = false;
										finish();
									} else {
										backUserInfoActivityIntent = getIntent();
										backUserInfoActivityIntent.putExtra("phoneNumber", et_phone_number.getText().toString().trim());
										setResult(RESULT_OK, backUserInfoActivityIntent);
										IsverifySMSCode = false;
										finish();
									}
								}
							});
						}else{
							runOnUiThread(new Runnable() {					
								@Override
								public void run() {
									IsverifySMSCode = false;
									Toast.makeText(RegisterActivity.this, "登录失败，检查验证码",
											Toast.LENGTH_SHORT).show();	
								}
							});
						}
					}
				};
			}.start();
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches clicks from the four views registered in onCreate; the agreement text opens
		// AgreementActivity with flag "1".
		switch (v.getId()) {
		case R.id.user_agreement:
			Intent intent = new Intent(this,AgreementActivity.class);
			intent.putExtra("flag", "1");
			startActivity(intent);
			break;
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

/*
 * Lets the user pick one of four report reasons and type detail text, then submits a report built
 * from the TipAddInfo passed in the launching intent. tickOff shows the tick for the chosen
 * reason, hides the rest and maps the choice to a reason type string. onClick prefixes that string
 * to the detail text before starting ReportDeleteTask. The task sends the request off the main
 * thread, then in onPostExecute closes the screen on success or shows a failure toast.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.TipExecutor;
import com.milevan.tobestar.api.model.request.TipAddRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.entity.TipAddInfo;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.umeng.analytics.MobclickAgent;

public class ReportActivity extends Activity implements View.OnClickListener, TextWatcher{

	private BackImageButton backBt;
	private TextView comfirmBt;
	private InputMethodManager manager;
	private LinearLayout reason1;
	private LinearLayout reason2;
	private LinearLayout reason3;
	private LinearLayout reason4;
	private ImageView reason1Tick;
	private ImageView reason2Tick;
	private ImageView reason3Tick;
	private ImageView reason4Tick;
	private EditText detailsEt;
	private TextView numberTv;
	private ReportDeleteTask reportDeleteTask;
	/**
	 * Starts as the first reason's type, so submitting before any reason is tapped sends "eryi".
	 */
	private String tipDetailsType = "eryi";  //举报原因类型
	/**
	 * 0 means nothing picked yet; otherwise 1 to 4, the value tickOff returned.
	 */
	private int selectedReason = 0;	
	/**
	 * Read from the "TipAddInfo" serializable extra; its detail field is overwritten on each
	 * submit.
	 */
	private TipAddInfo tipAddInfo;  //举报项
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setupLogin();
		if(getIntent()!=null){
			tipAddInfo = (TipAddInfo) getIntent().getSerializableExtra("TipAddInfo");
		}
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

	public void setupLogin() {
		backBt = (BackImageButton) findViewById(R.id.report_back_ibtn);
		backBt.setOnClickListener(this);
		comfirmBt = (TextView) findViewById(R.id.report_confirm_bt);
		comfirmBt.setOnClickListener(this);
		// Field numbers are offset by one from the layout ids: reason1 is bound to
		// report_reason_2, up to reason4 on report_reason_5.
		reason1 = (LinearLayout) findViewById(R.id.report_reason_2_layout);
		reason1.setOnClickListener(this);
		reason1Tick = (ImageView) findViewById(R.id.report_reason_2_tick);
		reason2 = (LinearLayout) findViewById(R.id.report_reason_3_layout);
		reason2.setOnClickListener(this);
		reason2Tick = (ImageView) findViewById(R.id.report_reason_3_tick);
		reason3 = (LinearLayout) findViewById(R.id.report_reason_4_layout);
		reason3.setOnClickListener(this);
		reason3Tick = (ImageView)findViewById(R.id.report_reason_4_tick);
		reason4= (LinearLayout)findViewById(R.id.report_reason_5_layout);
		reason4.setOnClickListener(this);
		reason4Tick = (ImageView)findViewById(R.id.report_reason_5_tick);
		detailsEt = (EditText)findViewById(R.id.report_details_et);
		numberTv = (TextView)findViewById(R.id.report_et_number_tv);
		// Shows 50 minus the current length, for example 50 for an empty box and 38 after 12
		// characters; afterTextChanged keeps it updated.
		numberTv.setText("" + (50 - detailsEt.getText().length()));
		detailsEt.addTextChangedListener(this);
	}
	
	@Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
         
    }

    @Override
    public void afterTextChanged(Editable s) {
        numberTv.setText("" + (50 - detailsEt.getText().length()));
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Hides all four ticks first so at most one ends up visible. It then records the type string
	 * and returns mode so onClick can store it. A mode outside 1 to 4 leaves every tick hidden and
	 * keeps the previous type.
	 */
	public int tickOff(int mode){
		reason1Tick.setVisibility(View.GONE);
		reason2Tick.setVisibility(View.GONE);
		reason3Tick.setVisibility(View.GONE);
		reason4Tick.setVisibility(View.GONE);
		switch(mode){
		case 1:
			reason1Tick.setVisibility(View.VISIBLE);
			tipDetailsType = "eryi";
			break;
		case 2:
			reason2Tick.setVisibility(View.VISIBLE);
			tipDetailsType = "laji";
			break;
		case 3:
			reason3Tick.setVisibility(View.VISIBLE);
			tipDetailsType = "shehuang";
			break;
		case 4:
			reason4Tick.setVisibility(View.VISIBLE);
			tipDetailsType = "weifa";
			break;
		}
		return mode;
	}
	

	
	/**
	 * 发起举报
	 *
	 */
	private class ReportDeleteTask extends AsyncTask{
		
		private TipExecutor tipExecutor;
		private TipAddRequest tipAddRequest;
		private CommonResponse commonResponse;
		
		public ReportDeleteTask() {
			tipExecutor = new TipExecutor("http://api.server.example/");
			tipAddRequest = new TipAddRequest();
		}

		@Override
		protected Object doInBackground(Object... params) {
		
			// Runs on a background thread; tipAddInfo must be non-null, since every field but the
			// user id comes from it.
			tipAddRequest.setUserId(Utils.getUserId(ReportActivity.this));
			tipAddRequest.setTipUserId(tipAddInfo.getTipUserId());
			tipAddRequest.setTipThemeId(tipAddInfo.getTipThemeId());
			tipAddRequest.setTipResourceId(tipAddInfo.getTipResourceId());
			tipAddRequest.setTipDetail(tipAddInfo.getTipDetail());
			tipAddRequest.setTipType(tipAddInfo.getTipType());
			// An exception leaves commonResponse null, which onPostExecute reports as a failure.
			try {
				commonResponse = tipExecutor.add(tipAddRequest);		
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);			
			// Runs on the main thread, so it can show a toast and finish directly.
			if(commonResponse != null && commonResponse.getMeta().getCode() == 0){
				Toast.makeText(ReportActivity.this,"举报申请已提交", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(ReportActivity.this,"举报申请提交失败", Toast.LENGTH_SHORT).show();
			}			
		}		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.report_reason_2_layout:
			// Tapping the reason that is already selected skips tickOff.
			if(selectedReason!=1){
				selectedReason = tickOff(1);
			}
			break;		
		case R.id.report_reason_3_layout:
			if(selectedReason!=2){
			selectedReason = tickOff(2);
			}
			break;
		case R.id.report_reason_4_layout:
			if(selectedReason!=3){
			selectedReason = tickOff(3);
			}
			break;
		case R.id.report_reason_5_layout:
			if(selectedReason!=4){
			selectedReason = tickOff(4);
			}
			break;
		case R.id.report_confirm_bt:
			// The detail is sent as type, a hyphen, then the trimmed text; for example, an empty
			// box with the second reason gives "laji-".
			tipAddInfo.setTipDetail(tipDetailsType+"-"+detailsEt.getText().toString().trim());
			reportDeleteTask = new ReportDeleteTask();
			reportDeleteTask.execute();
			break;
		case R.id.report_back_ibtn:
			finish();
			break;
	}
	
   }
 }

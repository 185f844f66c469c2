/*
 * Android screen where the user picks one of five reasons, optionally adds up to a counted 50
 * characters of detail, and submits a deletion request about the item described by the TipAddInfo
 * passed in the launching intent. onCreate binds the views through setupLogin and reads that
 * extra. Reason-row clicks go through tickOff, which shows a single tick and sets the reason code,
 * while afterTextChanged keeps the remaining-character counter current. Confirm writes
 * "code-detail" into the shared tipAddInfo and starts ReportDeleteTask, which sends it from a
 * background thread and then either closes the screen or reports failure.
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

/**
 * 删除申请
 *
 */
public class DeleteActivity extends Activity implements View.OnClickListener,TextWatcher {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete);
        
        // Kept in a field so onTouchEvent can hide the soft keyboard without looking the service
        // up on every touch.
        manager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        setupLogin();
        
        if(getIntent()!=null){
        	// Read after setupLogin; this object is later mutated on confirm and read by
        	// ReportDeleteTask, so it is the state shared between the UI and the background
        	// request.
        	tipAddInfo = (TipAddInfo) getIntent().getSerializableExtra("TipAddInfo");
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches not consumed by child views reach here, so tapping empty space dismisses
        // the keyboard; HIDE_NOT_ALWAYS leaves a keyboard that was shown explicitly by the user.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.getCurrentFocus() != null) {
                if (this.getCurrentFocus().getWindowToken() != null) {
                    manager.hideSoftInputFromWindow(this.getCurrentFocus()
                            .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.onTouchEvent(event);
    }
    
	@Override
    protected void onResume() {
        super.onResume();
        // Push and analytics resume hooks, paired with the matching pause calls in onPause.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    private BackImageButton backBt;
    
    private TextView comfirmBt;
    
    private LinearLayout reason1;
    private ImageView reason1Tick;
    
    private LinearLayout reason2;
    private ImageView reason2Tick;
    
    private LinearLayout reason3;
    private ImageView reason3Tick;
    
    private LinearLayout reason4;
    private ImageView reason4Tick;
    
    private LinearLayout reason5;
    private ImageView reason5Tick;

    private EditText detailsEt;
    private TextView numberTv;
    
    /**
     * Used unchanged if the user never taps a reason, so a submit with no visible tick still sends
     * the code that reason 2 sets.
     */
    private String tipDetailsType = "eryi";
    
    private InputMethodManager manager;
    
    /**
     * 0 means no row has been tapped yet; otherwise it holds 1 to 5, matching the tickOff case
     * that last ran.
     */
    private int selectedReason=0;
    
    /**
     * Kept so onClick can ignore confirm taps while an earlier request is still pending or
     * running.
     */
    private ReportDeleteTask reportDeleteTask;
    private TipAddInfo tipAddInfo;
    
    /**
     * 初始化删除申请界面控件
     */
    public void setupLogin() {
        backBt = (BackImageButton) findViewById(R.id.delete_back_ibtn);
        backBt.setOnClickListener(this);

        comfirmBt = (TextView) findViewById(R.id.delete_confirm_bt);
        comfirmBt.setOnClickListener(this);
        
        reason1 = (LinearLayout) findViewById(R.id.delete_reason_1_layout);
        reason1.setOnClickListener(this);
        reason1Tick = (ImageView)findViewById(R.id.delete_reason_1_tick);
        
        reason2 = (LinearLayout) findViewById(R.id.delete_reason_2_layout);
        reason2.setOnClickListener(this);
        reason2Tick = (ImageView)findViewById(R.id.delete_reason_2_tick);
        
        reason3 = (LinearLayout) findViewById(R.id.delete_reason_3_layout);
        reason3.setOnClickListener(this);
        reason3Tick = (ImageView)findViewById(R.id.delete_reason_3_tick);
        
        reason4 = (LinearLayout) findViewById(R.id.delete_reason_4_layout);
        reason4.setOnClickListener(this);
        reason4Tick = (ImageView)findViewById(R.id.delete_reason_4_tick);

        reason5 = (LinearLayout) findViewById(R.id.delete_reason_5_layout);
        reason5.setOnClickListener(this);
        reason5Tick = (ImageView)findViewById(R.id.delete_reason_5_tick);

        detailsEt = (EditText) findViewById(R.id.delete_details_et);
        
        numberTv = (TextView)findViewById(R.id.delete_et_number_tv);
        // Shows how many of 50 characters remain, e.g. 12 characters typed displays 38; set once
        // here because the watcher only fires on later edits.
        numberTv.setText(""+(50 - detailsEt.getText().length()));
        detailsEt.addTextChangedListener(this);//注册字数监听
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Recomputed after every edit, including pastes and deletions, using the same 50-character
		// budget as setupLogin.
		numberTv.setText(""+(50 - detailsEt.getText().length()));
		
	}
    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly, and returning true marks the event as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Hides all five ticks first so at most one is visible, then shows the chosen one and sets its
     * reason code; a value outside 1 to 5 hides every tick and keeps the previous code. Returns
     * its argument so callers can store it in selectedReason.
     */
    public int tickOff(int i){
    	reason1Tick.setVisibility(View.GONE);
    	reason2Tick.setVisibility(View.GONE);
    	reason3Tick.setVisibility(View.GONE);
    	reason4Tick.setVisibility(View.GONE);
    	reason5Tick.setVisibility(View.GONE);
    	
    	switch(i){
		case 1:
			reason1Tick.setVisibility(View.VISIBLE);
			tipDetailsType = "paoti";
			break;
		case 2:
			reason2Tick.setVisibility(View.VISIBLE);
			tipDetailsType = "eryi";
			break;
		case 3:
			reason3Tick.setVisibility(View.VISIBLE);
			tipDetailsType = "laji";
			break;
		case 4:
			reason4Tick.setVisibility(View.VISIBLE);
			tipDetailsType = "shehuang";
			break;
		case 5:
			reason5Tick.setVisibility(View.VISIBLE);
			tipDetailsType = "weifa";
			break;
    	}
    	return i;
    }

    /**
     * 点击事件处理
     */
    public void onClick(View view) {
    	
        switch (view.getId()) {
            // 返回
        	case R.id.delete_back_ibtn:
            	this.finish();
                break;
            case R.id.delete_reason_1_layout:
            	// Tapping the row already selected does nothing, avoiding a redundant
            	// hide-and-show.
            	if(selectedReason!=1)
            		selectedReason = tickOff(1);
            	break;
            case R.id.delete_reason_2_layout:
            	if(selectedReason!=2)
            		selectedReason = tickOff(2);
            	break;
            case R.id.delete_reason_3_layout:
            	if(selectedReason!=3)
            		selectedReason = tickOff(3);
            	break;
            case R.id.delete_reason_4_layout:
            	if(selectedReason!=4)
            		selectedReason = tickOff(4);
            	break;
            case R.id.delete_reason_5_layout:
            	if(selectedReason!=5)
            		selectedReason = tickOff(5);
            	break;
            	
            case R.id.delete_confirm_bt:
            	//提交申请
            	if (reportDeleteTask != null && reportDeleteTask.getStatus() != AsyncTask.Status.FINISHED)
            		break;
            	// Joins code and trimmed text, e.g. reason 3 with "  spam " gives "laji-spam", and
            	// empty text gives "laji-".
            	tipAddInfo.setTipDetail(tipDetailsType + "-" + detailsEt.getText().toString().trim());
            	
            	// Each confirm made while no task is running creates and runs a new task, sending one request.
            	reportDeleteTask = new ReportDeleteTask();
            	reportDeleteTask.execute();
                break;
            default:
                break;
        }
    }
    
    private class ReportDeleteTask extends AsyncTask {
    	/**
    	 * Each task builds its own executor and request, so no request object is reused between
    	 * submissions.
    	 */
    	private TipExecutor tipExecutor = new TipExecutor("http://api.service.example/");
    	private CommonResponse commonResponse;
    	private TipAddRequest tipAddRequest = new TipAddRequest();
    	
    	public ReportDeleteTask() {}
    	
		@Override
		protected Object doInBackground(Object... params) {
			// Fields are copied here, on the background thread, from tipAddInfo as it stood when
			// confirm was tapped, including the detail string set just before execute.
			tipAddRequest.setUserId(Utils.getUserId(DeleteActivity.this));
			tipAddRequest.setTipUserId(tipAddInfo.getTipUserId());
			tipAddRequest.setTipThemeId(tipAddInfo.getTipThemeId());
			tipAddRequest.setTipResourceId(tipAddInfo.getTipResourceId());
			tipAddRequest.setTipDetail(tipAddInfo.getTipDetail());
			tipAddRequest.setTipType(tipAddInfo.getTipType());
			
			// Any exception is only printed, leaving commonResponse null, which onPostExecute
			// treats as failure.
			try {
				commonResponse = tipExecutor.add(tipAddRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object o){
			super.onPostExecute(o);
			// Meta code 0 counts as success: show a confirmation and close. Any other code or a
			// missing response shows a failure toast and keeps the screen open; the task has then
			// finished, so another confirm tap can start a new one.
			if(commonResponse!=null && commonResponse.getMeta().getCode() == 0){
				Toast.makeText(DeleteActivity.this, "删除申请已提交", Toast.LENGTH_SHORT).show();
				DeleteActivity.this.finish();
			}else{
				Toast.makeText(DeleteActivity.this, "删除申请提交失败", Toast.LENGTH_SHORT).show();
			}
		}
    }
}

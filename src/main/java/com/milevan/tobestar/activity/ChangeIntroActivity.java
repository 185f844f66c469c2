/*
 * Edits the user's sign text, prefilled from the launching intent's "signText" extra, with a
 * counter showing how many of 30 characters remain. A TextWatcher recomputes the counter after
 * each edit. Tapping save runs EditIntroTask, which sends the user id and the text in the
 * background. On a zero response code it hands the text back under "introText" with result code
 * 256 and closes; otherwise it shows a failure toast.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.UserExecutor;
import com.milevan.tobestar.api.model.request.UserEditSignTextRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class ChangeIntroActivity extends Activity implements View.OnClickListener,TextWatcher {

    private static String TAG = "com.milevan.todaystar.activity.IntroActivity";

    private EditText introEditText;
    private TextView introNumberText;
    private Button backButton;
    private Button saveButton;
    private Intent backUserInfoActivityIntent;
    private EditIntroTask editIntroTask;
    private String signTextStr;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_intro);
        // A missing extra yields null. setText then shows an empty field, and the counter starts
        // at 30.
        signTextStr = this.getIntent().getStringExtra("signText");
        setupView();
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
    
    private void setupView(){
    	backButton = (Button)findViewById(R.id.intro_back_button);
    	backButton.setOnClickListener(this);
    	saveButton = (Button)findViewById(R.id.intro_save_button);
    	saveButton.setOnClickListener(this);
    	introEditText = (EditText)findViewById(R.id.intro_et);
    	introEditText.setText(signTextStr);
    	introNumberText = (TextView)findViewById(R.id.intro_number_text);
    	// The counter is 30 minus the length, so a 7-character sign text shows "23".
    	introNumberText.setText(""+(30 - introEditText.getText().length()));
    	// The watcher is added only after the prefill, so that initial text is counted by the line
    	// above rather than by afterTextChanged.
    	introEditText.addTextChangedListener(this);
    }

	@Override
	public void afterTextChanged(Editable s) {
		introNumberText.setText(""+(30 - introEditText.getText().length()));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.intro_back_button:
			finish();
			break;
		case R.id.intro_save_button:
			// A fresh task is created per tap, because an AsyncTask can run only once.
			editIntroTask = new EditIntroTask();
			editIntroTask.execute();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	/**
	 * The response field is written in doInBackground on a worker thread and read in onPostExecute
	 * on the UI thread.
	 */
	private class EditIntroTask extends AsyncTask{
		
		private UserExecutor userExecutor;
		private UserEditSignTextRequest userEditSignTextRequest;
		private CommonResponse commonResponse;
		
	
		public EditIntroTask(){
			userExecutor = new UserExecutor("http://api.app.example/");
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			
			userEditSignTextRequest = new UserEditSignTextRequest();
			userEditSignTextRequest.setUserId(Utils.getUserId(ChangeIntroActivity.this));
			userEditSignTextRequest.setSignText(introEditText.getText().toString());
			try {
				// If the call throws, commonResponse stays null and the result step reports
				// failure.
				commonResponse = userExecutor.editSignText(userEditSignTextRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Only a non-null response with meta code 0 counts as saved. Anything else shows the
			// failure toast and leaves the screen open.
			if(commonResponse != null && commonResponse.getMeta().getCode() == 0){
				Toast.makeText(ChangeIntroActivity.this,"信息修改成功",
						Toast.LENGTH_SHORT).show();
				backUserInfoActivityIntent = ChangeIntroActivity.this.getIntent();
				// The text is returned under "introText", not the "signText" key it was read from,
				// so the caller must read that key.
				backUserInfoActivityIntent.putExtra("introText", introEditText.getText().toString());
				// The caller gets 256 as the result code together with the reused launching
				// intent.
				setResult(256, backUserInfoActivityIntent);
				ChangeIntroActivity.this.finish();
			}else{
				Toast.makeText(ChangeIntroActivity.this,"信息修改失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}

/*
 * Edits the user's contact text, prefilled from the launching intent's "contactText" extra, with a
 * counter showing how many of 30 characters remain. A TextWatcher keeps the counter in step with
 * the field. Tapping save runs EditContactTask, which sends the user id and the field's text in
 * the background. On a zero response code it returns the new text to the caller as the activity
 * result and closes; otherwise it shows a failure toast and stays open.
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
import com.milevan.tobestar.api.model.request.UserEditContactRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class ChangeContactActivity extends Activity implements View.OnClickListener,TextWatcher {

    private static String TAG = "com.milevan.todaystar.activity.ContactActivity";

    private EditText contactEditText;
    private TextView contactNumberText;
    private Button backButton;
    private Button saveButton;
    private Intent backUserInfoActivityIntent;
    private EditContactTask editContactTask;
    
    private String contactTextStr;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_contact);
        // getStringExtra gives null when the extra is absent. setText(null) then leaves the field
        // empty, and the counter starts at 30.
        contactTextStr = this.getIntent().getStringExtra("contactText");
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
    	backButton = (Button)findViewById(R.id.contact_back_button);
    	backButton.setOnClickListener(this);
    	saveButton = (Button)findViewById(R.id.contact_save_button);
    	saveButton.setOnClickListener(this);
    	contactEditText = (EditText)findViewById(R.id.contact_et);
    	contactEditText.setText(contactTextStr);
    	contactNumberText = (TextView)findViewById(R.id.contact_number_text);
    	// The remaining count is 30 minus the current length, so a 12-character contact shows
    	// "18".
    	contactNumberText.setText(""+(30 - contactEditText.getText().length()));
    	// The watcher is registered after the prefill, so the line above counts the initial text
    	// and afterTextChanged handles every later edit.
    	contactEditText.addTextChangedListener(this);
    }

	@Override
	public void afterTextChanged(Editable s) {
		contactNumberText.setText(""+(30 - contactEditText.getText().length()));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_back_button:
			finish();
			break;
		case R.id.contact_save_button:
			// Each tap creates a new task, because an AsyncTask instance can be executed only
			// once.
			editContactTask = new EditContactTask();
			editContactTask.execute();
		default:
			break;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	/**
	 * The fields carry the response from doInBackground, which runs on a worker thread, to
	 * onPostExecute, which runs on the UI thread.
	 */
	private class EditContactTask extends AsyncTask{
		
		private UserExecutor userExecutor;
		private UserEditContactRequest userEditContactRequest;
		private CommonResponse commonResponse;
		
	
		public EditContactTask(){
			userExecutor = new UserExecutor("http://api.app.example/");
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			
			userEditContactRequest = new UserEditContactRequest();
			userEditContactRequest.setUserId(Utils.getUserId(ChangeContactActivity.this));
			userEditContactRequest.setContact(contactEditText.getText().toString());
			try {
				// A thrown exception leaves commonResponse null, which onPostExecute treats as
				// failure.
				commonResponse = userExecutor.editContact(userEditContactRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Success requires a response whose meta code is 0. A null response or any other code
			// shows the failure toast and keeps the screen open.
			if(commonResponse != null && commonResponse.getMeta().getCode() == 0){
				Toast.makeText(ChangeContactActivity.this,"信息修改成功",
						Toast.LENGTH_SHORT).show();
				// The launching intent is reused as the result data, so its other extras go back
				// along with the updated "contactText".
				backUserInfoActivityIntent = ChangeContactActivity.this.getIntent();
				backUserInfoActivityIntent.putExtra("contactText", contactEditText.getText().toString());
				// The caller receives 131072 as the result code in onActivityResult alongside the
				// returned intent.
				setResult(131072, backUserInfoActivityIntent);
				ChangeContactActivity.this.finish();
			}else{
				Toast.makeText(ChangeContactActivity.this,"信息修改失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}

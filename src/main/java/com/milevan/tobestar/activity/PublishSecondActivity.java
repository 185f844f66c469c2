/*
 * Second step of publishing or editing a theme. It reads a serialized UploadThemeInfo from the
 * launching intent and shows its name, question and answer. The user then picks a part count on a
 * discrete seek bar and two options on radio groups, and the listeners write each choice straight
 * into that shared object. On release the text fields are copied in and an empty name is rejected.
 * A new theme is then handed to UploadThemeService and the screen closes at once, while an edit
 * runs ThemeEditTask and closes only when the server returns code 0.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.ThemeExecutor;
import com.milevan.tobestar.api.model.request.ThemeEditRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.discreteseekbar.DiscreteSeekBar;
import com.milevan.tobestar.entity.UploadThemeInfo;
import com.milevan.tobestar.service.UploadThemeService;
import com.milevan.tobestar.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class PublishSecondActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout backBt;
	private TextView releaseBt;
	private EditText themeEt;
	private EditText questionEt;
	private EditText answerEt;
	private RadioGroup openLevelRg;
	private RadioGroup openMapRg;
	/**
	 * Pre-incremented on each tap of needpwBt, so the first tap gives 2 (even) and opens the
	 * question/answer layout, the next gives 3 and closes it again.
	 */
	private int count = 1;
	private UploadThemeInfo uploadThemeInfo;
	private InputMethodManager manager;
	private LinearLayout qaLayout;
	private ImageButton needpwBt;
	private DiscreteSeekBar discreteSeekBar;
	/**
	 * Read once in onCreate; it decides whether release starts the upload service or the edit
	 * task, and whether the edit section is shown.
	 */
	private Boolean isThemeEdit = false;
	private LinearLayout publishsecondedit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_second);
		manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if (getIntent()!=null) {
			isThemeEdit = getIntent().getBooleanExtra("isThemeEdit", false);
			
			uploadThemeInfo = (UploadThemeInfo) getIntent().getSerializableExtra("UploadThemeInfo");
			// A part quantity of 0 is treated as unset and replaced by 12, so the seek bar never
			// starts at zero for a fresh theme.
			if (uploadThemeInfo.getPartQuantity() == 0) {
				uploadThemeInfo.setPartQuantity(12);
			}

		}
		// Must run after uploadThemeInfo is read, because setupLogin fills the fields and seek bar
		// from it.
		setupLogin();
	}

	@Override
	public  boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Hides the keyboard on touch-down outside the fields; the focus and window token
			// checks skip the call when nothing focused is attached to a window.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				 manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 友盟统计
	 */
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

	/**
	 * Binds views and listeners; every listener writes into uploadThemeInfo, so release uses the
	 * choices made here without reading the seek bar or radio groups again.
	 */
	public void setupLogin(){

		backBt = (LinearLayout) findViewById(R.id.publish_second_back);
		backBt.setOnClickListener(this);
		
		releaseBt = (TextView) findViewById(R.id.publish_second_release);
		releaseBt.setOnClickListener(this);
		
		needpwBt = (ImageButton)findViewById(R.id.publish_second_needpw_bt);
		needpwBt.setOnClickListener(this);
		
		themeEt = (EditText) findViewById(R.id.publish_second_theme_et);
		themeEt.setText(uploadThemeInfo.getThemeName());
		
		questionEt = (EditText) findViewById(R.id.publish_second_question_et);
		// A null question or answer becomes empty text, so the fields start blank instead of
		// showing nothing set.
		questionEt.setText(uploadThemeInfo.getPartQuestion() == null ? "" : uploadThemeInfo.getPartQuestion());
		
		answerEt = (EditText) findViewById(R.id.publish_second_answer_et);
		answerEt.setText(uploadThemeInfo.getPartAnswer() != null ? uploadThemeInfo.getPartAnswer() : "");
	
		publishsecondedit = (LinearLayout)findViewById(R.id.publish_second_edit);
		// In edit mode the publish_second_edit section is hidden, leaving only the fields that
		// ThemeEditTask actually sends.
		if (isThemeEdit) {
			publishsecondedit.setVisibility(View.GONE);
		}
		
		discreteSeekBar = (DiscreteSeekBar)findViewById(R.id.discrete);
		discreteSeekBar.setProgress(uploadThemeInfo != null ? uploadThemeInfo.getPartQuantity() : 12);
		discreteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			
			// Only the end of a drag commits a value; onProgressChanged ignores intermediate
			// values, so the stored quantity changes once per drag.
			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
				uploadThemeInfo.setPartQuantity(seekBar.getProgress());
			}
			
			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
				
			}
		});
		
		openLevelRg = (RadioGroup) findViewById(R.id.publish_second_openlevel_rg);
		openLevelRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The level is chosen by comparing the trimmed label of the checked button: the
				// first label maps to 0, the second to 1, the third to 2. A label matching none of
				// them leaves the level as it was.
				RadioButton radioButton = (RadioButton) PublishSecondActivity.this.findViewById(group
						.getCheckedRadioButtonId());
				if (radioButton.getText().toString().trim().equals("所有人(默认)")) {
					uploadThemeInfo.setOpenLevel(0);
				}else if (radioButton.getText().toString().trim().equals("关注我的")) {
					uploadThemeInfo.setOpenLevel(1);
				}else if (radioButton.getText().toString().trim().equals("仅自己")) {
					uploadThemeInfo.setOpenLevel(2);
				}
			}
		});
		
		openMapRg = (RadioGroup) findViewById(R.id.publish_second_openmap_rg);
		openMapRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Same label matching as the open level: the first label gives 0, the second gives
				// 1, and any other leaves the value unchanged.
				RadioButton radioButton = (RadioButton) PublishSecondActivity.this.findViewById(group
						.getCheckedRadioButtonId());
				if (radioButton.getText().toString().trim().equals("可以(默认)")) {
					uploadThemeInfo.setOpenMap(0);
				}else if (radioButton.getText().toString().trim().equals("不可以")) {
					uploadThemeInfo.setOpenMap(1);
				}
			}
		});
		
		qaLayout = (LinearLayout) findViewById(R.id.publish_second_question_answer_layout);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key returns result code 32 to the caller before finishing, whereas the
		// on-screen back button only finishes and sets no result.
		if(keyCode== KeyEvent.KEYCODE_BACK){
			setResult(32, new Intent(this, PublishSecondActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public void needPassword(int count){
			// The parity of count picks the state: even shows the question/answer layout with the
			// up arrow, odd hides it with the down arrow.
			if ((count)%2 == 0) {
				needpwBt.setBackgroundResource(R.drawable.icon_top_arrow);
				qaLayout.setVisibility(View.VISIBLE);
			}else {
				needpwBt.setBackgroundResource(R.drawable.icon_bottom_arrow);
				qaLayout.setVisibility(View.GONE);
			}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.publish_second_back:
			finish();
			break;
			
		case R.id.publish_second_release:
			// Trimmed text is copied in before validation, so both the upload and edit paths send
			// the latest input.
			uploadThemeInfo.setThemeName(themeEt.getText().toString().trim());
			uploadThemeInfo.setPartQuestion(questionEt.getText().toString().trim());
			uploadThemeInfo.setPartAnswer(answerEt.getText().toString().trim());
			uploadThemeInfo.setUserId(Utils.getUserId(PublishSecondActivity.this));
			// Only the theme name is required; an empty question or answer passes through as an
			// empty string.
			if (uploadThemeInfo.getThemeName().equals("")) {
				Toast.makeText(this, "主题不能为空", Toast.LENGTH_SHORT).show();
			}else {
				if (!isThemeEdit) {
					// For a new theme the whole object goes to the service in the intent, and the
					// activity closes without waiting for the upload.
					Intent service = new Intent(this,UploadThemeService.class);
					service.putExtra("UploadThemeInfo",uploadThemeInfo);
					startService(service);
					finish();
				}else {
					new ThemeEditTask().execute();
				}
			}
			break;
			
		case R.id.publish_second_needpw_bt:
			needPassword(++count);
			break;
		default:
			break;
		}
	}
	/**
	 * Builds a ThemeEditRequest from the name, id, part quantity, question and answer in the
	 * background and sends it. Open level and map choices are not part of this request. Any
	 * exception is printed and leaves the response null, which onPostExecute reports on the UI
	 * thread.
	 */
	private class ThemeEditTask extends AsyncTask {

		private ThemeExecutor themeExecutor;
		private CommonResponse themeEditResponse;
		private ThemeEditRequest themeEditRequest;

		public ThemeEditTask() {
			themeExecutor = new ThemeExecutor("http://api.app.example/");
			themeEditRequest = new ThemeEditRequest();
		}
		@Override
		protected Object doInBackground(Object... params) {
			themeEditRequest.setThemeName(uploadThemeInfo.getThemeName());
			themeEditRequest.setThemeId(uploadThemeInfo.getThemeId());
			themeEditRequest.setPartQuantity(uploadThemeInfo.getPartQuantity());
			themeEditRequest.setPartAnswer(uploadThemeInfo.getPartAnswer());
			themeEditRequest.setPartQuestion(uploadThemeInfo.getPartQuestion());
			try {
				themeEditResponse = themeExecutor.edit(themeEditRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null response (the call threw) shows the failure toast. Meta code 0 shows success
			// and closes. Any other code shows the server's message and keeps the screen open for
			// another try.
			if (themeEditResponse != null) {
				if (themeEditResponse.getMeta().getCode() == 0) {
					Toast.makeText(PublishSecondActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					finish();
				}else {
					Toast.makeText(PublishSecondActivity.this, themeEditResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(PublishSecondActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}

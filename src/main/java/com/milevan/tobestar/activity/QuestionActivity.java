/*
 * Gates a theme's publish flow behind that theme's question. It shows the question from the
 * ThemeInfo extra and compares the typed answer with the stored one. On a match it opens
 * PublishFirstActivity with the theme id, name and shot duration, then closes. Otherwise it shows
 * a wrong-answer notice and stays open.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.model.entity.ThemeInfo;
import com.umeng.analytics.MobclickAgent;

public class QuestionActivity extends Activity implements View.OnClickListener {
	private LinearLayout endButton;
	private TextView questiontv;
	private int themeId;
	private EditText answeret;
	private Button feedbackSubmitButton;
	private TextView noticetv;
	private ThemeInfo themeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		// Defaults to 0 when the extra is absent; the value is passed on unchanged to the publish
		// screen.
		themeId = getIntent().getIntExtra("themeId", 0);
		themeInfo = (ThemeInfo) getIntent().getSerializableExtra("ThemeInfo");
		setupView();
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


	private void setupView(){
		endButton = (LinearLayout)findViewById(R.id.feedback_end_bt);
		endButton.setOnClickListener(this);
		questiontv = (TextView)findViewById(R.id.question_tv);
		noticetv = (TextView) findViewById(R.id.notice_tv);
		answeret = (EditText) findViewById(R.id.answer_et);
		feedbackSubmitButton = (Button)findViewById(R.id.feedback_submit_bt);
		feedbackSubmitButton.setOnClickListener(this);

		questiontv.setText("问." + themeInfo.getThemeSimpleInfo().getPartQuestion());


	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.feedback_end_bt:
			finish();
			break;
		case R.id.feedback_submit_bt:

			// The comparison is exact and case-sensitive with no trimming, so an answer typed with
			// an extra space does not match.
			if (answeret.getText().toString().equals(themeInfo.getThemeSimpleInfo().getPartAnswer())) {
				noticetv.setText("回答正确");
				Intent intent2 = new Intent(this, PublishFirstActivity.class);
				intent2.putExtra("themeId", themeId);
				intent2.putExtra("themename", themeInfo.getThemeSimpleInfo().getThemeName());
				intent2.putExtra("shotDuration", themeInfo.getThemeSimpleInfo().getShotDuration());
				startActivity(intent2);
				// Finishing after the start means going back from the publish screen does not
				// return to this question.
				finish();
			}else {
				noticetv.setText("回答错误哦");
			}
			
			break;

		default:
			break;
		}
	}

}

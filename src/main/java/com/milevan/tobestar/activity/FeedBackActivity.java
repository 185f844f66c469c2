/*
 * Shows a feedback form and submits its text to a remote suggestion service. The submit button
 * rejects input that is blank after trimming; otherwise it starts a FeedBackInfoTask and closes
 * the activity at once, without waiting for the result. The task builds the request in the
 * background from the typed text plus user id, version code, channel meta-data and platform, keeps
 * the response in a field, and then shows a success or failure toast on the main thread.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.CommonExecutor;
import com.milevan.tobestar.api.model.request.CommonAddSuggestionRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.util.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈页面：包含结束按钮以及输入反馈意见的文本框，和提交按钮
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {
	private Button feedbackSubmitButton; // 提交按钮
	private LinearLayout endButton; // 结束按钮
	private EditText feedbackContentEditText; // 输入反馈内容的编辑框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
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

	/**
	 * Needs setContentView to have run first, or the lookups find no views; every click, including
	 * ones on the edit box, is routed to onClick.
	 */
	private void setupView() {
		endButton = (LinearLayout) findViewById(R.id.feedback_end_bt);
		endButton.setOnClickListener(this);

		feedbackContentEditText = (EditText) findViewById(R.id.feedback_content_et);
		feedbackContentEditText.setOnClickListener(this);

		feedbackSubmitButton = (Button) findViewById(R.id.feedback_submit_bt);
		feedbackSubmitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 点击提交和关闭两个按钮时，执行相应的操作
		switch (v.getId()) {
		case R.id.feedback_submit_bt: // 提交按钮相应操作
			// Trimming makes whitespace-only input count as empty, so "   " shows the warning and
			// sends nothing.
			if (feedbackContentEditText.getText().toString().trim().equals("")) {
				Toast.makeText(this, "意见反馈不能为空，请重新确认。",
						Toast.LENGTH_SHORT).show();
			} else {
				feedBackInfoTask = new FeedBackInfoTask();
				feedBackInfoTask.execute();
				// Runs right after execute, so the task and its result toast still use this
				// activity as their context after the screen has closed.
				finish();
			}
			break;
		case R.id.feedback_end_bt:
			finish();
			break;
		default:
			break;
		}
	}

	private FeedBackInfoTask feedBackInfoTask;

	/**
	 * The response is stored in a field so that onPostExecute, on the main thread, can read what
	 * doInBackground received.
	 */
	private class FeedBackInfoTask extends AsyncTask {
		private CommonExecutor commonExecutor = new CommonExecutor(
				"http://service.example/");
		private CommonAddSuggestionRequest commonAddSuggestionRequest = new CommonAddSuggestionRequest();
		private CommonResponse commonResponse;

		@Override
		protected Object doInBackground(Object[] params) {
			commonAddSuggestionRequest.setUserId(Utils
					.getUserId(FeedBackActivity.this));
			commonAddSuggestionRequest.setContent(feedbackContentEditText
					.getText() + "");
			commonAddSuggestionRequest.setAppVersion(Utils
					.getVersionCode(FeedBackActivity.this));
			commonAddSuggestionRequest.setChannelCode(Utils.getMetaData(
					"UMENG_CHANNEL", FeedBackActivity.this));
			commonAddSuggestionRequest.setPlatform("android");

			try {
				commonResponse = commonExecutor
						.addSuggestion(commonAddSuggestionRequest);
			} catch (Exception e) {
				// Any exception leaves commonResponse null, which onPostExecute reports with the
				// generic failure toast.
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (commonResponse != null) {
				// Meta code 0 means success; any other code shows the server's message inside the
				// failure toast.
				if (commonResponse.getMeta().getCode() == 0) {
					Toast.makeText(FeedBackActivity.this,
							"您的宝贵意见已经成功反馈，我们将尽快为您处理。",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							FeedBackActivity.this,
							"意见反馈异常 ( "
									+ commonResponse.getMeta().getMessage() + ")",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(FeedBackActivity.this, "意见反馈异常",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}

/*
 * Shows one of two fixed texts picked by the "flag" extra, sets a matching title, and closes when
 * the back button is tapped.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milevan.tobestar.R;

/**
 * 协议页面：flag 为 "1" 时显示用户协议，为 "2" 时显示隐私政策
 */
public class AgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		// Any flag other than "2", a missing one included, falls through to the user agreement.
		boolean isPrivacy = "2".equals(getIntent().getStringExtra("flag"));
		((TextView) findViewById(R.id.screen_title)).setText(isPrivacy ? "隐私政策" : "用户协议");
		((TextView) findViewById(R.id.agreement_text)).setText(
				isPrivacy ? R.string.screen_privacy_policy : R.string.screen_user_agreement);
		findViewById(R.id.screen_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

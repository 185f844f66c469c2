/*
 * Displays a user's value statistics, which the caller passes as a serialized UserCountInfo under
 * the extra "value". setupLogin runs once from onCreate; it binds the text views and formats each
 * count through Utils helpers. The back button only finishes the screen.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.model.entity.UserCountInfo;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人价值
 *
 */
public class ValueActivity extends Activity implements View.OnClickListener{

	private BackImageButton backBt;
	
	private UserCountInfo userCountInfo;
	
	private TextView priceTv,worksTv,dbTv,fansTv,thumbTv,lookTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_value);
		setupLogin();
		
	}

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
	 * Must run after setContentView, because every findViewById here reads from that layout.
	 */
	public void setupLogin(){
		backBt = (BackImageButton) findViewById(R.id.value_back_ibtn);
		backBt.setOnClickListener(this);
		
		priceTv = (TextView) findViewById(R.id.value_price_tv);
		worksTv = (TextView) findViewById(R.id.value_works_tv);
		dbTv = (TextView) findViewById(R.id.value_db_tv);
		fansTv = (TextView) findViewById(R.id.value_fans_tv);
		thumbTv = (TextView) findViewById(R.id.value_thumb_tv);
		lookTv = (TextView) findViewById(R.id.value_look_tv);

		if(getIntent()!=null){
			userCountInfo = (UserCountInfo) getIntent().getSerializableExtra("value");
			// Price goes through IntToStringPrice and the fan, like and view counts through
			// IntToStringThumb. The video count is shown unformatted by prefixing an empty string.
			priceTv.setText(Utils.IntToStringPrice(userCountInfo.getSocialStatusVal()));
			worksTv.setText(""+userCountInfo.getVedioCount());
			fansTv.setText(Utils.IntToStringThumb(userCountInfo.getFansCount()));
			thumbTv.setText(Utils.IntToStringThumb(userCountInfo.getLikeCount()));
			lookTv.setText(Utils.IntToStringThumb(userCountInfo.getLookCount()));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	};

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.value_back_ibtn:
			finish();
			break;

		default:
			break;
		}
		
	}

}

/*
 * Shows only a title for the video effect picked by the "fragment_type" extra, plus a back button
 * that closes the screen.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milevan.tobestar.R;

/**
 * 视频特效页面（"fragment_type" 1-6：背景音乐、动态、变速、滤镜、贴纸、字幕）；本机的编辑器不能渲染特效，只说明并返回
 */
public class NewVideoEffectActivity extends Activity {

	private static final String[] TITLES = { "背景音乐", "动态", "变速", "滤镜", "贴纸", "字幕" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_video_effect);
		// A missing extra defaults to 1, the first title; values outside 1 to TITLES.length, such
		// as 0 or 7, fall back to the generic title.
		int type = getIntent().getIntExtra("fragment_type", 1);
		((TextView) findViewById(R.id.screen_title)).setText(type >= 1 && type <= TITLES.length ? TITLES[type - 1] : "特效");
		findViewById(R.id.screen_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

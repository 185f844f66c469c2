/*
 * Shows a swipeable guide of colored text pages, with a start button that appears only on the last
 * page. The "isSplash" extra decides where the button leads: to home before closing, or simply
 * closing back to whatever opened the guide.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milevan.tobestar.R;

/**
 * 功能引导页：首次启动时从启动页进入，看完进入主页；从“关于”进入时看完返回
 */
public class WelcomeGuideActivity extends Activity {

	private static final int[] TEXTS = { R.string.screen_guide_1, R.string.screen_guide_2, R.string.screen_guide_3 };
	/**
	 * One background color per page, indexed like TEXTS. Both arrays must have the same length,
	 * since instantiateItem reads both by position.
	 */
	private static final int[] COLORS = { 0xff46ccc7, 0xfffe8e93, 0xff9dc2fe };

	/** True when started by the splash screen on a first run: the guide then leads on to home. */
	private boolean isSplash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_guide);
		isSplash = getIntent().getBooleanExtra("isSplash", false);
		final View startBtn = findViewById(R.id.guide_start_btn);
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSplash) {
					startActivity(new Intent(WelcomeGuideActivity.this, HomeActivity.class));
				}
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return TEXTS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(WelcomeGuideActivity.this);
				page.setBackgroundColor(COLORS[position]);
				page.setGravity(Gravity.CENTER);
				page.setTextColor(Color.WHITE);
				page.setTextSize(22);
				page.setText(TEXTS[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only the last page shows the button: with three pages, position 2 shows it, and
				// 0 and 1 hide it. The listener fires only on a page change, so the button's
				// starting visibility comes from the layout.
				startBtn.setVisibility(position == TEXTS.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}
}

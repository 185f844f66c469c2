/*
 * One keyword box drives two result pages held in a ViewPager: submitting runs the search on both
 * page views at once. The tab labels and the pager stay in step through selectTab, because tab
 * taps move the pager and the pager's page change recolors the tabs, so both paths end in the same
 * state. Two more buttons open separate search screens. The push and analytics SDKs are told of
 * each resume and pause.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.pagerview.SearchMenView;
import com.milevan.tobestar.pagerview.SearchWorksView;
import com.umeng.analytics.MobclickAgent;

/**
 * 搜索页面：一个搜索框，两页结果（视频、用户），另可转到主题搜索和用户搜索页面
 */
public class SearchActivity extends Activity implements View.OnClickListener {

	private EditText keywordsEt;
	private ViewPager viewPager;
	private TextView worksTab;
	private TextView menTab;
	private SearchWorksView worksView;
	private SearchMenView menView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		keywordsEt = (EditText) findViewById(R.id.search_keywords_et);
		// The keyboard's search action submits the same way as the search button; other editor
		// actions are left to the default handling.
		keywordsEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		worksTab = (TextView) findViewById(R.id.search_tab_works);
		menTab = (TextView) findViewById(R.id.search_tab_men);
		// All six clickable views share this activity's onClick, which tells them apart by id.
		int[] ids = { R.id.screen_back, R.id.search_btn, R.id.search_tab_works, R.id.search_tab_men,
				R.id.search_to_themes, R.id.search_to_men };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		worksView = new SearchWorksView(this);
		menView = new SearchMenView(this);
		// The two pages are built once and kept for the activity's life. The adapter only adds and
		// removes these same views, so each page keeps its results while it is off screen.
		final View[] pages = { worksView.getRootView(), menView.getRootView() };
		viewPager = (ViewPager) findViewById(R.id.search_pager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The page change listener does not fire for the starting page, so the first tab is
		// colored by hand.
		selectTab(0);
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

	private void selectTab(int position) {
		// Position 0 is the works tab and 1 the men tab; the selected one gets the first color and
		// the other gets the second.
		worksTab.setTextColor(position == 0 ? 0xff46ccc7 : 0xff333333);
		menTab.setTextColor(position == 1 ? 0xff46ccc7 : 0xff333333);
	}

	/**
	 * Both pages search for the words, so switching pages shows the other results at once.
	 */
	private void search() {
		String keywords = keywordsEt.getText().toString().trim();
		// Text that is empty after trimming, such as only spaces, is refused with a toast and
		// searches nothing.
		if (keywords.equals("")) {
			Toast.makeText(this, "关键字不能为空哦..", Toast.LENGTH_SHORT).show();
			return;
		}
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				keywordsEt.getWindowToken(), 0);
		worksView.contentKeywords(keywords);
		menView.contentKeywords(keywords);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen_back:
			finish();
			break;
		case R.id.search_btn:
			search();
			break;
		case R.id.search_tab_works:
			viewPager.setCurrentItem(0);
			break;
		case R.id.search_tab_men:
			viewPager.setCurrentItem(1);
			break;
		case R.id.search_to_themes:
			startActivity(new Intent(this, SearchWorksActivity.class));
			break;
		case R.id.search_to_men:
			startActivity(new Intent(this, SearchMenActivity.class));
			break;
		}
	}
}

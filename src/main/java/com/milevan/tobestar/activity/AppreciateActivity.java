/*
 * Shows two swipeable pages under a two-tab indicator: a gift list and a thumbs-up list, both
 * built for the theme id passed in the launching intent. onCreate reads the intent extras, wires
 * the back button and registers the indicator listener, then builds the tabs and pages in matching
 * order, so a tab index and a page index always name the same page. A tab tap moves the ViewPager,
 * and a swipe moves the indicator back through the page-change listener. onResume and onPause
 * forward each lifecycle change to JPushInterface and MobclickAgent as a matched pair.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.view.AppreciateGiftView;
import com.milevan.tobestar.view.AppreciateThumbView;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.KyIndicator;
import com.milevan.tobestar.view.OnSelectedListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AppreciateActivity extends Activity implements View.OnClickListener{
	
	private LayoutInflater inflate = null;
	private List<View> pagerLists = null;
	private ViewPager viewPager;
	private KyIndicator yIndicator;
	private AppreciateGiftView appreciateGiftView;
	private AppreciateThumbView appreciateThumbView;
	private BackImageButton backBt;
	/**
	 * Index of the tab and page shown first, from the "type" extra. 0 is the gift page and 1 the
	 * thumbs-up page, following the order in which addTab fills pagerLists.
	 */
	private int type = 0;
	/**
	 * Theme id from the "themeid" extra, handed to both page views. It stays 0 when the intent
	 * lacks the extra.
	 */
	private int themeid = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appreciate);
        if(getIntent()!=null){
			type = getIntent().getIntExtra("type",0);
			themeid = getIntent().getIntExtra("themeid", 0);
		}
        backBt = (BackImageButton)findViewById(R.id.appreciate_back_ibtn);
		backBt.setOnClickListener(this);
		
        yIndicator = (KyIndicator)findViewById(R.id.kyIndicator);
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        // bindEvent runs before addTab so the indicator already has its listener when addTab calls
        // setCurrentTab.
        bindEvent();
        addTab();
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

    private void bindEvent(){
        // A tab tap moves the pager to the same index. If the page changes, that fires
        // onPageSelected, which sets the indicator tab again, so the two stay in step in either
        // direction.
        yIndicator.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void OnSelected(View target, int index) {
                TextView text = (TextView) target.findViewById(R.id.text);
                text.setTextColor(0xff46ccc7);//设置选中的textView的字体颜色
                viewPager.setCurrentItem(index);
            }
            @Override
            public void OnNoSelected(View target, int index) {
                TextView text = (TextView) target.findViewById(R.id.text);
                text.setTextColor(0xff000000);//设置没有选中的textview的字体颜色
            }
        });
    }
    
    private void addTab(){
        pagerLists = new ArrayList<View>();
        appreciateGiftView = new AppreciateGiftView(AppreciateActivity.this,themeid);
        appreciateThumbView = new AppreciateThumbView(AppreciateActivity.this,themeid);
        if(inflate == null){
            inflate  = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        //添加第1个Tab
        View tabView = inflate.inflate(R.layout.kyindicator_tab,null);
        yIndicator.addTab(tabView);
        TextView text = (TextView) tabView.findViewById(R.id.text);
        text.setText("谁送了礼");
        // Only the first tab gets the highlight color up front. The second keeps the layout's
        // default color until the indicator reports a change.
        text.setTextColor(0xff46ccc7);
        text.setTextSize(15);
        // Pages are added in the same order as the tabs. The indicator and the pager share
        // indices, so the two sequences must stay aligned if a tab is added or moved.
        pagerLists.add(appreciateGiftView.getRootView());

        //添加第2个Tab
        View tabView2 = inflate.inflate(R.layout.kyindicator_tab,null);
        yIndicator.addTab(tabView2);
        TextView text2 = (TextView) tabView2.findViewById(R.id.text);
        text2.setText("谁点了赞");
        text2.setTextSize(15);
        pagerLists.add(appreciateThumbView.getRootView());
        
        yIndicator.setCurrentTab(type);
        // The adapter must be set before setCurrentItem, because ViewPager ignores a move while it
        // has no items. With two pages, ViewPager clamps an out-of-range type into 0..1.
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener()); 
        viewPager.setCurrentItem(type);
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appreciate_back_ibtn:
			finish();
			break;
		default:
			break;
		}
	}
    
    //ViewPager的监听器
    //当ViewPager中页面的状态发生改变时调用
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            //取消和选中的交给kyIndicator处理即可
            yIndicator.setCurrentTab(arg0);
        }
    }
    
    class MyPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return pagerLists.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is returned as the key object, which is why isViewFromObject
            // compares by identity. Analytics records the page start under the position as text,
            // "0" or "1".
            container.addView(pagerLists.get(position));
            MobclickAgent.onPageStart(""+position);
            return pagerLists.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pagerLists.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate every page on
            // notifyDataSetChanged instead of keeping the existing ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        
    }
}

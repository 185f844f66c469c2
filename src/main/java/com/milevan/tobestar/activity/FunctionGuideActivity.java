/*
 * Shows a two-page guide overlay on top of the function screen. The first page is img1 and img2,
 * and the second is img3 through img5, which are placed by offsets from the screen width. A tap on
 * any of img2 to img5 moves from the first page to the second. A tap while the second page shows
 * records the "microdetails" guide as done and closes the screen. The back key is swallowed, so
 * that tap is the only way out.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.util.BitmapUtil;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class FunctionGuideActivity extends Activity implements View.OnClickListener {

	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	private ImageView img5;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_guide);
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
	 * Called only just before finish, so the flag is stored only after the second page has been
	 * tapped.
	 */
	protected void setGuide() {
		Utils.setisGuide(this, "microdetails", false);
	}
	
	private void setupView(){
		img1 = (ImageView) findViewById(R.id.function_guide_img_1);
		img2 = (ImageView) findViewById(R.id.function_guide_img_2);
		img3 = (ImageView) findViewById(R.id.function_guide_img_3);
		img4 = (ImageView) findViewById(R.id.function_guide_img_4);
		img5 = (ImageView) findViewById(R.id.function_guide_img_5);
		
		//img3 的上边距为屏幕宽度减去 150dp
		RelativeLayout.LayoutParams img3LP = (RelativeLayout.LayoutParams) img3.getLayoutParams();
		// For example, if the screen is 1080 px wide and dip2px(150) returns 450, the top margin
		// is 630 px.
		img3LP.topMargin = DisplayUtil.getScreenWidth(this, 0f) - DisplayUtil.dip2px(this, 150);
		img3.setLayoutParams(img3LP);
		
		//img4 宽为屏幕宽度、高 50dp，上边距为屏幕宽度加上 95dp
		RelativeLayout.LayoutParams img4LP = new RelativeLayout.LayoutParams(
				DisplayUtil.getScreenWidth(this, 0f), 
						DisplayUtil.dip2px(this, 50));
		// With the same 1080 px width and dip2px(95) returning 285, img4 sits 1365 px from the
		// top.
		img4LP.topMargin = DisplayUtil.getScreenWidth(this, 0f) + DisplayUtil.dip2px(this, 95);
		img4.setLayoutParams(img4LP);
		
    	//设置图片
    	img1.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.drawable.selector_micro_shoot_button));
    	img2.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.drawable.guide_functionguideone_1));
    	img3.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.drawable.guide_functionguidetwo_1));
    	img4.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.drawable.guide_functionguidetwo_2));
    	img5.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.drawable.guide_functionguidetwo_3));
    
    	// img1 gets no listener, so taps on it do nothing.
    	img2.setOnClickListener(this);
    	img3.setOnClickListener(this);
    	img4.setOnClickListener(this);
    	img5.setOnClickListener(this);
    		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.function_guide_img_2:
		case R.id.function_guide_img_3:
		case R.id.function_guide_img_4:
		case R.id.function_guide_img_5:
			// The visibility of img3 tells which page is showing; if it is visible, the second
			// page is up.
			if(img3.getVisibility() == View.VISIBLE)
			{
				setGuide();
				finish();
			}else {
				//隐藏第一张
				img1.setVisibility(View.INVISIBLE);
				img2.setVisibility(View.INVISIBLE);
				
				img3.setVisibility(View.VISIBLE);
				img4.setVisibility(View.VISIBLE);
				img5.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning false without calling super keeps the back key from closing the guide.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}

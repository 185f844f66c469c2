/*
 * Full-screen player for a page of theme videos handed over as a serialized PaginationBean; it
 * keeps the screen on while open. When the themeId extra is absent (-1), onCreate reads the page,
 * start position and order and hands the page to MyVideoPlayer; when a themeId is given, nothing
 * is loaded. changetitle toggles the title bar and playback together, and both the player's tap
 * callback and onPause call it. A touch that starts outside the player closes the screen.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.model.entity.ThemeVedioInfo;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.util.AnimationUtil;
import com.milevan.tobestar.view.MyVideoPlayer;
import com.umeng.analytics.MobclickAgent;

public class VedioPlayActivity extends Activity implements View.OnClickListener {
	private Intent intent;
	private PaginationBean<ThemeVedioInfo> pb ;
	public MyVideoPlayer myvideoplayer;
	private RelativeLayout title;
	private TextView order;
	private int themeId,themeorder ;
	private int Videoposition=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				   WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_vedioplay);
		intent = getIntent();
		setupView();
		if(intent!=null){
			themeId = intent.getIntExtra("themeId", -1);
			// -1 is the default for a missing extra, so the list path runs only when the caller
			// supplied no theme id.
			if (themeId == -1) {
				pb = (PaginationBean<ThemeVedioInfo>) intent
						.getSerializableExtra("ThemeInfo");
				Videoposition = intent.getIntExtra("position",0);
				themeorder = intent.getIntExtra("themeorder",0);
				initializemyvedio();
			}
		}
	}

	private void setupView() {
		title = (RelativeLayout)findViewById(R.id.vedioplay_title);
		myvideoplayer = (MyVideoPlayer) findViewById(R.id.vedio_myvideoplayer);
		myvideoplayer.hide();
		findViewById(R.id.vedioplay_return).setOnClickListener(this);
		order = (TextView)findViewById(R.id.vedioplay_order);
		myvideoplayer.setMyVideocallback(new MyVideoPlayer.MyVideocallback() {
			
			@Override
			public void onStartVedio() {
				// 开始播放该影片
				if(themeId==-1){
					// Restarts playback when the player reports a start, but only on the list path
					// chosen in onCreate.
					myvideoplayer.restartvideo();
				}
			}
			
			@Override
			public void onpaging() {
				// 展示下一页
				
			}
			
			@Override
			public void onMoreListClick(int position) {
				// 更多推荐适配器点击事件
				
			}
			
			@Override
			public void enableDisableSwipeRefresh(Boolean enable) {
				// 禁用或启用父控件的滑动事件
				
			}
			
			@Override
			public void onVideoClick(int position) {
				// 控件隐藏与显示
				changetitle();
			}
			
			@Override
			public void onAddVedio(int position) {
				
			}
			
			@Override
			public void onPrepared(int arg1,int arg2) {
				// 视频初始完毕回调
				order.setText((arg1+1)+"/"+pb.getDataList().size());
			}
			
			@Override
			public void onBack() {
				
			}
		});
	}

	/**
	 * 用传入的分页数据初始化播放器
	 */
	private void initializemyvedio() {
		myvideoplayer.setVideoPath("", pb);
		myvideoplayer.setAddBtVisible(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try{
			// A hidden title means playback was running, so the video is resumed; any player
			// exception is ignored so the rest of onResume still runs.
			if(title.getVisibility()!=View.VISIBLE){
	             myvideoplayer.restartvideo();
			}
		}catch(Exception e){
			
		}
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Only an ACTION_DOWN outside the player closes the screen and consumes the event;
			// other actions, and downs inside the player, go through normal dispatch.
			if (!inRangeOfView(myvideoplayer, ev)) {
				finish();
				return true;
			}
			return super.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares the event's window coordinates with the view's window position, edges included. For
	 * a player at (0, 200) sized 1080 by 600, a touch at y 850 lies past 800 and returns false.
	 */
	private boolean inRangeOfView(View view, MotionEvent ev) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		int x = location[0];
		int y = location[1];
		if (ev.getX() < x
				|| ev.getX() > (x + view.getWidth())
				|| ev.getY() < y
				|| ev.getY() > (y + view.getHeight())) {
			return false;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving while playing shows the title and pauses the video. On return, onResume then
		// finds the title visible and leaves playback paused until the user taps.
		if(title.getVisibility()!=View.VISIBLE){
	    	changetitle();
		}
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish() {
		super.finish();
        
	}
	
	/**
	 * 改变页面show and gone
	 */
	private void changetitle() {
		// A visible title means paused: hiding it restarts the video and makes the bar
		// unclickable, while showing it pauses the video and makes the bar clickable again, each
		// with its own animation.
		if (title.getVisibility() == View.VISIBLE) {
			myvideoplayer.restartVideo();
			title.startAnimation(AnimationUtil.moveToViewBottom());
            title.setVisibility(View.GONE);
            title.setClickable(false);
		} else {
			myvideoplayer.pauseVideo();
			title.startAnimation(AnimationUtil.moveToViewLocation());
            title.setVisibility(View.VISIBLE);
            title.setClickable(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vedioplay_return:
			finish();
			break;

		default:
			break;
		}
		
	}
}

/*
 * Shows one user's profile: a header with background, icon, name, counts and signature sits above
 * a ViewPager of tabbed list pages. The profile owner's id comes from the intent, and the header
 * is first filled from the passed UserSimpleInfo, then redrawn from a background user-info request
 * on every resume. When logged in, each resume also runs a follow check whose result sets the
 * label of the follow item in the "more" menu, and that label decides what a tap does. Page
 * fragments report list scrolls back here, which slide the header up by a bounded offset and
 * cross-fade the title against the counts and signature.
 */
package com.milevan.tobestar.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.model.Conversation;

import com.milevan.tobestar.Interface.ChatCallback;
import com.milevan.tobestar.R;
import com.milevan.tobestar.adapter.SlidingPagerAdapter;
import com.milevan.tobestar.api.executor.CirCleExecutor;
import com.milevan.tobestar.api.executor.UserExecutor;
import com.milevan.tobestar.api.model.entity.CheckFollowInfo;
import com.milevan.tobestar.api.model.entity.UserInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.entity.UserStatePictureInfo;
import com.milevan.tobestar.api.model.request.CircleCheckFollowRequest;
import com.milevan.tobestar.api.model.request.CircleFollowRequest;
import com.milevan.tobestar.api.model.request.CircleUnFollowRequest;
import com.milevan.tobestar.api.model.request.UserGetRequest;
import com.milevan.tobestar.api.model.response.CircleCheckFollowResponse;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.UserGetResponse;
import com.milevan.tobestar.chat.Chatmodel;
import com.milevan.tobestar.entity.TipAddInfo;
import com.milevan.tobestar.fragment.ScrollTabHolder;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.PagerSlidingTabStrip;
import com.milevan.tobestar.view.UserIconImageView;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserSpaceActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, ScrollTabHolder, View.OnClickListener{
	/**
	 * True below API 11, where View has no native translationY; in that case the header is moved
	 * by re-laying it out instead of by translation.
	 */
	public static final boolean NEED_RELAYOUT = Integer.valueOf(Build.VERSION.SDK) < 11;
	/**
	 * One-entry picture list holding the user's logo URL, handed to the full-screen viewer when
	 * the icon is tapped; it is cleared and refilled each time profile data is shown.
	 */
	private List<UserStatePictureInfo> mylist = new ArrayList<UserStatePictureInfo>();
	/**
	 * Profile owner's id, 0 when neither extra supplies one; it is sent in every request and
	 * passed to the pager and the follow and fans screens.
	 */
	private int authorId = 0;
	private ImageView background;
	private RelativeLayout header;
	private int headerHeight;
	/**
	 * Negated offset dimension, so it is zero or negative and is the lowest translation the header
	 * may reach in onScroll.
	 */
	private int headerTranslationDis;

	private UserIconImageView usericon;
	private SlidingPagerAdapter adapter;
	private PagerSlidingTabStrip tabs;
	/**
	 * Index of the tab shown first, read from the "type" extra.
	 */
	private int type = 0;
	private TextView actionbartitle;
	private LinearLayout actionbarmore;
	private TextView morefollow;
	private TextView morereport;
	private TextView moremessage;
	private TextView username;
	private TextView userfollow;
	private TextView userfans;
	private TextView uservalue;
	private TextView usersign;
	
	private GetUserInfoTask getUserInfoTask;
	private UserInfo userInfo;
	private ViewPager viewPager;
	private DisplayImageOptions spaceoptions = Utils.getspaceoptions();
	private LinearLayout userspacemorecontent;
	private LinearLayout followlayout;
	private LinearLayout fanslayout;
	private LinearLayout valuelayout;
	private LinearLayout countlayout;

	private UserSimpleInfo userSimpleInfo;
	/**
	 * Ids sent to the follow check; each new CheckFollowListTask resets it to hold only authorId.
	 */
	private List<Integer> checkfollowids = new ArrayList<Integer>();
	/**
	 * Last follow-check result; only its first element is read.
	 */
	private List<CheckFollowInfo> checkFollowresult;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		if(getIntent()!=null){
			type = getIntent().getIntExtra("type", 0);
			userSimpleInfo = (UserSimpleInfo) getIntent().getSerializableExtra("userSimpleInfo");
			// The id inside the passed UserSimpleInfo wins; the plain "authorId" extra is read
			// only when that yields 0.
			authorId = (userSimpleInfo==null)?0:userSimpleInfo.getUserId();
			if(authorId==0){
				authorId = getIntent().getIntExtra("authorId", 0);
			}
		}
		setContentView(R.layout.activity_userspace);
		// Order matters: findViews needs authorId, setupPager and setupTabs use the viewPager and
		// tabs it finds, and setCurrentItem needs the adapter already set.
		getHeaderHeight();
		findViews();
		setupPager();
		setupTabs();
		viewPager.setCurrentItem(type);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle arg0) {
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so counts and follow state refresh after returning from login, the
		// follow lists or the report screen.
		requestData();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}
	@Override
	public void finish() {
		super.finish();
		// The image loader is a process-wide singleton, so this drops cached bitmaps for every
		// screen, not only this one.
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	/**
	 * Dispatches on the follow item's current label: "更多" opens the own-info screen, "+关注" starts
	 * a follow, "取消关注" starts an unfollow, and a logged-out user is sent to login. Any other
	 * label, for example before the follow check answers, makes the tap do nothing.
	 */
	private void clickmore(){
		if(actionbarmore != null){
			if(Utils.getIsLogin(UserSpaceActivity.this)){
				if(morefollow.getText().toString().equals("更多")){
					Intent intent = new Intent(UserSpaceActivity.this,UserInfoActivity.class);
					startActivity(intent);
				}else if(morefollow.getText().toString().equals("+关注")){
					if(Utils.getIsLogin(UserSpaceActivity.this)){
						new CircleFollowTask().execute();
					}else{
						Intent intent = new Intent(UserSpaceActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				}else if(morefollow.getText().toString().equals("取消关注")){
					if(Utils.getIsLogin(UserSpaceActivity.this)){
						new UnFollowUserTask().execute();
					}else{
						Intent intent = new Intent(UserSpaceActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				}
			}else{
				Intent intent = new Intent(UserSpaceActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}
	}
	private void changemorvisible(){
		if(userspacemorecontent==null){
			return;
		}
		// INVISIBLE rather than GONE keeps the menu's space in the layout while hidden.
		if(userspacemorecontent.getVisibility()==View.VISIBLE){
			userspacemorecontent.setVisibility(View.INVISIBLE);
		}else{
			userspacemorecontent.setVisibility(View.VISIBLE);
		}
	}
	private void findViews(){
		actionbartitle = (TextView)findViewById(R.id.actionbar_title);
		actionbarmore = (LinearLayout)findViewById(R.id.actionbar_more);
		morefollow = (TextView)findViewById(R.id.userspace_more_follow);
		morereport = (TextView)findViewById(R.id.userspace_more_report);
		moremessage = (TextView)findViewById(R.id.userspace_more_message);
		
		
		
		// Viewing one's own profile while logged in hides the "more" button and the message item
		// and sets the follow label to "更多".
		if(authorId==Utils.getUserId(UserSpaceActivity.this)&&Utils.getIsLogin(UserSpaceActivity.this)){
			actionbarmore.setVisibility(View.GONE);
			morefollow.setText("更多");
			moremessage.setVisibility(View.GONE);
		}
		
		
		findViewById(R.id.actionbar_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionbarmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changemorvisible();
			}
		});
				
		usericon = (UserIconImageView)findViewById(R.id.userspace_usericon);
		// Blank icon until showUserSimpleInfo or GetUserInfoTask supplies the logo and role.
		usericon.setUserIconImage("", "");
		usericon.setOnClickListener(this);
		
		
		username = (TextView)findViewById(R.id.userspace_username);
		
		userfollow = (TextView)findViewById(R.id.userspace_follow_text);
		userfans = (TextView)findViewById(R.id.userspace_fans_text);
		uservalue = (TextView)findViewById(R.id.userspace_value_text);
		
		usersign = (TextView)findViewById(R.id.userspace_sign_text);
		
		tabs = (PagerSlidingTabStrip)findViewById(R.id.show_tabs);
		viewPager = (ViewPager)findViewById(R.id.pager);
		
		background = (ImageView)findViewById(R.id.background);
		
		// Initial background request; replaced once profile data is known.
		ImageLoader.getInstance().displayImage("", background, spaceoptions);
		
		header = (RelativeLayout) findViewById(R.id.header);
		userspacemorecontent = (LinearLayout)findViewById(R.id.userspace_more_content);

		countlayout = (LinearLayout)findViewById(R.id.userspace_count_layout);
		followlayout = (LinearLayout)findViewById(R.id.userspace_follow_layout);
		fanslayout = (LinearLayout)findViewById(R.id.userspace_fans_layout);
		valuelayout = (LinearLayout)findViewById(R.id.userspace_value_layout);
		
		followlayout.setOnClickListener(this);
		fanslayout.setOnClickListener(this);
		valuelayout.setOnClickListener(this);
		morefollow.setOnClickListener(this);
		morereport.setOnClickListener(this);
		moremessage.setOnClickListener(this);

		// Fills the header from the passed info at once, so it is not blank while GetUserInfoTask
		// runs.
		showUserSimpleInfo();
	}
	
	/**
	 * For role "general" the signature line shows the user's sign text; any other role shows
	 * "官方认证：" plus the attestation, with " 联系方式：" and the contact appended only when the contact
	 * is non-empty.
	 */
	private void showUserSimpleInfo(){
		if(userSimpleInfo!=null){
			ImageLoader.getInstance().displayImage(userSimpleInfo.getBackgroundPicture()==null?"":userSimpleInfo.getBackgroundPicture(), background, spaceoptions);
			usericon.setUserIconImage(userSimpleInfo.getLogo(), userSimpleInfo.getRole());
			usericon.setUserIconBadgeVImageSize(20, 20);
			username.setText(userSimpleInfo.getNickName());
			if(actionbartitle!=null){actionbartitle.setText(userSimpleInfo.getNickName());}
			if(userSimpleInfo.getRole().equalsIgnoreCase("general")){
				usersign.setText(userSimpleInfo.getSignText());
			}else{
				usersign.setText("官方认证："+userSimpleInfo.getAttestation());
				if(userSimpleInfo.getContact()!=null&&!userSimpleInfo.getContact().equals("")){
					usersign.setText(usersign.getText()+" 联系方式："+userSimpleInfo.getContact());
				}
			}
			mylist.clear();
			UserStatePictureInfo info = new UserStatePictureInfo();
			info.setPictureUrl(userSimpleInfo.getLogo());
			mylist.add(info);
		}
	}
	/**
	 * Both tasks run in parallel; the follow check is skipped when logged out, so the label keeps
	 * whatever findViews set.
	 */
	private void requestData(){
		getUserInfoTask = new GetUserInfoTask();
		getUserInfoTask.execute();
		
		if(Utils.getIsLogin(UserSpaceActivity.this)){
			
			new CheckFollowListTask().execute();
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.userspace_usericon:
			// The tap is ignored until GetUserInfoTask has stored userInfo, even though mylist may
			// already hold the logo from the passed info.
			if(userInfo!=null){
				intent = new Intent(UserSpaceActivity.this,TouchImageViewActivity.class);
				intent.putExtra("URl", (Serializable)mylist);
				intent.putExtra("position", 0);
				startActivity(intent);
			}
			break;
		case R.id.userspace_follow_layout:
			intent = new Intent(UserSpaceActivity.this,FollowsActivity.class);
			intent.putExtra("authorId", authorId);
			startActivity(intent);
			break;
		case R.id.userspace_fans_layout:
			intent = new Intent(UserSpaceActivity.this,FansActivity.class);
			intent.putExtra("authorId", authorId);
			startActivity(intent);
			break;
		case R.id.userspace_value_layout:
			if(userInfo!=null){
				intent = new Intent(UserSpaceActivity.this,ValueActivity.class);
				intent.putExtra("value", userInfo.getUserCountInfo());
				startActivity(intent);
			}
			break;
		case R.id.userspace_more_follow:
			// Each menu item toggles the menu first, so a tap on an open menu also closes it.
			changemorvisible();
			clickmore();
			break;
		case R.id.userspace_more_report:
			changemorvisible();
			if(Utils.getIsLogin(UserSpaceActivity.this)){
				intent = new Intent(UserSpaceActivity.this,ReportActivity.class);
				TipAddInfo info = new TipAddInfo();
				info.setTipType("user");
				info.setTipUserId(authorId);
				info.setTipThemeId(0);
				info.setTipResourceId(0);
				intent.putExtra("TipAddInfo", info);
				startActivity(intent);
			}else{
				intent = new Intent(UserSpaceActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.userspace_more_message:
			changemorvisible();
			if(Utils.getIsLogin(UserSpaceActivity.this)){
				//点击私信，创建会话
				Chatmodel.createConversation(authorId+"", new ChatCallback() {
					
					@Override
					public void gotResult(Boolean isSuccess, Conversation conversation) {
						if(isSuccess&&conversation!=null){
							Intent intent = new Intent(UserSpaceActivity.this,ChatActivity.class);
							intent.putExtra("targetId", conversation.getTargetId());
							intent.putExtra("targetAppKey", conversation.getTargetAppKey());
							intent.putExtra("isGroup", false);
							intent.putExtra("draft","");
							startActivity(intent);
						}else
							Toast.makeText(UserSpaceActivity.this, "私信功能暂时无法使用", Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				intent = new Intent(UserSpaceActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	private void getHeaderHeight(){
		// Both dimensions are read in pixels; the offset is negated so upward movement is
		// negative.
		headerHeight = getResources().getDimensionPixelSize(R.dimen.max_header_height);
		headerTranslationDis = getResources().getDimensionPixelSize(R.dimen.header_offset_dis)*-1;
	}
	private void setupPager(){
		// The adapter builds its pages for authorId and reports their scrolls back here; the
		// offscreen limit comes from the adapter's cache count, so that many neighbouring pages
		// stay alive.
		adapter = new SlidingPagerAdapter(getSupportFragmentManager(),this,authorId);
		adapter.setTabHolderScrollingListener(this);
		viewPager.setOffscreenPageLimit(adapter.getCacheCount());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}
	private void setupTabs() {
		tabs.setShouldExpand(true);
		tabs.setTextColor(getResources().getColor(R.color.white));
		tabs.setIndicatorColorResource(R.color.text_color);
		tabs.setCheckedTextColorResource(R.color.text_color);
		tabs.setViewPager(viewPager);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		tabs.onPageSelected(position);
		// Set so that the first onScroll from the newly selected page is dropped when the header
		// has not been scrolled, preventing a jump.
		reLocation = true;
		
		// Aligns the new page's content with the header's visible bottom edge: height plus current
		// (negative) offset. Example: header 600 px moved up 200 px gives adjustScroll(400).
		ScrollTabHolder currentHolder = adapter.getScrollTabHolders().valueAt(position);
		if(currentHolder==null) return;
		if (NEED_RELAYOUT) {
			currentHolder.adjustScroll(header.getHeight() + headerTop);
		} else {
			currentHolder.adjustScroll((int) (header.getHeight() + ViewHelper.getTranslationY(header)));
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		tabs.onPageScrollStateChanged(state);
	}
	/**
	 * Set on page change and cleared by the next current-page onScroll.
	 */
	private boolean reLocation = false;
	/**
	 * Last amount reported by onHeaderScroll; getScrollY uses it as the scroll of the first row.
	 */
	private int headerScrollSize = 0;
	/**
	 * Header top last computed in onScroll, used only on the re-layout path.
	 */
	private int headerTop = 0;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
		// Only the visible page may move the header; scroll events from offscreen pages are
		// ignored.
		if(viewPager.getCurrentItem() != pagePosition){
			return;
		}
		//切换条目时，如果没有滑动0，则返回
		if(headerScrollSize==0&&reLocation){
			reLocation = false;
			return;
		}
		reLocation = false;

		// Scroll distance negated and clamped so the header never rises past headerTranslationDis.
		// Example: with an offset of -300, a 150 px scroll gives -150 and scale 0.5, while a 500
		// px scroll clamps to -300 and scale 1.
		final int scorry = Math.max(-getScrollY(view), headerTranslationDis);
		
		float scale = ((float) scorry/headerTranslationDis);
		
		if(actionbartitle!=null){
			// The cubic curve keeps the title nearly hidden until the header is mostly collapsed:
			// at scale 0.5 the title alpha is 0.125 and the counts and signature are at 0.875.
			actionbartitle.setAlpha(scale*scale*scale);
			countlayout.setAlpha(1-scale*scale*scale);
			usersign.setAlpha(1-scale*scale*scale);
		}
		
		if(NEED_RELAYOUT){
			headerTop = scorry;
			// Layout is posted to run after the current pass; the runnable reads headerTop when it
			// runs, so the latest value wins if several are queued.
			header.post(new Runnable(){
				@Override
				public void run() {
					Log.e("Main","scorry1="+headerTop);
					header.layout(0, headerTop, header.getWidth(), headerTop + header.getHeight());
				}
			});
		}else{
			ViewHelper.setTranslationY(header, scorry);
		}
		
	}
	/**
	 * Estimates how far the list has scrolled, since AbsListView does not track it. Row 0 counts
	 * as headerScrollSize, row 1 adds nothing, and from row 2 on it assumes the first row is
	 * headerHeight tall and every row in between matches the current child's height. Example:
	 * headerHeight 600, first visible row 4, child height 100, top -30 gives 30 + 600 + 200 = 830.
	 */
	public int getScrollY(AbsListView absListView) {
		View c = absListView.getChildAt(0);
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = absListView.getFirstVisiblePosition();
		int top = c.getTop();
		int headerHeight = 0;
		
		if (firstVisiblePosition == 0) {
			headerHeight = headerScrollSize;
		} else if (firstVisiblePosition == 1){
			headerHeight = 0;
		} else {
			headerHeight = UserSpaceActivity.this.headerHeight + (( firstVisiblePosition - 2) * c.getHeight());
		}
        return -top + headerHeight;
	}
	@Override
	public void onHeaderScroll(boolean clearPosition, final int headerScrollSize, int pagePosition) {
		if (viewPager.getCurrentItem() != pagePosition) {
            return;
        }
		UserSpaceActivity.this.headerScrollSize = headerScrollSize;
		if(NEED_RELAYOUT){
			header.post(new Runnable(){
				@Override
				public void run() {
					Log.e("Main","scorry="+-UserSpaceActivity.this.headerScrollSize);
					header.layout(0, -UserSpaceActivity.this.headerScrollSize, header.getWidth(), -UserSpaceActivity.this.headerScrollSize + header.getHeight());
				}
			});
		}else{
			ViewHelper.setTranslationY(header, -headerScrollSize);
		}
	}


	@Override
	public void adjustScroll(int scrollHeight) {
		
	}
	private class CheckFollowListTask extends AsyncTask {
		private CircleCheckFollowResponse circleCheckFollowResponse;
		private CirCleExecutor cirCleExecutor = new CirCleExecutor("http://api.example/");
		private CircleCheckFollowRequest circleCheckFollowRequest = new CircleCheckFollowRequest();
		/**
		 * The constructor runs on the calling thread and resets the shared id list before the
		 * background request reads it.
		 */
		public CheckFollowListTask(){
			checkfollowids.clear();
			checkfollowids.add(authorId);
		}
		@Override
		protected Object doInBackground(Object... arg0) {
			circleCheckFollowRequest.setUserId(Utils.getUserId(UserSpaceActivity.this));
			circleCheckFollowRequest.setFollowIds(checkfollowids);
			try {
				circleCheckFollowResponse = cirCleExecutor.checkFollow(circleCheckFollowRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			if(circleCheckFollowResponse!=null){
				// On code 0: own id gives "更多", flag 0 gives "+关注", flag 1 or more gives "取消关注"; a
				// negative flag leaves the label unchanged.
				if(circleCheckFollowResponse.getMeta().getCode()==0){
					checkFollowresult = circleCheckFollowResponse.getData();
					if(actionbarmore!=null){
						if(authorId==Utils.getUserId(UserSpaceActivity.this)){
							//如果是我自己
							morefollow.setText("更多");
						}else if(checkFollowresult.get(0).getFlag()==0){
							morefollow.setText("+关注");
						}else if(checkFollowresult.get(0).getFlag()>=1){
							morefollow.setText("取消关注");
						}
					}
				}
			}
		}
	}
	
	//关注
	private class CircleFollowTask extends AsyncTask {
		private CommonResponse circleFollowResponse;
		private CirCleExecutor cirCleExecutor = new CirCleExecutor("http://api.example/");
		private CircleFollowRequest circleFollowRequest = new CircleFollowRequest();
		public CircleFollowTask(){
			
		}
		@Override
		protected Object doInBackground(Object... arg0) {
			circleFollowRequest.setUserId(Utils.getUserId(UserSpaceActivity.this));
			circleFollowRequest.setFollowId(authorId);
			
			try {
				circleFollowResponse = cirCleExecutor.follow(circleFollowRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			if(circleFollowResponse!=null){
				// Code 0 and code 160202 both switch the label to unfollow, so the next tap
				// unfollows; the second shows the server message instead of the success text, and
				// other codes only show the message.
				if(circleFollowResponse.getMeta().getCode()==0){
					Toast.makeText(UserSpaceActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
					if(actionbarmore!=null){morefollow.setText("取消关注");}
				}else if(circleFollowResponse.getMeta().getCode()==160202){
					Toast.makeText(UserSpaceActivity.this, circleFollowResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
					if(actionbarmore!=null){morefollow.setText("取消关注");}
				}else{
					Toast.makeText(UserSpaceActivity.this, circleFollowResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	//取消关注
	private class UnFollowUserTask extends AsyncTask {
		private CommonResponse circleUnFollowResponse;
		private CirCleExecutor cirCleExecutor = new CirCleExecutor("http://api.example/");
		private CircleUnFollowRequest circleUnFollowRequest = new CircleUnFollowRequest();
		public UnFollowUserTask(){
			
		}
		@Override
		protected Object doInBackground(Object... arg0) {
			circleUnFollowRequest.setUserId(Utils.getUserId(UserSpaceActivity.this));
			circleUnFollowRequest.setFollowId(authorId);
			try {
				circleUnFollowResponse = cirCleExecutor.unFollow(circleUnFollowRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			if(circleUnFollowResponse!=null){
				// Code 0 and code 160301 both switch the label back to "+关注"; any other code only
				// shows the server's message.
				if(circleUnFollowResponse.getMeta().getCode()==0){
					Toast.makeText(UserSpaceActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
					if(actionbarmore!=null){morefollow.setText("+关注");}
				}else if(circleUnFollowResponse.getMeta().getCode()==160301){
					if(actionbarmore!=null){morefollow.setText("+关注");}
					Toast.makeText(UserSpaceActivity.this, circleUnFollowResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(UserSpaceActivity.this, circleUnFollowResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private class GetUserInfoTask extends AsyncTask {
		private UserGetResponse userGetResponse;
		private UserExecutor userExecutor = new UserExecutor("http://api.example/");
		private UserGetRequest userGetRequest = new UserGetRequest();
		public GetUserInfoTask(){}
		@Override
		protected Object doInBackground(Object... arg0) {
			userGetRequest.setUserId(authorId);
			try {
				userGetResponse = userExecutor.getUserInfo(userGetRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(userGetResponse!=null){
				// userInfo is replaced only on code 0; after a failed refresh the previous result,
				// if any, is drawn again.
				if(userGetResponse.getMeta().getCode()==0){
					userInfo = userGetResponse.getData();
				}
			}
			
			if(userInfo!=null){
				ImageLoader.getInstance().displayImage(userInfo.getUserSimpleInfo().getBackgroundPicture()==null?"":userInfo.getUserSimpleInfo().getBackgroundPicture(), background, spaceoptions);
				usericon.setUserIconImage(userInfo.getUserSimpleInfo().getLogo(), userInfo.getUserSimpleInfo().getRole());
				usericon.setUserIconBadgeVImageSize(20, 20);
				username.setText(userInfo.getUserSimpleInfo().getNickName());
				if(actionbartitle!=null){actionbartitle.setText(userInfo.getUserSimpleInfo().getNickName());}

				// The count row is shown only once full data exists.
				countlayout.setVisibility(View.VISIBLE);
				userfollow.setText(Utils.IntToStringThumb(userInfo.getUserCountInfo().getFollowCount()));
				userfans.setText(Utils.IntToStringThumb(userInfo.getUserCountInfo().getFansCount()));
				uservalue.setText(Utils.IntToStringPrice(userInfo.getUserCountInfo().getSocialStatusVal()));
				
				// Same role rule as showUserSimpleInfo; for non-general roles the whole value
				// layout is removed, which also disables its tap target.
				if(userInfo.getUserSimpleInfo().getRole().equalsIgnoreCase("general")){
					usersign.setText(userInfo.getUserSimpleInfo().getSignText());
					uservalue.setVisibility(View.VISIBLE);
				}else{
					valuelayout.setVisibility(View.GONE);
					usersign.setText("官方认证："+userInfo.getUserSimpleInfo().getAttestation());
					if(userInfo.getUserSimpleInfo().getContact()!=null&&!userInfo.getUserSimpleInfo().getContact().equals("")){
						usersign.setText(usersign.getText()+" 联系方式："+userInfo.getUserSimpleInfo().getContact());
					}
				}
				// Rebuilt from the fresh logo so the full-screen viewer shows the latest icon.
				mylist.clear();
				UserStatePictureInfo info = new UserStatePictureInfo();
				info.setPictureUrl(userInfo.getUserSimpleInfo().getLogo());
				mylist.add(info);
			}
		}
	}
}

/*
 * Shows the detail page of one micro film. onCreate reads the film id from the launching intent
 * and builds the views, then starts a background fetch. Its result fills the title, author and
 * description, then hands control to the handler. On success the handler takes the film's theme
 * list and video list and rebuilds the list adapter, with one row per theme and a button that
 * opens that part; on failure it shows a toast. Pull-to-refresh posts a REFRESH message that
 * repeats the same fetch. Header clicks play the videos from the start, open the author's space,
 * or expand and collapse the description.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.GiftExecutor;
import com.milevan.tobestar.api.executor.MicrocinemaExecutor;
import com.milevan.tobestar.api.model.entity.MicroFilmDetailInfo;
import com.milevan.tobestar.api.model.entity.MicroFilmSimpleInfo;
import com.milevan.tobestar.api.model.entity.ThemeSimpleInfo;
import com.milevan.tobestar.api.model.entity.ThemeVedioInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.request.GiftRewardRequest;
import com.milevan.tobestar.api.model.request.MicroDetailRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.MicroDetailResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.UserIconImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MicrocinemaIntroActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{
	
	/**
	 * Defaults to 0 when the launching intent carries no "microFilmId" extra; that 0 is then sent
	 * in the detail request as is.
	 */
	private int microFilmId;
	private TextView mTips;
	private TextView mTitle;
	private BackImageButton backBt;
	private ImageView mShare;

	private RelativeLayout mPlay;  //点中播放(跳转到播放页面）
	private UserIconImageView mIcon;
	private LinearLayout mPortrait;
	private TextView mUserName;
	private TextView mTime;
	private TextView mContentText;
	private ImageView mImageSpread;
	private TextView mBrowse;
	private TextView mVote;
	private RelativeLayout mShowMore;//展开和收缩状态切换
	private ImageView mImageShrinkUp;
	private ImageView mBackgroud;
	private ImageView mBt;
	private ImageView mPlayBt;
	private static final int SHOW_CONTENT_NONE_STATE=0;//不属于这两个状态的时候，文本隐藏一部分
	private static final int SHRINK_UP_STATE=1;//收缩时
	private static final int SPREAD_STATE=2;//展开时
	/**
	 * Per instance, so each newly opened page starts in the collapsed state.
	 */
	private int mState=SHRINK_UP_STATE; 
	private static final int VIDEO_CONTENT_DESC_MAX_LINE=3;//文字内容展开之前的最大行数
	private SwipeRefreshLayout mSwipeLayout;
    private ListView listView;  
    private MyAdapter adapter;     
    private LinearLayout userInfoLayout;
    private TextView mDownload;
	private MicrocinemaExecutor microcinemaExecutor;
	/**
	 * Shared by onPostExecute and refresh: each takes a fresh Message from Message.obtain before
	 * sending, so a message is never sent twice.
	 */
	private Message msg;		//消息对象
	private static final int SUCCESS = 0X01;			//连接成功
	private static final int FAIL = 0X02;				//连接失败
	private static final int LOAD_MORE =3;				//加载更多
	private static final int NO_MORE =4;				//没有更多
	private static final int REFRESH =5;				//刷新
	/**
	 * Set to true in requestData and back to false when the handler gets SUCCESS or FAIL.
	 */
	private boolean isLoading;			//判断是否在加载中
	private MicroFilmDetailInfo mdInfo;
	private MicroFilmSimpleInfo microFilmSimpleInfo;
	private List<ThemeSimpleInfo> themeSimpleInfos;
	private List<ThemeVedioInfo> themeVedioInfos;
	private boolean isNomore; //判断是否加载到最后
	DisplayImageOptions options =Utils.getoptions(); 
	private Intent toUserSpaceIntent;
	
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread; both the fetch result
	 * and pull-to-refresh reach the screen through it.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				isLoading = false;
				isNomore =false;
				mSwipeLayout.setRefreshing(false);
				// mdInfo was stored by onPostExecute just before SUCCESS was sent, so on this path
				// it belongs to the latest successful response.
				themeSimpleInfos = mdInfo.getThemes();
				themeVedioInfos = mdInfo.getVedios();
				// A new adapter is built on every success instead of notifying the old one; it
				// reads the activity's themeSimpleInfos field each time getCount or getView runs.
				adapter = new MyAdapter(getApplicationContext());
				listView.setAdapter(adapter);
				break;
			case FAIL:
				isLoading = false;
				isNomore =false;
				Toast.makeText(MicrocinemaIntroActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				mSwipeLayout.setRefreshing(false);
				break;
			case REFRESH:
				// REFRESH only reruns the fetch; the refresh spinner keeps spinning until SUCCESS
				// or FAIL turns it off.
				requestData();
				break;
			default:
				break;
			}
		};
	};		//handler 对象，用于接收消息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microcinema_intro);
		Intent intent = getIntent();
		microFilmId = intent.getIntExtra("microFilmId", 0);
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


	public void setupView(){
		// Inflated with no parent, so the header's views are looked up through userInfoLayout
		// rather than findViewById until it is attached below.
		userInfoLayout = (LinearLayout)View.inflate(this, R.layout.microcinema_intro_user_info, null);
		backBt = (BackImageButton)findViewById(R.id.microcinema_intro_imagebutton);
		backBt.setOnClickListener(this);
		mTitle = (TextView)findViewById(R.id.microcinema_intro_name);
		
		//分享
		mShare = (ImageView)findViewById(R.id.microcinema_intro_share);
		mShare.setOnClickListener(this);
		//中间播放部分
		mPlay = (RelativeLayout)findViewById(R.id.microcinema_intro_img_layout);
		// Height is 8/15 of the value DisplayUtil.getScreenWidth returns; for example, a width of
		// 1080 px gives 8.0/15*1080 = 576 px, cast to int.
		mPlay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(8.0f/15*DisplayUtil.getScreenWidth(this, 0))));
		mPlay.setOnClickListener(this);
		mBackgroud = (ImageView)findViewById(R.id.microcinema_intro_backgroud);
		mBt = (ImageView)findViewById(R.id.microcinema_intro_img);
		mPlayBt = (ImageView)findViewById(R.id.microcinema_intro_play);
		
		//下方用户信息
				
		mIcon = (UserIconImageView)userInfoLayout.findViewById(R.id.microcinema_intro_user_icon);
		mIcon.setOnClickListener(this);
		mUserName = (TextView)userInfoLayout.findViewById(R.id.microcinema_intro_user_name);
		mContentText = (TextView)userInfoLayout.findViewById(R.id.microcinema_intro_content);
		mShowMore = (RelativeLayout)userInfoLayout.findViewById(R.id.show_more);
		mShowMore.setOnClickListener(this);
		mImageSpread = (ImageView)userInfoLayout.findViewById(R.id.details_more);
		mImageShrinkUp = (ImageView)userInfoLayout.findViewById(R.id.shrink_up);
		
		mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.id_swipe_ly);
		//设置样式
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple,android.R.color.holo_blue_bright,android.R.color.holo_orange_light,android.R.color.holo_red_light);
		//监听
		mSwipeLayout.setOnRefreshListener(this);
		
		listView = (ListView)findViewById(R.id.lv_microcinema);
		// Added here, before the handler ever sets an adapter, because older ListView versions
		// reject addHeaderView after setAdapter.
		listView.addHeaderView(userInfoLayout);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			// Pull-to-refresh is enabled only when position 0 is first and its view's top is
			// exactly 0. If the header is scrolled up by 10 px, its top is -10 and the pull is
			// disabled, so a downward drag scrolls the list back instead of refreshing.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
                //如果listview滚动了或者第一列listview条目有半个出现时,滑动时使swipe不能使用
				if (firstVisibleItem != 0 || (view.getChildAt(firstVisibleItem) != null  
                    && view.getChildAt(firstVisibleItem).getTop() != 0)) {  
				mSwipeLayout.setEnabled(false);  
				} else {  
				mSwipeLayout.setEnabled(true);  
				}
			}
		});
		// The first fetch starts only after every view is looked up, because onPostExecute writes
		// into mTitle, mUserName and mContentText.
		requestData();
		
	}
	
	private void requestData()
	{
		isLoading = true;		//正在加载
		new GetMicroDetailTask().execute();
	}

	/**
	 * Fetches the film (film/get-detail): its info, its parts and their videos.
	 */
	private class GetMicroDetailTask extends AsyncTask {
		private MicroDetailResponse microDetailResponse;

		@Override
		protected Object doInBackground(Object... params) {
			// A new executor is built for each run and kept in the activity field.
			microcinemaExecutor = new MicrocinemaExecutor("http://api.example/");
			MicroDetailRequest microDetailRequest = new MicroDetailRequest();
			microDetailRequest.setMicroFilmId(microFilmId);
			// Any exception is only printed and leaves microDetailResponse null, which
			// onPostExecute turns into FAIL.
			try {
				microDetailResponse = microcinemaExecutor.getDetail(microDetailRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			msg = Message.obtain();
			// Success needs a response, a meta code of 0 and non-null data; every other case sends
			// FAIL and shows the network toast.
			if (microDetailResponse != null && microDetailResponse.getMeta().getCode() == 0 && microDetailResponse.getData() != null) {
				mdInfo = microDetailResponse.getData();
				microFilmSimpleInfo = mdInfo.getMicroFilmSimpleInfo();
				// These header texts are set right away on the UI thread; the part list itself is
				// only rebuilt later, when the handler gets SUCCESS.
				mTitle.setText(microFilmSimpleInfo.getMicroFilmName());
				mUserName.setText(microFilmSimpleInfo.getUserSimpleInfo().getNickName());
				mContentText.setText(microFilmSimpleInfo.getMicroFilmInstr());
				msg.what = SUCCESS;
			} else {
				msg.what = FAIL;
			}
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Opens the author's space, passing the author info as the "userSimpleInfo" extra; putExtra
	 * with an object requires it to be Serializable or Parcelable.
	 */
	private void toUserSpace(UserSimpleInfo userSimpleInfo){
		toUserSpaceIntent = new Intent(); 
		toUserSpaceIntent.setClass(MicrocinemaIntroActivity.this, UserSpaceActivity.class);
		toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
		startActivity(toUserSpaceIntent);
		}

	@Override
	public void onRefresh() {
		refresh();
	}
	
	/**
	 * Goes through the handler instead of calling requestData directly, so the fetch starts from
	 * the handler's queue; isNomore is cleared first.
	 */
	public void refresh() {
		isNomore = false;
		msg = Message.obtain();
		msg.what = REFRESH;
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.microcinema_intro_imagebutton:
			finish();
			break;
		case R.id.microcinema_intro_img_layout:
			// themeVedioInfos stays null until the first successful fetch, so a tap before then
			// only shows the toast.
			if(themeVedioInfos!=null&&themeVedioInfos.size()>0){
				Intent intent = new Intent(MicrocinemaIntroActivity.this,VedioPlayActivity.class);
				// The whole video list is wrapped in one PaginationBean, and the player is told to
				// start at position 0 and theme order 0.
				PaginationBean paginationBean1 = new PaginationBean<ThemeVedioInfo>(1, 1, 1);
				paginationBean1.setDataList(themeVedioInfos);
				intent.putExtra("ThemeInfo", paginationBean1);
				intent.putExtra("position", 0);
				intent.putExtra("themeorder", 0);
				startActivity(intent);}
			else Toast.makeText(MicrocinemaIntroActivity.this, "未有推荐视频,敬请期待!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.microcinema_intro_user_icon:
			// Does nothing until a fetch has succeeded and set microFilmSimpleInfo.
			if(microFilmSimpleInfo!=null)toUserSpace(microFilmSimpleInfo.getUserSimpleInfo());
			break;
        case R.id.show_more:
			
			// Expanded text collapses back to VIDEO_CONTENT_DESC_MAX_LINE lines and shrunk text
			// expands to unlimited lines, with the two arrow icons swapped each time. Since mState
			// starts as SHRINK_UP_STATE, the first tap expands; any other state value leaves the
			// text unchanged.
			if (mState==SPREAD_STATE) {
				mContentText.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
				mContentText.requestLayout();//文本重绘
				mImageShrinkUp.setVisibility(View.GONE);
				mImageSpread.setVisibility(View.VISIBLE);
				mState=SHRINK_UP_STATE;
				
			}else if(mState==SHRINK_UP_STATE){
				
				mContentText.setMaxLines(Integer.MAX_VALUE);
				mContentText.requestLayout();//文本重绘
				mImageShrinkUp.setVisibility(View.VISIBLE);
				mImageSpread.setVisibility(View.GONE);
				mState=SPREAD_STATE;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the outer activity's themeSimpleInfos directly; getItem returns null and getItemId
	 * returns 0 for every row, so rows are identified only by position.
	 */
	public class MyAdapter extends BaseAdapter {						//声明内部类Adapter
		private int count;
        private LayoutInflater mInflater = null; 
		
		public MyAdapter(Context context) {							//定义带有参数的构造函数
			//布局装载器对象 
			mInflater = LayoutInflater.from(context); 
		}

		@Override
		public int getCount() {
			// Recomputed on every call; a null list gives 0 rows, so only the header is shown.
			if(themeSimpleInfos!=null)count=themeSimpleInfos.size();
			else count= 0;
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder stored in the view's tag, so the two findViewById
            // lookups run only when a row is first inflated.
            ViewHolder vh = null;
            if (convertView == null) { 
                convertView = mInflater.inflate(R.layout.microcinema_intro_listview_item,null);
                vh = new ViewHolder();
                vh.title = (TextView)convertView.findViewById(R.id.microcinema_part_name);
    			vh.button = (TextView)convertView.findViewById(R.id.microcinema_part);
                convertView.setTag(vh);

            } else {
                vh = (ViewHolder) convertView.getTag();
            }  
            vh.title.setText(themeSimpleInfos.get(position).getThemeName());
            // Labels are 1-based: adapter position 0 shows "PART 1". The header is not counted in
            // these positions.
            vh.button.setText("PART "+(position+1));
            
            // A new listener is attached on each bind, capturing this call's position, so a
            // recycled row opens the theme it currently shows.
            vh.button.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens one part, passing that theme's id, intro, name and shot duration plus
					// the film's status; microFilmSimpleInfo must already be set, which is true
					// once rows exist.
					Intent intent = new Intent(MicrocinemaIntroActivity.this,MicrocinemaSubsectionActivity.class);
					intent.putExtra("themeId", themeSimpleInfos.get(position).getThemeId());
					intent.putExtra("instr", themeSimpleInfos.get(position).getInstr());
					intent.putExtra("title", themeSimpleInfos.get(position).getThemeName());
					intent.putExtra("status", microFilmSimpleInfo.getStatus());
					intent.putExtra("shotDuration", themeSimpleInfos.get(position).getShotDuration());
					startActivity(intent);
				}
			});

            return convertView;
        }
        
    }
	
	public final class ViewHolder {
		public TextView title;
		public TextView button;
	}
	
	/**
	 * Sends a reward for this film's author in the background. The request takes the current user
	 * id from Utils.getUserId, the author id and film id from microFilmSimpleInfo, and the reward
	 * type "film". microFilmSimpleInfo must be set before execute, or doInBackground fails while
	 * building the request.
	 */
	private class GiftRewardTask extends AsyncTask {
		private GiftExecutor giftExecutor = new GiftExecutor("http://service-api.example/");
		private GiftRewardRequest giftRewardRequest = new GiftRewardRequest();
		private CommonResponse giftRewardResponse;
		
		
		public GiftRewardTask() {
			super();
		}

		@Override
		protected Object doInBackground(Object... params) {
			
			giftRewardRequest.setUserId(Utils.getUserId(MicrocinemaIntroActivity.this));
			// setXb is given the fixed value 50 on every reward.
			giftRewardRequest.setXb(50);
			giftRewardRequest.setAuthorId(microFilmSimpleInfo.getUserSimpleInfo().getUserId());
			giftRewardRequest.setRewardType("film");
			giftRewardRequest.setResourceId(microFilmSimpleInfo.getMicroFilmId());
			try {
				giftRewardResponse = giftExecutor.reward(giftRewardRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null response, left behind when reward threw, shows nothing. Code 0 shows the
			// success toast, and any other code shows the server's message text.
			if (giftRewardResponse != null) {
				if (giftRewardResponse.getMeta().getCode() == 0)
				 {
					Toast.makeText(MicrocinemaIntroActivity.this, "打赏成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MicrocinemaIntroActivity.this, ""+giftRewardResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
}

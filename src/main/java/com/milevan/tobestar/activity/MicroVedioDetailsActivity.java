/*
 * Shows one theme: two video players over a strip of numbered video slots and a paged comment
 * list, with a bottom bar for liking, commenting and giving gifts. Startup settles on a theme id,
 * looking up a video's theme first when only a video id arrives, and loads the theme.
 * initializemyvedio then calls onRefresh, whose requestData starts the comment, gift and
 * like-state tasks. The AsyncTasks make their network calls in doInBackground and apply results in
 * onPostExecute on the main thread, sharing fields such as themeInfo, themeCommentInfo, giftInfo
 * and Videoposition. Comment pages report back through the handler, and a generation counter drops
 * pages requested before the latest refresh.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.FavoritesExecutor;
import com.milevan.tobestar.api.executor.GiftExecutor;
import com.milevan.tobestar.api.executor.ThemeExecutor;
import com.milevan.tobestar.api.executor.VedioExecutor;
import com.milevan.tobestar.api.model.entity.CheckVedioLikeInfo;
import com.milevan.tobestar.api.model.entity.GiftInfo;
import com.milevan.tobestar.api.model.entity.ThemeCommentInfo;
import com.milevan.tobestar.api.model.entity.ThemeInfo;
import com.milevan.tobestar.api.model.entity.ThemeVedioInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.entity.UserXBLibraryGiftInfo;
import com.milevan.tobestar.api.model.request.FavoritesAddRequest;
import com.milevan.tobestar.api.model.request.GiftGiveRequest;
import com.milevan.tobestar.api.model.request.GiftListRequest;
import com.milevan.tobestar.api.model.request.ThemeCommentRequest;
import com.milevan.tobestar.api.model.request.ThemeDeleteCommentRequest;
import com.milevan.tobestar.api.model.request.ThemeGetRequest;
import com.milevan.tobestar.api.model.request.ThemeListCommentRequest;
import com.milevan.tobestar.api.model.request.UserGetXBLibraryGiftRequest;
import com.milevan.tobestar.api.model.request.VedioCheckLikeRequest;
import com.milevan.tobestar.api.model.request.VedioGetRequest;
import com.milevan.tobestar.api.model.request.VedioLikeRequest;
import com.milevan.tobestar.api.model.request.VedioUnLikeRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.GiftGiveResponse;
import com.milevan.tobestar.api.model.response.GiftListResponse;
import com.milevan.tobestar.api.model.response.ThemeCommentResponse;
import com.milevan.tobestar.api.model.response.ThemeGetResponse;
import com.milevan.tobestar.api.model.response.ThemeListCommentResponse;
import com.milevan.tobestar.api.model.response.UserGetXBLibraryGiftResponse;
import com.milevan.tobestar.api.model.response.VedioCheckLikeResponse;
import com.milevan.tobestar.api.model.response.VedioGetResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.entity.TipAddInfo;
import com.milevan.tobestar.pagerview.PopGiftView;
import com.milevan.tobestar.util.AnimationUtil;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.MyCustomShareBoard;
import com.milevan.tobestar.view.MyVideoPlayer;
import com.milevan.tobestar.view.ProgressView.ProgressView;
import com.milevan.tobestar.view.UserIconImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

public class MicroVedioDetailsActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Image options for loading the gift picture into the like popup.
	 */
	private DisplayImageOptions options;
	/**
	 * Social service handle that the share click passes to the share board.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private BackImageButton cancelTv;  //返回
	private ImageView headMore;
	private LinearLayout headMoreContent, shareLayout, collectionLayout, reportLayout; // 举报

	private View headview, secondvie; // head layout
	private UserIconImageView usericon; //作者头像
	private TextView username, videoTime, videoLook;
	private ImageView shootBt; // 大家拍
	/**
	 * myvideoplayer lives in the list's first header row and plays while that row is on screen.
	 * smallvideoplayer sits in a floating layout that is shown once the header scrolls away. Both
	 * are given the same video list, and the scroll listener stops one whenever it restarts the
	 * other.
	 */
	private MyVideoPlayer myvideoplayer,smallvideoplayer; // 大视频播放窗口

	private RecyclerView recyclerView;//微电影重新拍摄列表
	private MyAdapter2 adapter;//微电影重新拍摄列表适配器

	/**
	 * Codes for the handler. Each comment-page result not superseded by a later refresh ends in
	 * exactly one of SUCCESS, FAIL, LOAD_MORE or NO_MORE, and each of them clears isLoading.
	 */
	private final int SUCCESS = 1;
	private final int FAIL = 2;
	private final int LOAD_MORE = 3;
	private final int NO_MORE = 4;
	private final int REFRESH = 5;
	/**
	 * Next comment page to request, counted from 1. onRefresh resets it to 1, and SUCCESS and
	 * LOAD_MORE advance it, so after the first page arrives it reads 2.
	 */
	private int  currentPage = 1 ;
	/**
	 * requestData sets isLoading and the handler clears it. NO_MORE sets isNomore. The scroll
	 * listener asks for another page only while both are false.
	 */
	private boolean isLoading;
	private boolean isNomore;
	/**
	 * onRefresh raises this counter. GetThemeListCommentTask copies it when it is created and
	 * ignores its own result if the value has changed since, so a page requested before a refresh
	 * cannot land in the fresh list.
	 */
	private int commentGeneration;
	/**
	 * Shared slot for outgoing handler messages. Each send obtains a new Message first.
	 */
	private Message msg;
	/**
	 * Index into themeInfo.getPb().getDataList() of the video the main player last reported ready.
	 * It stays -1 until the first onPrepared. The like, gift and avatar clicks check it against
	 * the list size before using it.
	 */
	private int Videoposition = -1;//当前的play的视频

	private int themeorder;
	/**
	 * Comments shown below the two header rows. It is null before the first page arrives, and then
	 * MyAdapter reports a single row.
	 */
	private List<ThemeCommentInfo> themeCommentInfo;
	private PaginationBean<ThemeCommentInfo> pb;

	private Intent intent;
	private InputMethodManager inputMethodManager;
	private RelativeLayout tablayout, likelayout, commentslayout, giftlayout,commenteditlayout; // 点赞布局
	private ImageView likeImg;
	private TextView likeTv,commentsTv,giftTv; // 点赞文本
	private EditText commentedittext;
	private Button commentbutton;

	private SwipeRefreshLayout detailswipe;
	private RecyclerView detailrecycler;
	private MyAdapter mAdapter;

	private List<View> giftpagerLists; // 礼物viewPager
	private List<ImageView> ivList; // 指针列表
	/**
	 * checkVedioLikeInfolist is the request, built from the current videos with every flag set to
	 * 0. checkVedioLikeInforesult is the server's answer and is read by the same index as the
	 * video list. Flag 1 shows selector_unlike_good.
	 */
	private List<CheckVedioLikeInfo>checkVedioLikeInfolist;//点赞列表
	private List<CheckVedioLikeInfo>checkVedioLikeInforesult;//点赞结果
	private List<PopGiftView>popgiftviewLists;//popwindow礼物
	private ImageView iv;
	private LinearLayout ll;
	private MygiftPagerAdapter mygiftPagerAdapter;
	private ViewPager giftViewPager; 
	private TextView giftxbvalue,giftmarket,giftclose; //礼物
	private PopupWindow giftpopupWindow; // 礼物弹窗


	private PopupWindow likepopupWindow;//点赞弹窗
	private View popWinView;
	private ImageView popgiftimage;

	private UserSimpleInfo replyUserInfo; // 回复的人的信息

	private UserXBLibraryGiftInfo xBLibraryGiftInfo;  //小贝总数
	private List<GiftInfo> giftInfo; // 礼物列表
	private int STATE = -1;
	/**
	 * The gift sheet opens only once this is true. GetLibraryGiftlistTask sets it after building
	 * the gift pages.
	 */
	private Boolean isShowpager = false;
	/**
	 * Index into giftInfo of the gift last picked through giftOnCheck. The give click reads that
	 * gift's id, price, text and picture from it.
	 */
	private int checkGiftno = 0;
	private int themeId,vedioId; // 主题ID
	private ThemeInfo themeInfo; //主题信息


	/**
	 * Message that runnable sends one second after a like or gift popup is shown. The handler then
	 * calls dispalyPopupWindow again, which dismisses the popup if it is still showing.
	 */
	private final int DISMISS = 100;
	/**
	 * Runs on the main thread and applies the results of comment-page loads, plus the popup
	 * dismissal and a plain requestData re-run.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				isLoading = false;
				isNomore = false;
				// The first page is in, so the next scroll-triggered request asks for page 2.
				currentPage ++;
				detailswipe.setRefreshing(false);
				themeCommentInfo = (List<ThemeCommentInfo>) msg.obj;
				// SUCCESS builds a new adapter around the same two header views instead of
				// notifying the old one. The two add calls bring its headViewSize to 2, so comment
				// i lands on row i+2.
				mAdapter = new MyAdapter();
				mAdapter.addHeadView(headview);
				mAdapter.addSecondView(secondvie);
				detailrecycler.setAdapter(mAdapter);
				myvideoplayer.restartvideo();
				Log.i("restartvideo","0");
				break;
			case FAIL:
				isLoading = false;
				isNomore = false;
				detailswipe.setRefreshing(false);
				Toast.makeText(MicroVedioDetailsActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case LOAD_MORE:
				isLoading = false;
				currentPage ++;
				isNomore = false;
				// The task has already appended the new rows to themeCommentInfo, so a notify is
				// enough here.
				mAdapter.notifyDataSetChanged();
				break;
			case NO_MORE:
				isLoading = false;
				isNomore = true;
				detailswipe.setRefreshing(false);
				break;
			case DISMISS:
				dispalyPopupWindow(myvideoplayer,"");
				break;
			case REFRESH:
				 requestData();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Posted with a one-second delay after a successful like or gift so that the handler can close
	 * the popup.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Message message = handler.obtainMessage(DISMISS);
			handler.sendMessage(message);
		}
	};
	private InputMethodManager imm;


	/**
	 * Keeps the screen on while videos play. setupView must run before either task is built,
	 * because both task constructors touch progressView. With no theme id but a video id,
	 * GetVedioTask first finds the video's theme and then chains to GetThemeTask. Every other case
	 * goes straight to GetThemeTask with whatever themeId holds, including -1.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		setContentView(R.layout.activity_micro_vedio_details);
		intent = getIntent();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		options = Utils.getoptions();
		setupView();
		themeId = intent.getIntExtra("themeId", -1);
		vedioId = intent.getIntExtra("vedioId", -1);
		Log.i("/////////////////", themeId+"////////"+vedioId);
		if (themeId==-1&&vedioId!=-1) {
			new GetVedioTask().execute();
		}else {
			new GetThemeTask().execute();
		}
		goGuide();
	}
	/**
	 * Opens FunctionGuideActivity when Utils.getisGuide returns true for the "microdetails" key.
	 */
	private void goGuide() {
		if (Utils.getisGuide(this, "microdetails")){
			startActivity(new Intent(this,FunctionGuideActivity.class));
		}
	}
	/**
	 * Resumes whichever player is on screen, judged by the floating small layout's visibility. Any
	 * exception from the player calls is swallowed, so the push and analytics resume calls still
	 * run.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (findViewById(R.id.micro_vedio_detail_small_layout).getVisibility()==View.VISIBLE) {
				smallvideoplayer.restartvideo();
			}else {
				myvideoplayer.restartvideo();
			}
		} catch (Exception e) { }
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
	}
	/**
	 * Stops both players inside one try block. If the first stop throws, the second is skipped.
	 * The push and analytics pause calls run either way.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try { myvideoplayer.stopVideo();smallvideoplayer.stopVideo(); } catch (Exception e) { }
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
	}
	/**
	 * Requires themeInfo to be set. Both players get the same title and video list so either can
	 * take over playback, and the comment count comes from the theme counters. onRefresh then
	 * starts the first comment page, the gift list and a like check.
	 */
	private void initializemyvedio() {
		((TextView)findViewById(R.id.micro_vedio_detail_title)).setText(themeInfo.getThemeSimpleInfo().getThemeName()+"");
		usericon.setUserIconImage(themeInfo.getThemeSimpleInfo().getUserSimpleInfo().getLogo(), themeInfo.getThemeSimpleInfo().getUserSimpleInfo().getRole()); //作者头像
		username.setText(themeInfo.getThemeSimpleInfo().getUserSimpleInfo().getNickName());
		myvideoplayer.setVideoPath(themeInfo.getThemeSimpleInfo().getThemeName(),themeInfo.getPb());
		smallvideoplayer.setVideoPath(themeInfo.getThemeSimpleInfo().getThemeName(),themeInfo.getPb());
		commentsTv.setText(themeInfo.getThemeCountInfo().getCommentCount().toString());
		onRefresh();
	}
	/**
	 * Fills the author icon, name, upload time, view count and the like and gift counters from the
	 * video at the given list index. Callers check the index against the list size first.
	 */
	private void changeDate(int position) {
		usericon.setUserIconImage(themeInfo.getPb().getDataList().get(position).getUserSimpleInfo().getLogo(),
				themeInfo.getPb().getDataList().get(position).getUserSimpleInfo().getRole()); //作者头像
		username.setText(themeInfo.getPb().getDataList().get(position).getUserSimpleInfo().getNickName());
		videoTime.setText(Utils.formatIntervalTime(themeInfo.getPb().getDataList().get(position).getUploadDatetime()));//上传时间
		videoLook.setText(themeInfo.getPb().getDataList().get(position).getLookCount().toString());
		likeTv.setText(themeInfo.getPb().getDataList().get(position).getLikeCount().toString());
		giftTv.setText(themeInfo.getPb().getDataList().get(position).getGiftCount().toString());
	}

	/**
	 * Builds every view that the tasks and the handler later touch, so it has to finish before any
	 * task starts. The header and the strip row are inflated without a parent and handed to
	 * MyAdapter as rows 0 and 1.
	 */
	private void setupView() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		progressView = (ProgressView) findViewById(R.id.progressView);
		cancelTv = (BackImageButton) findViewById(R.id.micro_vedio_detail_back_ibtn);
		cancelTv.setOnClickListener(this);

		headMore = (ImageView) findViewById(R.id.micro_vedio_detail_head_more);
		headMore.setOnClickListener(this);
		headMoreContent = (LinearLayout) findViewById(R.id.micro_head_more_content);
		shareLayout = (LinearLayout) findViewById(R.id.micro_video_share_layout);
		shareLayout.setOnClickListener(this);
		collectionLayout = (LinearLayout) findViewById(R.id.micro_video_collectiion_layout);
		collectionLayout.setOnClickListener(this);
		reportLayout = (LinearLayout) findViewById(R.id.micro_video_report_layout);
		reportLayout.setOnClickListener(this);

		headview = (View) getLayoutInflater().inflate( R.layout.activity_micro_vedio_details_head, null);
		usericon = (UserIconImageView) headview.findViewById(R.id.micro_vedio_head_usericon); //作者头像
		usericon.setOnClickListener(this);
		username = (TextView) headview.findViewById(R.id.micro_vedio_head_username_tv);
		videoTime = (TextView) headview.findViewById(R.id.micro_vedio_head_time_tv);
		videoLook = (TextView) headview.findViewById(R.id.micro_vedio_head_look_tv);
		shootBt = (ImageView) headview.findViewById(R.id.micro_vedio_head_shoot);
		shootBt.setOnClickListener(this);

		myvideoplayer = (MyVideoPlayer) headview.findViewById(R.id.micro_vedio_head_player);
		myvideoplayer.hide();
		// The main player's callbacks drive the rest of the screen. Each time a video becomes
		// ready, they move the strip highlight and refresh the like icon and the header counters.
		myvideoplayer.setMyVideocallback(new MyVideoPlayer.MyVideocallback() {
			@Override
			public void onStartVedio() {
				if (themeId!=-1) {
					myvideoplayer.restartvideo();
					Log.i("restartvideo","2");
				}
			}
			@Override
			public void onVideoClick(int position) {

			}
			@Override
			public void onPrepared(int alreadyposition,int waitposition) {
				// Before Videoposition is overwritten, the strip cell of the previous video goes
				// back to state 2. It is found by sequence number minus one, or by alreadyposition
				// if the old index no longer fits the list. The cell at waitposition minus one
				// then gets state 1. Example: leaving the video with sequence number 3 with
				// waitposition 4 resets cell 2 and highlights cell 3.
				if (Videoposition>=0) {
					scrolledItem(Videoposition < themeInfo.getPb().getDataList().size()?(themeInfo.getPb().getDataList().get(Videoposition).getSequenceNo()-1):alreadyposition,2);
				}
				Videoposition =alreadyposition;
				scrolledItem(waitposition-1,1);
				// The like icon updates only when the like result reaches this index, and the
				// counters only when the video list does. Any exception in this block is
				// swallowed.
				try {
					if (checkVedioLikeInforesult!=null&&checkVedioLikeInforesult.size()>alreadyposition) {
						// Flag 0 shows selector_like_good and any other flag shows
						// selector_unlike_good, matching the flags that the like and un-like tasks
						// write.
						if (checkVedioLikeInforesult.get(alreadyposition).getFlag() == 0) {
							likeImg.setImageResource(R.drawable.selector_like_good);
						} else {
							likeImg.setImageResource(R.drawable.selector_unlike_good);
						}
					}
					if (alreadyposition < themeInfo.getPb().getDataList().size()) {
						changeDate(alreadyposition);
                    }
				} catch (Exception e) {

				}

			}
			@Override
			public void onpaging() {
				// On the main player's onpaging, the small player is given the same list and like
				// flags are fetched again for the videos now in it.
				smallvideoplayer.setVideoPath(themeInfo.getThemeSimpleInfo().getThemeName(),themeInfo.getPb());
				new VedioCheckLikeTask().execute();
			}
			@Override
			public void onBack() {

			}
			@Override
			public void onMoreListClick(int position) {
			}
			@Override
			public void enableDisableSwipeRefresh(Boolean isenable) {

			}
			@Override
			public void onAddVedio(int themeid) {
			}

		});
		smallvideoplayer = (MyVideoPlayer) findViewById(R.id.micro_vedio_detail_small_play);
		smallvideoplayer.hide();
		// The small player's callbacks mirror the main one's. onpaging feeds the shared list back
		// to the main player, and onStartVedio restarts playback only while the floating layout is
		// visible.
		smallvideoplayer.setMyVideocallback(new MyVideoPlayer.MyVideocallback() {
			@Override
			public void onStartVedio() {
				if (themeId!=-1&&findViewById(R.id.micro_vedio_detail_small_layout).getVisibility()==View.VISIBLE) {
					smallvideoplayer.restartvideo();
				}
			}
			@Override
			public void onVideoClick(int position) {

			}
			@Override
			public void onPrepared(int alreadyposition,int waitposition) {

			}
			@Override
			public void onpaging() {
				myvideoplayer.setVideoPath(themeInfo.getThemeSimpleInfo().getThemeName(),themeInfo.getPb());
				new VedioCheckLikeTask().execute();
			}
			@Override
			public void onBack() {

			}
			@Override
			public void onMoreListClick(int position) {


			}
			@Override
			public void enableDisableSwipeRefresh(Boolean isenable) {

			}
			@Override
			public void onAddVedio(int themeid) {
			}

		});
		secondvie = (View) getLayoutInflater().inflate(R.layout.activity_vedio_details_head_second2,null);
		recyclerView = (RecyclerView) secondvie.findViewById(R.id.lv_pager_rankings);
		// The numbered slot strip is a one-row horizontal grid inside the second header row.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false));
		adapter = new MyAdapter2();
		recyclerView.setAdapter(adapter);

		detailswipe = (SwipeRefreshLayout) findViewById(R.id.micro_vedio_detail_swipe);
		detailswipe.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		detailswipe.setOnRefreshListener(this);

		detailrecycler = (RecyclerView) findViewById(R.id.micro_vedio_detail_recycler);
		detailrecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		detailrecycler.setItemAnimator(new DefaultItemAnimator());
		tablayout = (RelativeLayout) findViewById(R.id.micro_vedio_detail_tab_layout); //底部工具布局
		likeImg = (ImageView) findViewById(R.id.micro_vedio_detail_tab_like_img); //点赞图片
		likeTv = (TextView) findViewById(R.id.micro_vedio_detail_tab_like_tv); //点赞文本
		likelayout = (RelativeLayout) findViewById(R.id.micro_vedio_detail_tab_like_layout);
		likelayout.setOnClickListener(this);
		commentsTv = (TextView) findViewById(R.id.micro_vedio_detail_tab_comment_tv); //评论文本
		commentslayout = (RelativeLayout) findViewById(R.id.micro_vedio_detail_tab_comment_layout);
		commentslayout.setOnClickListener(this);
		giftTv = (TextView) findViewById(R.id.micro_vedio_detail_tab_gift_tv); //礼物
		giftlayout = (RelativeLayout) findViewById(R.id.micro_vedio_detail_tab_gift_layout);
		giftlayout.setOnClickListener(this);
		commenteditlayout = (RelativeLayout) findViewById(R.id.micro_vedio_detail_comment_layout); //评论按钮
		commentedittext = (EditText) findViewById(R.id.micro_vedio_detail_comment_edittext); //评论编辑框
		commentbutton = (Button) findViewById(R.id.micro_vedio_detail_send_comment_button);
		commentbutton.setOnClickListener(this);
		// An adapter is set from the start so the header rows show before any comment arrives.
		// With no comments, getItemCount returns 1, so only the player header is shown.
		mAdapter = new MyAdapter();
		mAdapter.addHeadView(headview);//添加头布局
		mAdapter.addSecondView(secondvie);
		detailrecycler.setAdapter(mAdapter);
		detailrecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {	
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) { //在滑动过程中调用
				super.onScrolled(recyclerView, dx, dy);
				// Loads the next page once scrolling down brings the last visible row within two
				// of the end. Example: with 12 rows (two headers and 10 comments) and last visible
				// index 10, 10 + 2 >= 12, so a request starts unless one is already running or the
				// end has been reached.
				if (dy > 0 &&
						(((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition()+2) 
						>= recyclerView.getLayoutManager().getItemCount()) {
					if (dy > 0 && !isLoading && !isNomore) {
						requestData();
					}
				}
				// Row 0 holds the main player. When that row comes back into view, the floating
				// player slides away and playback moves back to the main player; when it leaves,
				// the reverse happens. The visibility check keeps each animation from replaying on
				// every scroll step.
				if (((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition()==0
						&&findViewById(R.id.micro_vedio_detail_small_layout).getVisibility()==View.VISIBLE){
					findViewById(R.id.micro_vedio_detail_small_layout).startAnimation(AnimationUtil.moveToViewBottom());
					findViewById(R.id.micro_vedio_detail_small_layout).setVisibility(View.INVISIBLE);
					smallvideoplayer.stopVideo();
					myvideoplayer.restartvideo();
					Log.i("restartvideo","3");
				}else if (((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition()!=0
						&&findViewById(R.id.micro_vedio_detail_small_layout).getVisibility()!=View.VISIBLE){
					findViewById(R.id.micro_vedio_detail_small_layout).startAnimation(AnimationUtil.moveToViewLocation());
					findViewById(R.id.micro_vedio_detail_small_layout).setVisibility(View.VISIBLE);	
					myvideoplayer.stopVideo();
					smallvideoplayer.restartvideo();
				}
			}
		});

		// Small popup used both for the like confirmation and for the given gift's picture. It
		// closes on an outside touch.
		popWinView = getLayoutInflater().inflate(R.layout.like_popup_window_layout, null);
		likepopupWindow = new PopupWindow(popWinView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		likepopupWindow.setOutsideTouchable(true); // 点击窗口外部让它dismiss
		likepopupWindow.setAnimationStyle(R.style.PopupAnimation);
		popgiftimage = (ImageView) popWinView.findViewById(R.id.pop_gift_image); 
		initPopWindow();
	}
	/**
	 * Marks a load as running before starting the tasks, so the scroll listener cannot start a
	 * second page at the same time. Each call, page loads included, also reloads the gift list and
	 * the like flags. With neither themeInfo nor a theme id, no task starts and isLoading stays
	 * true. The progress view is hidden at once, not when the tasks finish.
	 */
	private void requestData(){
		isLoading = true;
		if (themeInfo!=null||themeId!=-1){
			new GetThemeListCommentTask().execute();   //刷新评论
			new GetGiftlistTask().execute();
			new VedioCheckLikeTask().execute();		
		}
		progressView.setVisibility(View.GONE);

	}
	/**
	 * Rebuilds the page dots under the gift pager: one 8dp dot with 10dp side margins per gift
	 * page, with the first dot selected. The new row replaces whatever ll held. giftpagerLists
	 * must be filled first, and the page-change listener moves the selection afterwards.
	 */
	private void addpointer(){
		LinearLayout linearLayout = new LinearLayout(this);// 创建一个LienarLayout
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);// 设置LienarLayout的朝向为水平方向
		linearLayout.setGravity(Gravity.CENTER);// 设置重心为居中
		ivList.clear();// 加载前清空旧的指针
		for (int i = 0; i < giftpagerLists.size(); i++) {
			iv = new ImageView(MicroVedioDetailsActivity.this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					DisplayUtil.dip2px(MicroVedioDetailsActivity.this, 8),
					DisplayUtil.dip2px(MicroVedioDetailsActivity.this, 8));
			layoutParams.leftMargin = DisplayUtil.dip2px(MicroVedioDetailsActivity.this, 10); // 设置指针左右边距为10dp
			layoutParams.rightMargin = DisplayUtil.dip2px(MicroVedioDetailsActivity.this, 10);
			iv.setBackgroundResource(R.drawable.selector_pointer_gift); // 设置指针图片为选择器（点）
			iv.setLayoutParams(layoutParams); // 把指针的布局参数设置到ImageView中
			linearLayout.addView(iv);// 向LinearLayout中添加小圆点
			if (i == 0) {
				iv.setSelected(true);
			}
			ivList.add(iv);
		}

		if (ll.getChildCount()>0) {
			ll.removeAllViewsInLayout();

		}
		ll.addView(linearLayout);
	}
	/**
	 * Records gift index checkno as the one to give and clears the selection on every gift page
	 * except page i, so that one gift is picked across all pages. It also marks giftclose
	 * selected, and onClick needs that before it will give a gift.
	 */
	public void giftOnCheck(int i,int checkno){
		giftclose.setSelected(true);
		checkGiftno = checkno;
		for (int j = 0; j < popgiftviewLists.size(); j++) {
			if (j!=i) {
				popgiftviewLists.get(j).clearCheck();
			}
		}
	}
	/**
	 * Toggles the like popup: shows it centred over anchorView if it is hidden, and dismisses it
	 * otherwise. An empty url hides the gift picture, which is how the plain like popup is shown.
	 * Exceptions only print a stack trace.
	 */
	private void dispalyPopupWindow(View anchorView,String giftimageurl) {
		try {
			if (!likepopupWindow.isShowing()) {
				if (giftimageurl.equals("")) {
					popgiftimage.setVisibility(View.INVISIBLE);
				}else {
					popgiftimage.setVisibility(View.VISIBLE);
				}
				ImageLoader.getInstance().displayImage(giftimageurl, popgiftimage, options);
				likepopupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0); // 第一个参数是PopupWindow依附的View；
			} else {
				likepopupWindow.dismiss();
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 初始化PopWindow
	private void initPopWindow() {
		// The gift sheet is full width and 35% of the screen height; a screen 1920 pixels tall
		// gives 672. Showing the sheet dims the activity to alpha 0.6, and the dismiss listener
		// sets alpha back to 1. ivList is created here, before any gift data exists, so addpointer
		// and the page listener can always use it.
		View view = LayoutInflater.from(MicroVedioDetailsActivity.this).inflate(R.layout.pop_gift, null);
		double height = DisplayUtil.getScreenMetrics(this).y;
		giftpopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, (int) (height * 0.35));
		giftpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() { // 恢复透明度
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		giftxbvalue = (TextView) view.findViewById(R.id.pop_gift_xbvalue);
		giftmarket = (TextView) view.findViewById(R.id.pop_gift_market);
		giftclose = (TextView) view.findViewById(R.id.pop_gift_close);
		giftxbvalue.setOnClickListener(this);
		giftmarket.setOnClickListener(this);
		giftclose.setOnClickListener(this);
		giftViewPager = (ViewPager) view.findViewById(R.id.vp_pager_finding);
		ll = (LinearLayout) view.findViewById(R.id.ll);
		mygiftPagerAdapter = new MygiftPagerAdapter();
		giftViewPager.setAdapter(mygiftPagerAdapter);
		giftViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < ivList.size(); i++) {
					if (i == position) {
						ivList.get(i).setSelected(true);
					} else {
						ivList.get(i).setSelected(false);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		ivList = new ArrayList<ImageView>();
		giftpopupWindow.setFocusable(true);
		giftpopupWindow.setOutsideTouchable(true);
		// A background drawable is set together with focusable and outside-touchable, so that taps
		// outside the sheet close it.
		giftpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		giftpopupWindow.setTouchable(true);
		giftpopupWindow.setAnimationStyle(R.style.anim_popup_dir);
	}
	/**
	 * The text is posted as typed; input made only of spaces sends nothing.
	 */
	public void sendComment(String content) {
		// Only space characters are removed before the length check, so "   " counts as empty
		// while a text made of newlines is still sent.
		if (content.replace(" ", "").length()<1) {
			return;
		}
		new ThemeCommentTask(content).execute();
	}
	/**
	 * Intercepts only ACTION_DOWN. A touch outside the open more-menu hides the menu, and a touch
	 * away from the focused comment field closes the comment bar. Both cases consume the event, so
	 * that touch does nothing else. Other actions go straight to the window and then to
	 * onTouchEvent, and an exception anywhere also ends in onTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		try {
			if (me.getAction()==MotionEvent.ACTION_DOWN ) {
				if(headMoreContent.getVisibility()==View.VISIBLE && !inRangeOfView(headMoreContent, me)){
					headMoreContent.startAnimation(AnimationUtil.AlphaToView(1, 0));
					headMoreContent.setVisibility(View.GONE);
					return true;
				}
				if (isShouldHideInput(getCurrentFocus(), me)) {
					hideCommentLayout();
					return true;
				}
				return super.dispatchTouchEvent(me);
			}
			if(getWindow().superDispatchTouchEvent(me)){
				return true;
			}
		} catch (Exception e) {
		}
		return onTouchEvent(me);
	}
	/**
	 * Compares raw screen coordinates with the view's on-screen box. Points on the edges count as
	 * inside.
	 */
	private boolean inRangeOfView(View view, MotionEvent ev) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight())) {
			return false;
		}
		return true;
	}
	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside both the
	 * field's box and a 60dp band to its right. Both checks use window coordinates, from
	 * getLocationInWindow and getX/getY.
	 */
	private boolean isShouldHideInput(View v, MotionEvent e) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
			if (e.getX() > left && e.getX() < right && e.getY() > top && e.getY() < bottom && e.getX()<right) {
				// 点击EditText的事件，忽略它。
				return false;
			} 
			if (e.getX() > (left + v.getWidth()) && e.getX() < right + DisplayUtil.dip2px(this, 60) && e.getY() > top && e.getY() < bottom) {
				// 点击输入框右侧60dp内的区域，忽略它。
				return false;
			}
			else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略点击取消评论
		return false;
	}
	/**
	 * Brings the tab bar back, hides the comment bar and closes the keyboard.
	 */
	private void hideCommentLayout() {
		tablayout.setVisibility(View.VISIBLE);
		commenteditlayout.setVisibility(View.INVISIBLE);
		inputMethodManager.hideSoftInputFromWindow(commentedittext.getWindowToken(), 0);
	}

	/**
	 * Scrolls the strip to a cell and restyles it with the given changebackground state. A cell
	 * that is not laid out yet has no view holder, so only the scroll happens, and MyAdapter2's
	 * bind sets its look later.
	 */
	public void scrolledItem(final int positon,final int state) {
		recyclerView.scrollToPosition(positon);
		if (recyclerView.findViewHolderForAdapterPosition(positon) != null) { 
			((MyAdapter2.ViewHolder)recyclerView.findViewHolderForAdapterPosition(positon)).changebackground(state);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.micro_vedio_detail_back_ibtn:
			finish();
			break;
		case R.id.micro_vedio_detail_head_more:

			if (headMoreContent.getVisibility()==View.VISIBLE) {
				headMoreContent.startAnimation(AnimationUtil.AlphaToView(1, 0));
				headMoreContent.setVisibility(View.GONE);
			} else {
				headMoreContent.startAnimation(AnimationUtil.AlphaToView(0, 1));
				headMoreContent.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.micro_video_share_layout:
			// Share and collect act only while the more-menu is open and the theme is loaded. The
			// share board uses the thumbnail of the first video in the list.
			if (themeInfo==null||headMoreContent.getVisibility()!=View.VISIBLE) {
				break;
			}
			headMoreContent.startAnimation(AnimationUtil.AlphaToView(1, 0));
			headMoreContent.setVisibility(View.GONE);
			MyCustomShareBoard shareBoard = new MyCustomShareBoard(this,mController,
					themeInfo.getThemeSimpleInfo(), themeInfo.getPb().getDataList().get(0).getThumbUrl()); 
			shareBoard.showAtLocation(getWindow().getDecorView(),Gravity.CENTER, 0, 0);
			break;
		case R.id.micro_video_collectiion_layout:
			if (themeInfo==null||headMoreContent.getVisibility()!=View.VISIBLE) {
				break;
			}
			headMoreContent.startAnimation(AnimationUtil.AlphaToView(1, 0));
			headMoreContent.setVisibility(View.GONE);
			if (Utils.getIsLogin(MicroVedioDetailsActivity.this)) {
				new AddFavoritesTask(themeInfo.getThemeSimpleInfo().getThemeId()).execute();
			}else {
				startActivity(new Intent(MicroVedioDetailsActivity.this,LoginActivity.class));
			}
			break;
		case R.id.micro_video_report_layout:
			if (headMoreContent.getVisibility()!=View.VISIBLE) {
				break;
			}
			headMoreContent.startAnimation(AnimationUtil.AlphaToView(1, 0));
			headMoreContent.setVisibility(View.GONE);
			// A report is built only for a loaded theme whose author is not the signed-in user. In
			// every other case the toast below is shown.
			if (themeInfo!=null&&Utils.getUserId(MicroVedioDetailsActivity.this)!=themeInfo.getThemeSimpleInfo().getUserSimpleInfo().getUserId()) {
				Intent report = new Intent(this, ReportActivity.class);
				TipAddInfo tipAddInfo = new TipAddInfo();
				tipAddInfo.setTipType("theme");
				tipAddInfo.setTipUserId(themeInfo.getThemeSimpleInfo().getUserSimpleInfo().getUserId());
				tipAddInfo.setTipThemeId(themeInfo.getThemeSimpleInfo().getThemeId());
				tipAddInfo.setTipResourceId(0);
				report.putExtra("TipAddInfo", tipAddInfo);
				startActivity(report);
				break;
			}
			Toast.makeText(MicroVedioDetailsActivity.this, "不能举报自己的作品哦", Toast.LENGTH_SHORT).show();
			break;
		// Opening the comment bar from the tab clears any reply target and hint, so the next
		// comment is not a reply.
		case R.id.micro_vedio_detail_tab_comment_layout: // 出现评论框
			if (themeInfo!=null) {
				if (Utils.getIsLogin(MicroVedioDetailsActivity.this)) {
					commentedittext.setText("");
					commentedittext.setHint("");
					replyUserInfo = null;
					showCommentLayout();
				} else {
					startActivity(new Intent(MicroVedioDetailsActivity.this, LoginActivity.class));
				}
			}
			break;
		case R.id.micro_vedio_detail_send_comment_button:
			if (Utils.getIsLogin(MicroVedioDetailsActivity.this)) {
				// The bar is hidden even when sendComment sends nothing.
				sendComment(commentedittext.getText().toString());
				hideCommentLayout();

			} else {
				startActivity(new Intent(MicroVedioDetailsActivity.this, LoginActivity.class));
			}
			break;
		case R.id.micro_vedio_detail_tab_gift_layout: // 出现礼物弹窗
			if (Utils.getIsLogin(MicroVedioDetailsActivity.this)) {
				// The sheet opens only after the gift list and the user's balance have loaded and
				// the theme is known.
				if (isShowpager&&themeInfo!=null) {
					giftpopupWindow.showAtLocation(myvideoplayer, Gravity.BOTTOM, 0, 0);
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 0.6f;
					getWindow().setAttributes(lp);
				}
			} else {
				startActivity(new Intent(MicroVedioDetailsActivity.this, LoginActivity.class));
			}
			break;
		case R.id.micro_vedio_detail_tab_like_layout: //点赞
			if (Utils.getIsLogin(MicroVedioDetailsActivity.this)) {
				// VedioLikeTask captures Videoposition when it is created, so this range check
				// guards its list lookups.
				if (themeInfo!=null&&Videoposition>=0&&Videoposition<themeInfo.getPb().getDataList().size()) {
					new VedioLikeTask().execute();
				}
			}else {
				startActivity(new Intent(MicroVedioDetailsActivity.this, LoginActivity.class));
			}
			break;
		case R.id.pop_gift_close: // 赠送选中的礼物
			if (giftclose.isSelected()) {
				// giftclose becomes selected once a gift is picked. Videoposition must be a valid
				// list index, because GiftGiveTask looks up the author and the video id as soon as
				// it is created.
				if (Videoposition<0||Videoposition>=themeInfo.getPb().getDataList().size()) {
					Toast.makeText(MicroVedioDetailsActivity.this, "该视频暂无法送礼",Toast.LENGTH_SHORT).show();
				}else{
					new GiftGiveTask(giftInfo.get(checkGiftno).getGiftId(),giftInfo.get(checkGiftno).getXb(),
							giftInfo.get(checkGiftno).getGiftDesc(),checkGiftno).execute();
				}
			}
			break;
		case R.id.pop_gift_market: // 礼物商城
			Intent gift = new Intent(this, PresentActivity.class);
			gift.putExtra("type", 0);
			startActivity(gift);
			break;
		case R.id.micro_vedio_head_usericon:
			if (themeInfo!=null) {
				// Opens the profile of the playing video's uploader, not the theme owner's.
				// Exceptions from the lookup are swallowed.
				if (Videoposition>=0&&Videoposition<themeInfo.getPb().getDataList().size()) {
					try {
						toUserSpace(themeInfo.getPb().getDataList().get(Videoposition).getUserSimpleInfo());
					} catch (Exception e) {
					}

				}
			}

			break;
		case R.id.micro_vedio_head_shoot: // 拍摄


			if (Utils.getIsLogin(MicroVedioDetailsActivity.this)) {
				if (themeInfo!=null) {
					// There are three outcomes. If getIfAllowPart() returns 1, anyone but the
					// author gets the refusal toast. A "film" theme opens MicroShootActivity with
					// its area id. A "solitaire" theme opens publishing only while part quantity
					// exceeds finish quantity; for example, 5 allowed and 5 finished gives the
					// limit toast. Other theme types do nothing.
					if (themeInfo.getThemeSimpleInfo().getIfAllowPart()==1&&
							themeInfo.getThemeSimpleInfo().getUserSimpleInfo().getUserId()!=Utils.getUserId(this)) {
						Toast.makeText(this, "当前视频不允许他人参与", Toast.LENGTH_SHORT).show();
						
					}else if ((themeInfo.getThemeSimpleInfo().getThemeType()).equalsIgnoreCase("film")) {
						Intent micro = new Intent(this,MicroShootActivity.class);
						micro.putExtra("themeId", themeInfo.getThemeSimpleInfo().getThemeId());
						micro.putExtra("microFilmId", themeInfo.getThemeSimpleInfo().getAreaId());
						micro.putExtra("microFilmTitle", themeInfo.getThemeSimpleInfo().getThemeName());
						startActivity(micro);
					}else if ((themeInfo.getThemeSimpleInfo().getThemeType()).equalsIgnoreCase("solitaire")) {	
						if (themeInfo.getThemeSimpleInfo().getPartQuantity()>themeInfo.getThemeSimpleInfo().getFinishQuantity()) {
							Intent camera = new Intent(this,PublishFirstActivity.class);
							camera.putExtra("themeId", themeInfo.getThemeSimpleInfo().getThemeId());
							camera.putExtra("themename", themeInfo.getThemeSimpleInfo().getThemeName());
							camera.putExtra("shotDuration", themeInfo.getThemeSimpleInfo().getShotDuration());
							startActivity(camera);
						}else {
							Toast.makeText(this, "主题拍摄已达最大数量", Toast.LENGTH_SHORT).show();
						}
					}
				}	
			}else {
				startActivity(new Intent(MicroVedioDetailsActivity.this, LoginActivity.class));//登陆
			}	
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the profile screen for the given user, passing the whole UserSimpleInfo as an extra.
	 */
	private void toUserSpace(UserSimpleInfo userSimpleInfo) {
		Intent toUserSpaceIntent = new Intent();
		toUserSpaceIntent.setClass(MicroVedioDetailsActivity.this, UserSpaceActivity.class);
		toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
		startActivity(toUserSpaceIntent);
	}
	/**
	 * Swaps the bottom tab bar for the comment bar, focuses it and toggles the keyboard on.
	 */
	private void showCommentLayout() {
		commenteditlayout.setVisibility(View.VISIBLE);
		tablayout.setVisibility(View.INVISIBLE);
		commenteditlayout.requestFocus();
		imm.toggleSoftInput(1,InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Starts a fresh comment list: drops the rows, goes back to page 1 and raises
	 * commentGeneration, so any page still loading is discarded. It runs on the swipe gesture,
	 * from initializemyvedio and after a comment is posted.
	 */
	@Override
	public void onRefresh() {
		progressView.setVisibility(View.VISIBLE);
		themeCommentInfo=null;
		currentPage = 1;
		commentGeneration++;
		requestData();
	}

	/**
	 * Closes the like popup, which may still be open if its delayed dismiss has not run yet.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (likepopupWindow != null) {
			likepopupWindow.dismiss();
		}
	}


	private ProgressView progressView;


	/**
	 * Comment list with two fixed header rows: row 0 is the player header and row 1 is the
	 * numbered strip. Comment rows follow, each at comment index position minus headViewSize. The
	 * header views come from outside through addHeadView and addSecondView and are wrapped in view
	 * holders as they are.
	 */
	class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>  {

		private boolean isAddHead;
		private View headView;
		private View secondView;

		/**
		 * Each add call raises headViewSize by one, so the two calls made for every adapter place
		 * comments at offset 2.
		 */
		public void addHeadView(View headview){
			headView = headview;
			headViewSize++;
			isAddHead = true;
		}
		public void addSecondView(View secondview){
			secondView = secondview;
			headViewSize++;
			isAddHead = true;
		}
		/**
		 * Used by onBindViewHolder to skip the header rows. Unlike getItemViewType, it reports
		 * every row as a plain item when no header has been added.
		 */
		public int isHeader(int position){
			if (!isAddHead) {
				return ITEM_VIEW_TYPE_ITEM;
			}else switch (position) {
			case 0:
				return ITEM_VIEW_TYPE_HEADER;

			case 1:
				return ITEM_VIEW_TYPE_SECOND;
			default:
				return ITEM_VIEW_TYPE_ITEM;
			}
		}
		private int ITEM_VIEW_TYPE_HEADER = 0;
		private int ITEM_VIEW_TYPE_SECOND = 1;
		private int ITEM_VIEW_TYPE_ITEM = 2;
		private int headViewSize = 0;

		/**
		 * Rows 0 and 1 are always typed as headers here, whether or not a header was added.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return ITEM_VIEW_TYPE_HEADER;
			}else if (position == 1){
				return ITEM_VIEW_TYPE_SECOND;
			}
			return ITEM_VIEW_TYPE_ITEM;
		}
		@Override
		public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == ITEM_VIEW_TYPE_HEADER) {
				return new ViewHolder(headView);
			}else if (viewType == ITEM_VIEW_TYPE_SECOND) {
				return new ViewHolder(secondView);
			}else {
				View view = View.inflate(MicroVedioDetailsActivity.this, R.layout.list_comments_item_layout, null);
				ViewHolder holder = new ViewHolder(view);
				return holder;
			}
		}

		/**
		 * Binds one comment row. Every lookup sits inside a try, so a row whose index misses the
		 * list keeps the content it had.
		 */
		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {  //重写适配器的抽象方法
			try {
				if (isHeader(position) != ITEM_VIEW_TYPE_ITEM) {
					return;
				}

				holder.usericon.setUserIconImage(themeCommentInfo.get(position - headViewSize).getUserSimpleInfo().getLogo(),
						themeCommentInfo.get(position - headViewSize).getUserSimpleInfo().getRole());
				holder.usericon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						toUserSpace(themeCommentInfo.get(position - headViewSize).getUserSimpleInfo());

					}
				});
				holder.username.setText(themeCommentInfo.get(position - headViewSize).getUserSimpleInfo().getNickName());
				holder.commentstime.setText(Utils.formatIntervalTime(themeCommentInfo.get(position - headViewSize).getAddDatetime())); 
				// A reply with a non-zero user id is shown as "回复 name: text". The first span
				// covers the three characters "回复 ". The second runs from 3 to 5 plus the name
				// length, covering the name and the ": " after it; for a three-letter name that is
				// 3 to 8.
				if (themeCommentInfo.get(position - headViewSize).getReplyUserInfo() != null
						&& themeCommentInfo.get(position - headViewSize).getReplyUserInfo().getUserId() != 0) {
					SpannableString sbStrString = new SpannableString("回复 " + themeCommentInfo.get(position - headViewSize).getReplyUserInfo().getNickName()
							+ ": " + themeCommentInfo.get(position - headViewSize).getCommentText());
					//回复部分
					sbStrString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comments_content)), 0, 3, 
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					//用户名部分
					sbStrString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.spiro_disco_ball)), 3,
							5 + themeCommentInfo.get(position - headViewSize).getReplyUserInfo().getNickName().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.commentscontent.setText(sbStrString);
				} else {
					holder.commentscontent.setText(themeCommentInfo.get(position - headViewSize).getCommentText());
				}
				holder.userlayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {			
						// Tapping your own comment offers deletion. Tapping anyone else's opens
						// the comment bar as a reply to them, stored in replyUserInfo for
						// ThemeCommentTask.
						if (Utils.getUserId(MicroVedioDetailsActivity.this) ==themeCommentInfo.get(position - headViewSize).getUserSimpleInfo().getUserId()) {
							new AlertDialog.Builder(MicroVedioDetailsActivity.this)
							.setItems(new String[] { "删除", "取消" }, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if(which==0){
										// Passes the comment index, not the row, because
										// DeleteCommentTask reads themeCommentInfo directly.
										new DeleteCommentTask(position - headViewSize).execute();
									}
								}
							}).show();

						} else {
							showCommentLayout();
							commentedittext.setHint("回复:" + themeCommentInfo.get(position - headViewSize).getUserSimpleInfo().getNickName());
							commentedittext.setFocusable(true);
							commentedittext.setFocusableInTouchMode(true);
							commentedittext.requestFocus();
							inputMethodManager.showSoftInput(commentedittext, 0);
							replyUserInfo = themeCommentInfo.get(position - headViewSize).getUserSimpleInfo();
						}				
					}
				});
			}catch (Exception e){

			}
		}

		/**
		 * Null comments give a single row, so only the player header shows. Otherwise the count is
		 * the header rows plus one per comment; for example, 10 comments give 12 rows.
		 */
		@Override
		public int getItemCount() {
			if (themeCommentInfo == null) {
				return 1;
			} else {
				return themeCommentInfo.size()+headViewSize;
			}
		}
		class ViewHolder extends RecyclerView.ViewHolder {

			UserIconImageView usericon;
			RelativeLayout userlayout;
			TextView username;
			TextView commentstime;
			TextView commentscontent;

			public ViewHolder(View convertView) {
				super(convertView);
				usericon = (UserIconImageView) convertView.findViewById(R.id.comments_list_user_icon);
				userlayout = (RelativeLayout) convertView.findViewById(R.id.comments_list_user_layout);
				username = (TextView) convertView.findViewById(R.id.comments_list_user_name_text);
				commentstime = (TextView) convertView.findViewById(R.id.comments_list_time_text);
				commentscontent = (TextView) convertView.findViewById(R.id.comments_list_content_text);

			}
		}
	}



	/**
	 * Cell n, counted from 0, stands for sequence number n+1. A cell is styled 1 for the playing
	 * video, 2 for a slot that has an uploaded video and 0 otherwise, and changebackground leaves
	 * only state-2 cells clickable.
	 */
	public class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.ViewHolder> {//微电影重新拍摄recycler适配器 

		/**
		 * A film theme shows one cell per planned part, even when fewer videos exist. Other themes
		 * show one cell per loaded video.
		 */
		@Override
		public int getItemCount() {
			if (themeInfo==null) {
				return 0;
			}
			if (((themeInfo.getThemeSimpleInfo().getThemeType()).equalsIgnoreCase("film"))) {
				return themeInfo.getThemeSimpleInfo().getPartQuantity();
			}
			return themeInfo.getPb().getDataList().size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = View.inflate(MicroVedioDetailsActivity.this, R.layout.item_recycle_micro_video, null);
			ViewHolder holder = new ViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {  //重写适配器的抽象方法
			try {
				holder.item_num.setText((position+1)+"");
				holder.item_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click turns the cell's sequence number back into a list index and
						// restarts the main player there.
						myvideoplayer.restartvideo(binarySearch(position+1));
					}
				});
				// Cells at or past the last video's sequence number always get state 0. Below it,
				// a state is chosen only while Videoposition is a valid index; otherwise the cell
				// keeps its earlier look. Example: for videos with sequence numbers 1, 2 and 4
				// with the second one playing, cell 1 is state 1, cells 0 and 3 are state 2, and
				// cell 2 is state 0.
				if (position<themeInfo.getPb().getDataList().get(themeInfo.getPb().getDataList().size()-1).getSequenceNo()) {
					if (Videoposition>=0&&Videoposition<themeInfo.getPb().getDataList().size()) {
						if (position==themeInfo.getPb().getDataList().get(Videoposition).getSequenceNo()-1) {
							holder.changebackground(1);
						} else if (binarySearchExist(position)) {
							holder.changebackground(2);
						}
						else {
							holder.changebackground(0);
						}
					}
				}else{
					holder.changebackground(0);
				}
			}catch (Exception e){
			}
		}
		/**
		 * Checks whether any video has sequence number index+1, relying on the list being ordered
		 * by sequence number. Each step moves low or high by one toward the side of the middle.
		 * Example with sequence numbers 1, 2, 4 and index 2: middle 1 gives 1 < 2 twice, moving
		 * low to 2; middle 2 gives 3 > 2, moving high to 1; the loop then ends and returns false.
		 */
		public Boolean binarySearchExist(int index) {//查找位置为index的单视频是否已经存在，存在返回true
			int low=0,middle,high=themeInfo.getPb().getDataList().size()-1;
			while(low<=high){
				middle=(high+low)/2;											
				if (themeInfo.getPb().getDataList().get(middle).getSequenceNo()-1<index) {
					low++;
				} else if (themeInfo.getPb().getDataList().get(middle).getSequenceNo()-1==index) {
					return true;
				} else if (themeInfo.getPb().getDataList().get(middle).getSequenceNo()-1>index) {
					high--;
				}
			}
			return false;
		}
		/**
		 * Does the same walk with raw sequence numbers and returns the list index for sequence
		 * number index. A miss returns 0, the same as a hit on the first entry, so a click on such
		 * a cell restarts the first video. Example: sequence numbers 1, 2, 4 with index 4 return
		 * 2.
		 */
		public int binarySearch(int index) {//查找序号为index的单视频在列表中的下标，不存在返回0
			int low=0,middle,high=themeInfo.getPb().getDataList().size()-1;
			while(low<=high){
				middle=(high+low)/2;												
				if (themeInfo.getPb().getDataList().get(middle).getSequenceNo()<index) {
					low++;
				} else if (themeInfo.getPb().getDataList().get(middle).getSequenceNo()==index) {
					return middle;
				} else if (themeInfo.getPb().getDataList().get(middle).getSequenceNo()>index) {
					high--;
				}
			}
			return 0;
		}
		public class ViewHolder extends RecyclerView.ViewHolder {			

			public  RelativeLayout item_layout;
			public ImageView item_bg;
			public TextView item_num;

			public ViewHolder(View convertView) {
				super(convertView);		
				this.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_recycle_micro_video_layout);
				this.item_bg = (ImageView) convertView.findViewById(R.id.item_recycle_micro_video_bg);
				this.item_num = (TextView) convertView.findViewById(R.id.item_recycle_micro_video_num);

			}
			/**
			 * Clickability follows the state, so a tap does nothing on a slot with no video or on
			 * the video that is already playing.
			 */
			public void changebackground(int state) {
				if (state == 0) { //不可点击的状态
					item_bg.setBackgroundResource(R.drawable.micro_vedio_recycle_item_unclick);
					item_num.setTextColor(0xff727374);
					item_layout.setClickable(false);
				}else if (state ==1){ //当前选中的状态
					item_bg.setBackgroundResource(R.drawable.micro_vedio_recycle_item_press);
					item_num.setTextColor(0xffffffff);
					item_layout.setClickable(false);
				}else { //可点击的状态
					item_bg.setBackgroundResource(R.drawable.selector_micro_video_recycle_item);
					item_num.setTextColor(0xffda4e7d);
					item_layout.setClickable(true);
				}
			}
		}
	}

	/**
	 * Adds the theme to the signed-in user's favourites and shows a toast with the result. If the
	 * call throws, the response stays null and nothing is shown.
	 */
	private class AddFavoritesTask extends AsyncTask {
		private FavoritesExecutor favoritesExecutor;
		private FavoritesAddRequest favoritesAddRequest;
		private CommonResponse favoritesAddResponse;
		private int themeId;
		public AddFavoritesTask(int themeId) {
			favoritesExecutor = new FavoritesExecutor("http://backend.example/");
			favoritesAddRequest = new FavoritesAddRequest();
			this.themeId = themeId;
		}
		@Override
		protected Object doInBackground(Object... params) {
			favoritesAddRequest.setUserId(Utils.getUserId(MicroVedioDetailsActivity.this));
			favoritesAddRequest.setThemeId(themeId);
			try {
				favoritesAddResponse = favoritesExecutor.addFavorites(favoritesAddRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (favoritesAddResponse != null) {
				if (favoritesAddResponse.getMeta().getCode() == 0) {
					Toast.makeText(MicroVedioDetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(MicroVedioDetailsActivity.this, favoritesAddResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Loads the full theme and its video list, sending video id 0 in the request. On success it
	 * stores themeInfo and runs initializemyvedio, which itself starts comments, gifts and a like
	 * check. It then starts one more like check and restarts the main player. A failed or non-zero
	 * response only hides the progress view.
	 */
	private class GetThemeTask extends AsyncTask {
		private ThemeExecutor themeExecutor;
		private ThemeGetRequest themeGetRequest;
		private ThemeGetResponse themeGetResponse;
		public GetThemeTask() {
			themeExecutor = new ThemeExecutor("http://backend.example/");
			themeGetRequest = new ThemeGetRequest();
			progressView.setVisibility(View.VISIBLE);
		}
		@Override
		protected Object doInBackground(Object... params) {
			themeGetRequest.setThemeId(themeId);
			themeGetRequest.setVedioId(0);		
			try {
				themeGetResponse = themeExecutor.getTheme(themeGetRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			progressView.setVisibility(View.GONE);
			if (themeGetResponse != null) {
				if (themeGetResponse.getMeta().getCode() == 0) {
					themeInfo = themeGetResponse.getData();
					initializemyvedio();
					new VedioCheckLikeTask().execute();
					myvideoplayer.restartvideo();
				} 	
			}
		}
	}
	/**
	 * Turns a video id into its theme. On success with data, it copies the theme id and chains to
	 * GetThemeTask; on success with no data, it shows a toast and closes the screen.
	 */
	private class GetVedioTask extends AsyncTask {
		private VedioExecutor vedioExecutor;
		private VedioGetRequest vedioGetRequest;
		private VedioGetResponse vedioGetResponse;
		public GetVedioTask() {
			vedioExecutor = new VedioExecutor("http://backend.example/");
			vedioGetRequest = new VedioGetRequest();
			progressView.setVisibility(View.VISIBLE);
		}
		@Override
		protected Object doInBackground(Object... params) {
			vedioGetRequest.setVedioId(vedioId);		
			try {
				vedioGetResponse = vedioExecutor.getVediodetail(vedioGetRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			progressView.setVisibility(View.GONE);
			if (vedioGetResponse != null) {
				if (vedioGetResponse.getMeta().getCode() == 0) {
					if (vedioGetResponse.getData()!=null) {
						themeId = vedioGetResponse.getData().getThemeSimpleInfo().getThemeId();
						new GetThemeTask().execute();
					}else {
						Toast.makeText(MicroVedioDetailsActivity.this, "该视频已被删除", Toast.LENGTH_SHORT).show();
						MicroVedioDetailsActivity.this.finish();
					}
				} 	
			}
		}
	}
	/**
	 * Fetches one page of 10 comments for currentPage, which is read in the background and again
	 * in onPostExecute. Page 1 replaces the list (SUCCESS), and a page past pb.getLast() ends
	 * paging (NO_MORE). Any other page is appended to themeCommentInfo before LOAD_MORE. A null or
	 * non-zero response is FAIL.
	 */
	private class GetThemeListCommentTask extends AsyncTask {
		private ThemeExecutor themeExecutor;
		private ThemeListCommentRequest themeListCommentRequest;
		private ThemeListCommentResponse themeListCommentResponse;
		private final int generation = commentGeneration;
		public GetThemeListCommentTask() {
			themeExecutor = new ThemeExecutor("http://backend.example/");
			themeListCommentRequest = new ThemeListCommentRequest();
		}
		@Override
		protected Object doInBackground(Object... params) {
			themeListCommentRequest.setThemeId(themeId);
			themeListCommentRequest.setCurrent(currentPage);		
			themeListCommentRequest.setPageSize(10);
			try {
				themeListCommentResponse = themeExecutor.listComment(themeListCommentRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (generation != commentGeneration) {
				return;
			}
			if (themeListCommentResponse != null) {
				if (themeListCommentResponse.getMeta().getCode() != 0) {
					msg = Message.obtain();
					msg.what = FAIL;
					handler.sendMessage(msg);
				}
				if (themeListCommentResponse.getMeta().getCode() == 0) {
					pb = themeListCommentResponse.getData();
					if (currentPage == 1) {
						msg = Message.obtain();
						msg.what = SUCCESS;
						msg.obj = pb.getDataList();
						handler.sendMessage(msg);
					} else if (currentPage > pb.getLast()) {
						msg = Message.obtain();
						msg.what = NO_MORE;
						handler.sendMessage(msg);
					} else {
						themeCommentInfo.addAll(pb.getDataList());
						msg = Message.obtain();
						msg.what = LOAD_MORE;
						handler.sendMessage(msg);
					}

				} 	
			}else{
				msg = Message.obtain();
				msg.what = FAIL;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Posts a comment on the theme. It replies to replyUserInfo when that is set and sends 0 as
	 * the reply user otherwise, reading the field in the background when the task runs. On success
	 * the local comment count rises by one and onRefresh reloads the list from page 1.
	 */
	private class ThemeCommentTask extends AsyncTask {
		private ThemeExecutor themeExecutor;
		private ThemeCommentRequest themeCommentRequest;
		private ThemeCommentResponse themeCommentResponse;
		private String commentstext;
		public ThemeCommentTask(String commentstext) {
			themeExecutor = new ThemeExecutor("http://backend.example/");
			themeCommentRequest = new ThemeCommentRequest();
			this.commentstext = commentstext;
		}
		@Override
		protected Object doInBackground(Object... params) {
			themeCommentRequest.setUserId(Utils.getUserId(MicroVedioDetailsActivity.this));
			themeCommentRequest.setThemeId(themeId);
			themeCommentRequest.setCommentType("chart");
			themeCommentRequest.setCommentText(commentstext);		
			themeCommentRequest.setReplyUserId(replyUserInfo==null ? 0 : replyUserInfo.getUserId());
			try {
				themeCommentResponse = themeExecutor.comment(themeCommentRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (themeCommentResponse != null) {
				if (themeCommentResponse.getMeta().getCode() == 0) {
					themeInfo.getThemeCountInfo().setCommentCount(themeInfo.getThemeCountInfo().getCommentCount()+1);
					commentsTv.setText(themeInfo.getThemeCountInfo().getCommentCount()+"");
					Toast.makeText(MicroVedioDetailsActivity.this, "评论成功",Toast.LENGTH_SHORT).show();
					MicroVedioDetailsActivity.this.onRefresh();
				}else{
					Toast.makeText(MicroVedioDetailsActivity.this, "评论失败,请稍后重试",Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(MicroVedioDetailsActivity.this, "评论失败,请稍后重试",Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Deletes the comment at a themeCommentInfo index; its id is read from the list in
	 * doInBackground. On success the comment is removed locally, the count drops and the adapter
	 * is notified, without reloading from the server.
	 */
	private class DeleteCommentTask extends AsyncTask {
		private ThemeExecutor themeExecutor;
		private ThemeDeleteCommentRequest themeDeleteCommentRequest;
		private CommonResponse themeDeleteCommentResponse;
		private int position;
		public DeleteCommentTask(int position) {
			themeExecutor = new ThemeExecutor("http://backend.example/");
			themeDeleteCommentRequest = new ThemeDeleteCommentRequest();
			this.position = position;
		}
		@Override
		protected Object doInBackground(Object... params) {
			themeDeleteCommentRequest.setThemeId(themeId);
			themeDeleteCommentRequest.setThemeCommentId(themeCommentInfo.get(position).getThemeCommentId());
			try {
				themeDeleteCommentResponse = themeExecutor.deleteComment(themeDeleteCommentRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (themeDeleteCommentResponse != null) {
				if (themeDeleteCommentResponse.getMeta().getCode() == 0) {
					themeCommentInfo.remove(position);
					themeInfo.getThemeCountInfo().setCommentCount(themeInfo.getThemeCountInfo().getCommentCount()-1);
					commentsTv.setText(themeInfo.getThemeCountInfo().getCommentCount()+"");
					mAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(MicroVedioDetailsActivity.this, "删除失败,请稍后重试",Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(MicroVedioDetailsActivity.this, "删除失败,请稍后重试",Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Shows nine gifts per page, rounded up: 20 gifts give (20 + 8) / 9 = 3 pages, and 0 gifts
	 * give none. The pages come from giftpagerLists, which GetLibraryGiftlistTask builds with the
	 * same count. POSITION_NONE makes every notify rebuild all pages.
	 */
	class MygiftPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			if (giftInfo == null) {
				return 0;
			} else {
				return (giftInfo.size() + 9 -1) / 9;
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(giftpagerLists.get(position));
			return giftpagerLists.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * Loads the gift catalogue into giftInfo and then chains GetLibraryGiftlistTask, which needs
	 * the catalogue to build the pages.
	 */
	private class GetGiftlistTask extends AsyncTask {
		private GiftExecutor giftExecutor;
		private GiftListRequest giftListRequest;
		private GiftListResponse  giftListResponse;

		public GetGiftlistTask() {
			giftExecutor = new GiftExecutor("http://backend.example/");
			giftListRequest = new GiftListRequest();
		}
		@Override
		protected Object doInBackground(Object... arg0) {
			giftListRequest.setUserId(Utils.getUserId(MicroVedioDetailsActivity.this));		
			try {
				giftListResponse = giftExecutor.listGifts(giftListRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (giftListResponse != null && giftListResponse.getMeta().getCode() == 0) {
				giftInfo= giftListResponse.getData();
				new GetLibraryGiftlistTask().execute();
			}else{
				Toast.makeText(MicroVedioDetailsActivity.this, "获取礼物失败,请稍后重试",Toast.LENGTH_SHORT).show();
			}
		}

	}
	/**
	 * Fetches the user's balance, then builds one PopGiftView per page of nine gifts, the page
	 * dots and the pager, and finally enables the gift sheet.
	 */
	private class GetLibraryGiftlistTask extends AsyncTask {
		private GiftExecutor giftExecutor;
		private UserGetXBLibraryGiftRequest userGetXBLibraryGiftRequest;
		private UserGetXBLibraryGiftResponse userGetXBLibraryGiftResponse;

		public GetLibraryGiftlistTask() {
			giftExecutor = new GiftExecutor("http://backend.example/");
			userGetXBLibraryGiftRequest = new UserGetXBLibraryGiftRequest();
		}
		@Override
		protected Object doInBackground(Object... arg0) {
			userGetXBLibraryGiftRequest.setUserId(Utils.getUserId(MicroVedioDetailsActivity.this));		
			try {
				userGetXBLibraryGiftResponse = giftExecutor.getXBLibraryGift(userGetXBLibraryGiftRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (userGetXBLibraryGiftResponse != null && userGetXBLibraryGiftResponse.getMeta().getCode() == 0) {
				xBLibraryGiftInfo = userGetXBLibraryGiftResponse.getData();
				giftxbvalue.setText(xBLibraryGiftInfo.getXb()+"星币");//小贝
				giftpagerLists = new ArrayList<View>();
				popgiftviewLists = new ArrayList<PopGiftView>();
				if (giftInfo != null) {
					for (int i = 0; i < (giftInfo.size()+9-1)/9; i++) {
						PopGiftView popGiftView = new PopGiftView(MicroVedioDetailsActivity.this,i);
						popgiftviewLists.add(i, popGiftView);
						View view = popGiftView.getRootView();
						giftpagerLists.add(view);
						// Example with 20 gifts: page 0 gets gifts 0-8 and page 1 gets 9-17. On
						// page 2, 20 is not above 27, so it gets the remaining gifts 18-19.
						if (giftInfo.size() > (i + 1) * 9) {
							popGiftView.setdate(giftInfo.subList(i * 9, (i + 1) * 9),xBLibraryGiftInfo);
						} else {
							popGiftView.setdate(giftInfo.subList(i * 9, giftInfo.size()),xBLibraryGiftInfo);
						}
					}
					addpointer();
					mygiftPagerAdapter.notifyDataSetChanged();
					isShowpager = true;
				}
			}else{
				Toast.makeText(MicroVedioDetailsActivity.this, "获取礼物失败,请稍后重试",Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Gives the chosen gift to the uploader of the video at Videoposition. The field initializers
	 * copy Videoposition and look up the author and video id as soon as the task is created, so a
	 * playback change before it runs does not redirect the gift. The caller must make sure the
	 * index is valid.
	 */
	private class GiftGiveTask extends AsyncTask {
		private GiftExecutor giftExecutor;
		private GiftGiveRequest giftGiveRequest;
		private GiftGiveResponse giftGiveResponse;
		private int GiftId,XbVal;
		private String toast;
		private final int giftposition;
		private final int giveposition = Videoposition;
		private int AuthorId = themeInfo.getPb().getDataList().get(giveposition).getUserSimpleInfo().getUserId();
		private int VedioId = themeInfo.getPb().getDataList().get(giveposition).getVedioId();

		public GiftGiveTask(int GiftId,int XbVal,String toast,int giftposition) {
			giftExecutor = new GiftExecutor("http://backend.example/");
			giftGiveRequest = new GiftGiveRequest();
			this.GiftId = GiftId;
			this.XbVal = XbVal;
			this.toast = toast;
			this.giftposition = giftposition;
		}
		@Override
		protected Object doInBackground(Object... arg0) {
			giftGiveRequest.setUserId(Utils.getUserId(MicroVedioDetailsActivity.this));	
			giftGiveRequest.setThemeId(themeInfo.getThemeSimpleInfo().getThemeId());
			giftGiveRequest.setAuthorId(AuthorId);
			giftGiveRequest.setVedioId(VedioId);
			giftGiveRequest.setGiftId(GiftId);
			giftGiveRequest.setXbVal(XbVal);
			try {
				giftGiveResponse = giftExecutor.giveGift(giftGiveRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (giftGiveResponse != null){
				if (giftGiveResponse.getMeta().getCode() == 0){
					// Shows the gift picture popup and schedules its dismissal a second later. It
					// then raises the local gift count for the captured video and replaces the
					// balance with the one the server returns.
					dispalyPopupWindow(myvideoplayer,giftInfo.get(giftposition).getGiftPicture());
					handler.postDelayed(runnable, 1000);
					if (giveposition < themeInfo.getPb().getDataList().size()) {
						themeInfo.getPb().getDataList().get(giveposition).setGiftCount(themeInfo.getPb().getDataList().get(giveposition).getGiftCount()+1);
						giftTv.setText(themeInfo.getPb().getDataList().get(giveposition).getGiftCount()+"");
					}

					xBLibraryGiftInfo = giftGiveResponse.getData();
					giftxbvalue.setText(xBLibraryGiftInfo.getXb()+"星币");//小贝
					mygiftPagerAdapter.notifyDataSetChanged();
					isShowpager = true;
				}else {
					Toast.makeText(MicroVedioDetailsActivity.this, giftGiveResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();	
				}
			}else{
				Toast.makeText(MicroVedioDetailsActivity.this, "获取礼物失败,请稍后重试",Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Likes the video at Videoposition as captured when the task is created. On success the local
	 * flag becomes 1, the icon switches and the like count rises, with a popup that closes a
	 * second later. When the server answers with code 140301, it runs VedioUnLikeTask instead.
	 */
	private class VedioLikeTask extends AsyncTask {
		private VedioExecutor vedioExecutor;
		private VedioLikeRequest vedioLikeRequest;
		private CommonResponse vedioLikeResponse;
		private int likeposition = Videoposition;

		public VedioLikeTask() {
			vedioExecutor = new VedioExecutor("http://backend.example/");
			vedioLikeRequest = new VedioLikeRequest();
		}
		@Override
		protected Object doInBackground(Object... params) {
			vedioLikeRequest.setUserId(Utils.getUserId(MicroVedioDetailsActivity.this));
			vedioLikeRequest.setThemeId(themeInfo.getThemeSimpleInfo().getThemeId());
			vedioLikeRequest.setAuthorUserId(themeInfo.getPb().getDataList().get(likeposition).getUserSimpleInfo().getUserId());
			vedioLikeRequest.setVedioId(themeInfo.getPb().getDataList().get(likeposition).getVedioId());
			try {
				vedioLikeResponse = vedioExecutor.like(vedioLikeRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (vedioLikeResponse != null){
				if (vedioLikeResponse.getMeta().getCode() == 0){
					if (checkVedioLikeInforesult!=null&&likeposition<checkVedioLikeInforesult.size()) {
						checkVedioLikeInforesult.get(likeposition).setFlag(1);	
					}
					likeImg.setImageResource(R.drawable.selector_unlike_good);
					if (likeposition < themeInfo.getPb().getDataList().size()) {
						themeInfo.getPb().getDataList().get(likeposition).setLikeCount(themeInfo.getPb().getDataList().get(likeposition).getLikeCount()+1);
						likeTv.setText(themeInfo.getPb().getDataList().get(likeposition).getLikeCount()+"");
					}
					dispalyPopupWindow(myvideoplayer,"");
					handler.postDelayed(runnable, 1000);
				}else  if (vedioLikeResponse.getMeta().getCode() == 140301){
					new VedioUnLikeTask().execute();
				}
			}
		}
	}

	/**
	 * Mirrors VedioLikeTask. On success it sets the flag to 0, restores the like icon and lowers
	 * the count, and shows no popup. When the server answers with code 140401, it runs
	 * VedioLikeTask instead.
	 */
	private class VedioUnLikeTask extends AsyncTask {
		private VedioExecutor vedioExecutor;
		private VedioUnLikeRequest vedioUnLikeRequest;
		private CommonResponse vedioUnLikeResponse;
		private int unlikeposition = Videoposition;
		public VedioUnLikeTask() {
			vedioExecutor = new VedioExecutor("http://backend.example/");
			vedioUnLikeRequest = new VedioUnLikeRequest();
		}
		@Override
		protected Object doInBackground(Object... params) {
			vedioUnLikeRequest.setUserId(Utils.getUserId(MicroVedioDetailsActivity.this));
			vedioUnLikeRequest.setThemeId(themeInfo.getThemeSimpleInfo().getThemeId());
			vedioUnLikeRequest.setAuthorUserId(themeInfo.getPb().getDataList().get(unlikeposition).getUserSimpleInfo().getUserId());
			vedioUnLikeRequest.setVedioId(themeInfo.getPb().getDataList().get(unlikeposition).getVedioId());
			try {
				vedioUnLikeResponse = vedioExecutor.unLike(vedioUnLikeRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (vedioUnLikeResponse != null){
				if (vedioUnLikeResponse.getMeta().getCode() == 0){
					if (checkVedioLikeInforesult!=null&&unlikeposition<checkVedioLikeInforesult.size()) {
						checkVedioLikeInforesult.get(unlikeposition).setFlag(0);
					}
					likeImg.setImageResource(R.drawable.selector_like_good);
					if (unlikeposition < themeInfo.getPb().getDataList().size()) {
						themeInfo.getPb().getDataList().get(unlikeposition).setLikeCount(themeInfo.getPb().getDataList().get(unlikeposition).getLikeCount()-1);
						likeTv.setText(themeInfo.getPb().getDataList().get(unlikeposition).getLikeCount()+"");
					}
				}else  if (vedioUnLikeResponse.getMeta().getCode() == 140401){
					new VedioLikeTask().execute();
				}
			}
		}
	}

	/**
	 * Asks the server which loaded videos the user has liked. The constructor runs on the calling
	 * thread and replaces checkVedioLikeInfolist with one entry per video in themeInfo's list,
	 * each flagged 0. The answer replaces checkVedioLikeInforesult. Here it can only switch the
	 * icon to selector_unlike_good for the current video; onPrepared applies the flags as other
	 * videos start.
	 */
	private class VedioCheckLikeTask extends AsyncTask {
		private VedioExecutor vedioExecutor;
		private VedioCheckLikeRequest vedioCheckLikeRequest;
		private VedioCheckLikeResponse vedioCheckLikeResponse;

		public VedioCheckLikeTask() {
			vedioExecutor = new VedioExecutor("http://backend.example/");
			vedioCheckLikeRequest = new VedioCheckLikeRequest();
			checkVedioLikeInfolist = new ArrayList<CheckVedioLikeInfo>();
			if (themeInfo!=null&&themeInfo.getPb()!=null) {
				for (int i = 0; i < themeInfo.getPb().getDataList().size(); i++) {
					CheckVedioLikeInfo checkVedioLikeInfo = new CheckVedioLikeInfo();
					checkVedioLikeInfo.setVedioId(themeInfo.getPb().getDataList().get(i).getVedioId());
					checkVedioLikeInfo.setThemeId(themeInfo.getPb().getDataList().get(i).getThemeId());
					checkVedioLikeInfo.setFlag(0);
					checkVedioLikeInfolist.add(checkVedioLikeInfo);
				}
			}
		}
		@Override
		protected Object doInBackground(Object... params) {
			vedioCheckLikeRequest.setUserId(Utils.getUserId(MicroVedioDetailsActivity.this));
			vedioCheckLikeRequest.setCheckVedios(checkVedioLikeInfolist);
			try {
				vedioCheckLikeResponse = vedioExecutor.checkLike(vedioCheckLikeRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (vedioCheckLikeResponse != null && vedioCheckLikeResponse.getMeta().getCode() == 0) {
				checkVedioLikeInforesult = vedioCheckLikeResponse.getData();
				if (Videoposition>=0&&Videoposition<checkVedioLikeInforesult.size()&& checkVedioLikeInforesult.get(Videoposition).getFlag() == 1) {
					likeImg.setImageResource(R.drawable.selector_unlike_good);
				}
			}
		}
	}

}

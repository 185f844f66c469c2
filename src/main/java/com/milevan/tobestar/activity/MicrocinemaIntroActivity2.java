/*
 * Shows a micro film's intro page: a header with the cover, author, label and description, above a
 * two-column grid of themes loaded page by page. When the intent carries a microFilmId,
 * GetMicroDetailTask first fetches the film info and then starts the list load; otherwise the
 * passed microFilmSimpleInfo is used at once. GetListThemeTask fetches one page off the main
 * thread and posts a Message to the handler, which updates the shared paging state (isLoading,
 * isNomore, currentPage) and the adapter. The header is built only after the first page arrives,
 * because setHeader needs the adapter created in that step. Pull-to-refresh and scrolling near the
 * end start further loads; GetThemeTask fills the header cover and the play target.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.adapter.BaseRecyclerAdapter;
import com.milevan.tobestar.adapter.GridItemDecoration;
import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.api.executor.MicrocinemaExecutor;
import com.milevan.tobestar.api.executor.ThemeExecutor;
import com.milevan.tobestar.api.model.entity.MicroFilmSimpleInfo;
import com.milevan.tobestar.api.model.entity.ThemeInfo;
import com.milevan.tobestar.api.model.entity.ThemeVedioInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.request.MicroDetailRequest;
import com.milevan.tobestar.api.model.request.MicroThemeRequest;
import com.milevan.tobestar.api.model.request.ThemeGetRequest;
import com.milevan.tobestar.api.model.response.MicroDetailResponse;
import com.milevan.tobestar.api.model.response.MicroThemeResponse;
import com.milevan.tobestar.api.model.response.ThemeGetResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.ImageUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.LabelView;
import com.milevan.tobestar.view.ProgressView.ProgressView;
import com.milevan.tobestar.view.UserIconImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MicrocinemaIntroActivity2 extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	/**
	 * Handler message codes: GetListThemeTask sends SUCCESS, LOAD_MORE, NO_MORE and FAIL,
	 * GetMicroDetailTask sends FAIL, and refresh sends REFRESH.
	 */
	private static final int SUCCESS = 1;// 获取成功
	private static final int FAIL = 2;// 获取失败
	private static final int LOAD_MORE = 3;// 加载更多
	private static final int NO_MORE = 4;// 没有更多
	private static final int REFRESH = 5;// 刷新

	/**
	 * Latest page returned by the list request; its getLast is compared with currentPage to detect
	 * the end of the list.
	 */
	private PaginationBean<ThemeInfo> pb;
	/**
	 * Items shown by the adapter: replaced by the page-1 list on SUCCESS and appended to in
	 * onPostExecute before LOAD_MORE is sent.
	 */
	private ArrayList<ThemeInfo> themeInfos;

	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Set on NO_MORE and checked by the scroll listener, so no further page loads start until a
	 * refresh or a later result clears it.
	 */
	private boolean isNomore;

	private MyAdapter mAdapter;
	private RecyclerView mRecyclerView;
	private GridLayoutManager mLayoutManager;
	/**
	 * Guards against overlapping list requests; set by requestData and refresh, and cleared by
	 * every handler result case except REFRESH.
	 */
	private boolean isLoading;

	private ProgressView progressView;

	private String orderType = "uploadDatetime";

	/**
	 * Next page to request; starts at 1, is incremented after each SUCCESS or LOAD_MORE, is left
	 * unchanged on FAIL or NO_MORE, and is reset to 1 by refresh.
	 */
	private int currentPage = 1;

	/**
	 * Shared by the handler senders; each send obtains a fresh Message before filling it.
	 */
	private Message msg;

	private MicrocinemaExecutor microcinemaExecutor;
	private MicroThemeRequest microThemeRequest;
	/**
	 * Written by GetListThemeTask on a background thread and read in its onPostExecute; it is
	 * nulled at the start of each run so a failed call is not mistaken for an earlier success.
	 */
	private MicroThemeResponse microThemeResponse;
	/**
	 * -1 when the extra is absent; setupView uses that value to choose between loading the list
	 * directly and fetching the film detail first.
	 */
	private int microFilmId;
	private TextView mTitle;

	/**
	 * Comes from the intent or is replaced by the detail response; setHeader, the list request and
	 * the click handlers all read it.
	 */
	private MicroFilmSimpleInfo microFilmSimpleInfo;


	/**
	 * 引导1：头部背影
	 */
	private ImageView mBackgroud;
	/**
	 * 引导2：播放图标
	 */
	private ImageView mPlayBt;
	
	private BackImageButton backBt;

	private ImageView mShareBt;
	private ImageView mShootBt;
	private LinearLayout mTitleLayout;
	private UserIconImageView mIcon;
	private TextView mUserName;
	private TextView mLable;
	private TextView mContentText;
	private Intent toUserSpaceIntent;
	private RelativeLayout mShowMore;
	private ImageView mImageShrinkUp;
	private ImageView mImageSpread;
	private GetListThemeTask getListThemeTask;

	/**
	 * Per instance; setHeader resets it to SHRINK_UP_STATE for each new header. It starts as
	 * SHRINK_UP_STATE. Values other than SHRINK_UP_STATE and SPREAD_STATE make the show-more click
	 * do nothing.
	 */
	private int mState = SHRINK_UP_STATE;
	/**
	 * Line limit of the description while it is collapsed.
	 */
	private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;
	private static final int SHOW_CONTENT_NONE_STATE = 0;
	private static final int SHRINK_UP_STATE = 1;
	private static final int SPREAD_STATE = 2;
	private RelativeLayout mPlay;
	/**
	 * Copied from the film's theme id in setHeader and read by GetThemeTask.
	 */
	private Integer themeId;
	private ImageView mBt;
	/**
	 * Set only when GetThemeTask gets a code-0 response; while it is null, the play click falls
	 * back to the film's ad URL.
	 */
	private ThemeInfo themeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microcinema_intro2);
		// Extras are read before setupView because setupView picks the load path from microFilmId.
		microFilmSimpleInfo = (MicroFilmSimpleInfo) getIntent().getSerializableExtra("microFilmInfo");
		microFilmId = getIntent().getIntExtra("microFilmId", -1);
		setupView();
		goGuide();
	}

	/**
	 * 首次进入的指引
	 */
	private void goGuide() {
		// Opens the guide screen when Utils.getisGuide reports true for the "microintro" key.
		if (Utils.getisGuide(this, "microintro")) {
			startActivity(new Intent(this, MicroIntroAssistActivity.class));
		}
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
	 * Built once at construction and shared by header and grid image loads.
	 */
	DisplayImageOptions options = Utils.getoptions();

	public void setupView() {
		backBt = (BackImageButton) this.findViewById(R.id.microcinema_intro_imagebutton);
		backBt.setOnClickListener(this);

		mTitleLayout = (LinearLayout) this.findViewById(R.id.microcinema_intro_title);
		mTitle = (TextView) this.findViewById(R.id.microcinema_intro_name);

		mShareBt = (ImageView) this.findViewById(R.id.microcinema_intro_share);
		mShareBt.setOnClickListener(this);

		mShootBt = (ImageView) findViewById(R.id.micro_intro_shoot);
		mShootBt.setOnClickListener(this);

		progressView = (ProgressView) this.findViewById(R.id.progressView);

		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeLayout.setOnRefreshListener(this);
		mRecyclerView = (RecyclerView) findViewById(R.id.lv_pager_rankings);

		mLayoutManager = new GridLayoutManager(this, 2);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.addItemDecoration(new GridItemDecoration(this, true));
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Only downward scrolls can trigger loading; for example, a last visible position
				// of 16 with 20 items gives 16 + 4 >= 20, so the next page is requested unless a
				// load is running or the end was reached.
				if (dy > 0) {
					int visibleItemCount = mLayoutManager.findLastVisibleItemPosition();
					if (visibleItemCount + 4 >= mLayoutManager.getItemCount() && !isLoading && !isNomore) {
						requestData();
					}
				}
			}
		});

		if (microFilmId == -1) {
			requestData();
		} else {
			// The progress view is shown here because requestData, which normally shows it, runs
			// only after the detail arrives.
			new GetMicroDetailTask().execute();
			progressView.setVisibility(View.VISIBLE);
		}	
	}

	/**
	 * Called on every SUCCESS, right after a new adapter is created, so each first-page load
	 * builds a fresh header view and binds it to that adapter; mAdapter and microFilmSimpleInfo
	 * must both be non-null.
	 */
	private void setHeader(RecyclerView view) {
		this.mTitle.setText(microFilmSimpleInfo.getMicroFilmName());
		View headView = LayoutInflater.from(this).inflate(R.layout.microcinema_intro_user_info, view, false);
		
		mPlay = (RelativeLayout) headView.findViewById(R.id.microcinema_intro_img_layout);
		mBt = (ImageView) headView.findViewById(R.id.microcinema_intro_img);
				
		mBackgroud = (ImageView) headView.findViewById(R.id.microcinema_intro_backgroud);
		mPlayBt = (ImageView) headView.findViewById(R.id.microcinema_intro_play);

		// Sets the cover height to 0.53333336 of the width returned by DisplayUtil.getScreenWidth;
		// a 1080 px width gives 576 px.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (DisplayUtil.getScreenWidth(this, 0.0f) * 0.53333336f));
		mPlay.setLayoutParams(p);
		mPlay.setOnClickListener(this);

		mBackgroud.setVisibility(View.INVISIBLE);
		mPlayBt.setVisibility(View.INVISIBLE);

		mIcon = (UserIconImageView) headView.findViewById(R.id.microcinema_intro_user_icon);
		mIcon.setOnClickListener(this);
		mUserName = (TextView) headView.findViewById(R.id.microcinema_intro_user_name);
		mLable = (TextView) headView.findViewById(R.id.microcinema_intro_user_lable);
		mContentText = (TextView) headView.findViewById(R.id.microcinema_intro_content);
		
		mShowMore = (RelativeLayout) headView.findViewById(R.id.show_more);
		mShowMore.setOnClickListener(this);
		mImageSpread = (ImageView) headView.findViewById(R.id.details_more);
		mImageShrinkUp = (ImageView) headView.findViewById(R.id.shrink_up);
		// A new header view is being bound, so the toggle starts collapsed again and the first
		// show-more click expands this header's text.
		mState = SHRINK_UP_STATE;

		try {
			// A nonzero theme id means the cover comes from GetThemeTask when it finishes;
			// otherwise the film logo is loaded. Any exception here falls back to a fixed drawable
			// URI.
			if (microFilmSimpleInfo.getMicroFilmThemeId()!=0){
				
				mBt.setScaleType(ImageView.ScaleType.CENTER_CROP);
				themeId = microFilmSimpleInfo.getMicroFilmThemeId();
				new GetThemeTask().execute();
			} else {
				ImageLoader.getInstance().displayImage(microFilmSimpleInfo.getMicroFilmLogo(), mBt, options);
			}
		} catch (Exception e) {
			ImageLoader.getInstance().displayImage("drawable://2131558460", mBt);
		}
		mIcon.setUserIconImage(microFilmSimpleInfo.getUserSimpleInfo().getLogo(), microFilmSimpleInfo.getUserSimpleInfo().getRole());
		mUserName.setText(microFilmSimpleInfo.getUserSimpleInfo().getNickName());
		mLable.setText(microFilmSimpleInfo.getMicroFilmLabel());
		
		mContentText.setText(microFilmSimpleInfo.getMicroFilmInstr());

		// Attaches the header to the adapter created in the same SUCCESS step.
		mAdapter.setHeaderView(headView);
	}

	/**
	 * 刷新、下载数据
	 */
	private void requestData() {
		// 开始加载，防止重复刷新
		this.isLoading = true;
		progressView.setVisibility(View.VISIBLE);
		getListThemeTask = new GetListThemeTask();
		// The task reads currentPage when it runs, so callers set the page before calling this
		// method.
		getListThemeTask.execute();
	}

	/**
	 * 跳转到个人中心界面
	 * 
	 * @param userSimpleInfo
	 *            用户简单信息
	 */
	private void toUserSpace(UserSimpleInfo userSimpleInfo) {
		toUserSpaceIntent = new Intent();
		toUserSpaceIntent.setClass(this, UserSpaceActivity.class);
		toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
		this.startActivity(toUserSpaceIntent);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		this.refresh();
	}

	/**
	 * A refresh during a load only stops the spinner and does nothing else; otherwise paging is
	 * reset and the load is posted as REFRESH, which calls requestData from the handler.
	 */
	public void refresh() {
		if (isLoading) {
			mSwipeLayout.setRefreshing(false);
			return;
		}
		this.isLoading = true;
		this.currentPage = 1;
		this.isNomore = false;
		msg = Message.obtain();
		msg.what = REFRESH;
		handler.sendMessage(msg);
	}

	/**
	 * Created during activity construction, so it handles messages on that thread's looper; every
	 * view update for list results happens here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				isLoading = false;
				isNomore = false;
				currentPage++;
				mSwipeLayout.setRefreshing(false);// 关闭刷新动画
				progressView.setVisibility(View.GONE);
				themeInfos = (ArrayList<ThemeInfo>) msg.obj;
				// A new adapter replaces the old one, so a refresh drops all earlier items instead
				// of appending to them.
				mAdapter = new MyAdapter();
				mRecyclerView.setAdapter(mAdapter);
				mAdapter.addDatas(themeInfos);
				setHeader(mRecyclerView);
				break;
			case FAIL:
				isLoading = false;
				isNomore = false;
				progressView.setVisibility(View.GONE);
				Toast.makeText(MicrocinemaIntroActivity2.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				mSwipeLayout.setRefreshing(false);// 关闭刷新动画
				break;
			case LOAD_MORE:
				isLoading = false;
				isNomore = false;
				currentPage++;
				progressView.setVisibility(View.GONE);
				// The new items were already appended to themeInfos in onPostExecute; this only
				// passes the grown list back to the adapter.
				mAdapter.notifydate(themeInfos);
				mSwipeLayout.setRefreshing(false);
				break;
			case NO_MORE:
				isLoading = false;
				isNomore = true;
				// 在底部不显示更多动画
				progressView.setVisibility(View.GONE);
				Toast.makeText(MicrocinemaIntroActivity2.this, "没有更多的数据啦", Toast.LENGTH_SHORT).show();
				mSwipeLayout.setRefreshing(false);
				break;
			case REFRESH:
				requestData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.microcinema_intro_imagebutton:
			this.finish();
			break;
		
		// With a loaded theme, plays its video page from the first item; otherwise it plays the
		// film's ad URL if there is one and shows a toast if there is none.
		case R.id.microcinema_intro_img_layout:
			if (themeInfo!= null){
				Intent vedioPlayIntent = new Intent(this, VedioPlayActivity.class);
				vedioPlayIntent.putExtra("ThemeInfo", themeInfo.getPb());
				vedioPlayIntent.putExtra("position", 0);
				vedioPlayIntent.putExtra("themeorder", 0);
				startActivity(vedioPlayIntent);
			} else {
				if (microFilmSimpleInfo == null || microFilmSimpleInfo.getMicroFilmAd() == null || microFilmSimpleInfo.getMicroFilmAd().isEmpty()) {
					Toast.makeText(this, "未有推荐视频,敬请期待!", Toast.LENGTH_SHORT).show();
				}else {
					Intent vedioPlayIntent = new Intent(this, VedioPlayActivity.class);
					// Wraps the single ad video in a one-item page so VedioPlayActivity gets the
					// same extra type as in the theme branch.
					PaginationBean<ThemeVedioInfo> pb = new PaginationBean<>(1, 1, 1);
					ThemeVedioInfo tv = new ThemeVedioInfo();
					tv.setThumbUrl(microFilmSimpleInfo.getMicroFilmLogo());
					tv.setVedioUrl(microFilmSimpleInfo.getMicroFilmAd());
					tv.setUserSimpleInfo(microFilmSimpleInfo.getUserSimpleInfo());
					List<ThemeVedioInfo> datalist = new ArrayList<>();
					datalist.add(tv);
					pb.setDataList(datalist);
					vedioPlayIntent.putExtra("ThemeInfo", pb);
					vedioPlayIntent.putExtra("position", 0);
					vedioPlayIntent.putExtra("themeorder", 0);
					startActivity(vedioPlayIntent);
				}
			}			
			break;
		case R.id.microcinema_intro_user_icon:
			if (microFilmSimpleInfo != null) {
				UserSimpleInfo userSimpleInfo = microFilmSimpleInfo.getUserSimpleInfo();
				toUserSpace(userSimpleInfo);
			}
			break;
			
		case R.id.show_more:
			// Toggles between VIDEO_CONTENT_DESC_MAX_LINE lines and no limit, swapping the two
			// arrow icons; requestLayout makes the new line limit take effect.
			if (mState == SPREAD_STATE) {
				mContentText.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
				mContentText.requestLayout();
				mImageShrinkUp.setVisibility(View.GONE);
				mImageSpread.setVisibility(View.VISIBLE);
				mState = SHRINK_UP_STATE;
			} else if (mState == SHRINK_UP_STATE) {
				mContentText.setMaxLines(Integer.MAX_VALUE);
				mContentText.requestLayout();
				mImageShrinkUp.setVisibility(View.VISIBLE);
				mImageSpread.setVisibility(View.GONE);
				mState = SPREAD_STATE;
			} 
			break;

		case R.id.micro_intro_shoot:
			// Users who are not logged in go to login. Otherwise status 0 opens shooting with
			// theme id 0, status 1 shows the not-started toast, and any other status shows the
			// ended toast.
			if (Utils.getIsLogin(this)) {
				if (microFilmSimpleInfo != null) {
					if (microFilmSimpleInfo.getStatus() == 0) {
						Intent intent = new Intent(this, MicroShootActivity.class);
						intent.putExtra("themeId", 0);
						intent.putExtra("microFilmId", microFilmSimpleInfo.getMicroFilmId());
						intent.putExtra("microFilmTitle", microFilmSimpleInfo.getMicroFilmName());
						startActivity(intent);
					} else if (microFilmSimpleInfo.getStatus() == 1) {
						Toast.makeText(this, "当前活动未开始,敬请期待!", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this, "当前活动已结束!", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		}
	}

	/**
	 * Binds each ThemeInfo to a grid cell; the header view is supplied separately through
	 * setHeaderView.
	 */
	class MyAdapter extends BaseRecyclerAdapter<ThemeInfo> {

		@Override
		public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_micro_intro_layout, parent, false);
			return new MyHolder(view);
		}

		@Override
		public void onBind(RecyclerView.ViewHolder hd, int RealPosition, final ThemeInfo data) {
			if (hd instanceof MyHolder) {
				if (data != null) {
					// Any missing nested field raises an exception that ends binding for this
					// item. The image and click listeners are cleared first. Views set before the
					// failure keep their values, and later text views keep whatever the recycled
					// holder had.
					ImageLoader.getInstance().cancelDisplayTask(((MyHolder) hd).img);
					((MyHolder) hd).img.setImageDrawable(null);
					((MyHolder) hd).img.setOnClickListener(null);
					((MyHolder) hd).usericon.setOnClickListener(null);
					try {
						// 图片
						ImageLoader.getInstance().displayImage(ImageUtil.getMiddleImage(data.getPb().getDataList().get(0).getThumbUrl()), ((MyHolder) hd).img, options);
						((MyHolder) hd).img.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent newVedioPlayIntent = new Intent(MicrocinemaIntroActivity2.this, NewVedioPlayActivity.class);
								newVedioPlayIntent.putExtra("themeId", data.getThemeSimpleInfo().getThemeId());
								startActivity(newVedioPlayIntent);
							}
						});

						// 完成字样
						if (data.getThemeSimpleInfo().getFinishQuantity() == data.getThemeSimpleInfo().getPartQuantity()) {
							((MyHolder) hd).labelView.setText("已完成");
							((MyHolder) hd).labelView.setTextSize(12);
							((MyHolder) hd).labelView.setBgColor(getResources().getColor(R.color.microfilm_banner_finish));
						} else {
							((MyHolder) hd).labelView.setText("制作中");
							((MyHolder) hd).labelView.setTextSize(12);
							((MyHolder) hd).labelView.setBgColor(getResources().getColor(R.color.microfilm_banner_ongoing));
						}

						// 头像
						((MyHolder) hd).usericon.setUserIconImage(data.getThemeSimpleInfo().getUserSimpleInfo().getLogo(),
								data.getThemeSimpleInfo().getUserSimpleInfo().getRole());
						((MyHolder) hd).usericon.setUserIconBadgeVImageSize(10, 10);
						((MyHolder) hd).usericon.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								toUserSpace(data.getThemeSimpleInfo().getUserSimpleInfo());
							}
						});

						// 浏览数、完成数
						((MyHolder) hd).browseTv.setText(data.getThemeCountInfo().getLookCount() + "");
						((MyHolder) hd).quantityTv
								.setText(data.getThemeSimpleInfo().getFinishQuantity() + "/" + data.getThemeSimpleInfo().getPartQuantity());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}

		class MyHolder extends BaseRecyclerAdapter.Holder {
			public ImageView img;
			public UserIconImageView usericon;
			public TextView browseTv;
			public TextView quantityTv;
			public LabelView labelView;

			public MyHolder(View itemView) {
				super(itemView);
				this.img = (ImageView) itemView.findViewById(R.id.item_micro_intro_img);
				this.usericon = (UserIconImageView) itemView.findViewById(R.id.item_micro_intro_usericon);
				this.browseTv = (TextView) itemView.findViewById(R.id.item_micro_intro_browse_tv);
				// 完成数
				this.quantityTv = (TextView) itemView.findViewById(R.id.item_micro_intro_quantity_tv);
				this.labelView = (LabelView) itemView.findViewById(R.id.item_micro_intro_lable);
			}
		}
	}

	/**
	 * Each instance builds a new executor and request in its constructor; the page number and film
	 * id are taken from the activity when the task runs.
	 */
	private class GetListThemeTask extends AsyncTask {

		public GetListThemeTask() {
			microcinemaExecutor = new MicrocinemaExecutor("http://api-server.example/");
			microThemeRequest = new MicroThemeRequest();
		}

		@Override
		protected Object doInBackground(Object... params) {
			microThemeResponse = null;
			// 显示第几页
			microThemeRequest.setCurrent(currentPage);
			// 每页显示20个视频
			microThemeRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);

			// 获取返回结果
			try {
				// 设置请求参数
				microThemeRequest.setMicroFilmId(microFilmSimpleInfo.getMicroFilmId());
				// Any exception, including a null microFilmSimpleInfo, leaves the response null,
				// and onPostExecute then reports FAIL.
				microThemeResponse = microcinemaExecutor.getListTheme(microThemeRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);

			if (microThemeResponse != null) {
				if (microThemeResponse.getMeta().getCode() != 0) {
					msg = Message.obtain();
					msg.what = FAIL;
					handler.sendMessage(msg);
				} else {
					pb = microThemeResponse.getData();
					// Page 1 always means SUCCESS. With getLast 3, a request for page 4 gives
					// NO_MORE, and pages 2 and 3 are appended and reported as LOAD_MORE.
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
						themeInfos.addAll(pb.getDataList());
						msg = Message.obtain();
						msg.what = LOAD_MORE;
						handler.sendMessage(msg);
					}
				}
			} else {
				msg = Message.obtain();
				msg.what = FAIL;
				handler.sendMessage(msg);
			}

		}
	}
	
	private class GetMicroDetailTask extends AsyncTask {

		private MicroDetailRequest microDetailRequest;
		private MicroDetailResponse microDetailResponse;

		public GetMicroDetailTask() {
			microcinemaExecutor = new MicrocinemaExecutor("http://api-server.example/");
			microDetailRequest = new MicroDetailRequest();
		}

		@Override
		protected Object doInBackground(Object... params) {
			microDetailRequest.setMicroFilmId(microFilmId);
			try {
				microDetailResponse = microcinemaExecutor.getDetail(microDetailRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			// A code-0 response with data replaces the film info and starts the list load at page
			// 1. A code-0 response without data only hides the progress view, so no header or list
			// is shown.
			if (microDetailResponse != null) {
				if (microDetailResponse.getMeta().getCode() != 0) {
					msg = Message.obtain();
					msg.what = FAIL;
					handler.sendMessage(msg);
				} else {
					if (microDetailResponse.getData() != null) {
						microFilmSimpleInfo = microDetailResponse.getData().getMicroFilmSimpleInfo();
						requestData();
					} else {
						progressView.setVisibility(View.GONE);
					}
				}
			} else {
				msg = Message.obtain();
				msg.what = FAIL;
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Fetches the film's theme so the header cover and play click can use its videos.
	 */
	private class GetThemeTask extends AsyncTask{

		private ThemeExecutor themeExecutor;
		private ThemeGetRequest themeGetRequest;
		private ThemeGetResponse themeGetResponse;
		
		public GetThemeTask() {
			themeExecutor = new ThemeExecutor("http://api-server.example/");
			themeGetRequest = new ThemeGetRequest();
		}
		
		@Override
		protected Object doInBackground(Object... arg0) {
			//设置请求参数
			themeGetRequest.setThemeId(themeId);
			// Requests the theme with video id 0.
			themeGetRequest.setVedioId(0);
			try {
				//获取返回结果
				themeGetResponse = themeExecutor.getTheme(themeGetRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Any failure, exception or nonzero code leaves themeInfo unchanged and the cover as
			// setHeader set it.
			if (themeGetResponse!=null && themeGetResponse.getMeta().getCode()==0){
				themeInfo = themeGetResponse.getData();
				// Uses the first video's thumbnail of the theme as the header cover, once the theme
				// has a video. It replaces the image set up in setHeader.
				if (!themeInfo.getPb().getDataList().isEmpty()) {
					ImageLoader.getInstance().displayImage(themeInfo.getPb().getDataList().get(0).getThumbUrl(), mBt, options);
				}
			}
		}
		
	}
}

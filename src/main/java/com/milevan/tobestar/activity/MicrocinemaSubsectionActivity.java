/*
 * Shows a two-column grid of one theme's videos, with pull-to-refresh, paging as the user scrolls,
 * and a choice between sorting by upload time or by like count. onCreate reads the theme fields
 * from the intent, and setupView wires the views and starts the first load. Every load goes the
 * same way: refresh cancels any running task, resets paging and posts REFRESH; the handler then
 * calls requestData, which runs a GetMicroDetailTask. The task's onPostExecute posts SUCCESS,
 * LOAD_MORE, NO_MORE or FAIL, and the handler updates the flags, the page counter and the adapter.
 * The isLoading and isNomore flags stop the scroll listener from asking for more pages while a
 * load is running or after the last page.
 */
package com.milevan.tobestar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.api.executor.VedioExecutor;
import com.milevan.tobestar.api.model.entity.ThemeVedioInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.request.VedioListRequest;
import com.milevan.tobestar.api.model.response.VedioListResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.camera.Contant;
import com.milevan.tobestar.util.BitmapUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.ProgressView.ProgressView;
import com.milevan.tobestar.view.UserIconImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MicrocinemaSubsectionActivity extends Activity implements OnRefreshListener,OnClickListener{
	private TextView mTitle, mIntro, mNew, mHot;
	private BackImageButton backBt;
	private ImageView mCamera, mTitleBg;
	/**
	 * Message codes that refresh and GetMicroDetailTask.onPostExecute send to the handler.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private static final int LOAD_MORE = 3;
	private static final int NO_MORE = 4;
	private static final int REFRESH = 5;
	private MyAdapter adapter;
	/**
	 * Page that the next request asks for. refresh sets it to 1, and the handler adds one after
	 * SUCCESS or LOAD_MORE, so it is 2 once the first page has been shown.
	 */
	private int currentPage = 1;
	DisplayImageOptions options = Utils.getoptions();
	private SwipeRefreshLayout mSwipeLayout;
	private ProgressView progressView;
	/**
	 * Set by requestData and cleared by every result message, so at most one scroll-triggered
	 * request runs at a time.
	 */
	private boolean isLoading;
	private boolean isNomore;
	private RecyclerView recyclerView;
	/**
	 * A single shared field, reused for every message this class sends.
	 */
	private Message msg;
	private Integer themeId;
	/**
	 * The camera button stays visible only when status is 0; the default of -1 hides it.
	 */
	private int status=-1;
	private int shotDuration = Contant.DEFAULT_DURATION_LIMIT;
	private String title;
	private String instr;
	private VedioExecutor vedioExecutor;
	private VedioListRequest vedioListRequest;
	private VedioListResponse vedioListResponse;
	private PaginationBean<ThemeVedioInfo> pb;
	
	/**
	 * Backing list for MyAdapter. A SUCCESS message replaces it, and onPostExecute appends later
	 * pages to it in place.
	 */
	private List<ThemeVedioInfo> themeVedioInfos;
	private GetMicroDetailTask getMicroDetailTask;
	private Intent toUserSpaceIntent;
	/**
	 * Sort key sent with every request: "uploadDatetime" for the new tab, "likeCount" for the hot
	 * tab.
	 */
	private String orderType="uploadDatetime";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			// themeId falls back to 0 when the extra is missing.
			themeId = getIntent().getIntExtra("themeId", 0);
			title = getIntent().getStringExtra("title");
			instr = getIntent().getStringExtra("instr");
			status = getIntent().getIntExtra("status",-1);
			shotDuration = getIntent().getIntExtra("shotDuration", Contant.DEFAULT_DURATION_LIMIT);
		}
		setContentView(R.layout.microcinema_subsection);
		setupView();
	}
	
	@Override
	protected void onResume(){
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
	
	
	@SuppressLint("NewApi")
	public void setupView(){
		backBt = (BackImageButton) findViewById(R.id.microcinema_subsection_imagebutton);
		backBt.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.microcinema_subsection_name);
		mTitle.setText(title);
		mIntro = (TextView) findViewById(R.id.microcinema_subsection_img_content);
		// The intent must carry "instr", since replace is called on it directly; literal
		// backslash-n sequences in the text become real line breaks.
		mIntro.setText(instr.replace("\\n", "\n"));
		mTitleBg = (ImageView) findViewById(R.id.microcinema_subsection_img);
		mTitleBg.setImageBitmap(BitmapUtil.getBitmapByfile(this, R.drawable.microcinema_intro_bg));
		mCamera = (ImageView) findViewById(R.id.microcinema_subsection_camera);
		mCamera.setOnClickListener(this);
		if(status!=0){
			mCamera.setVisibility(View.GONE);
		}
		mNew = (TextView) findViewById(R.id.microcinema_subsection_new);
		mNew.setOnClickListener(this);
		mHot = (TextView) findViewById(R.id.microcinema_subsection_hot);
		mHot.setOnClickListener(this);
		
		progressView = (ProgressView) findViewById(R.id.progressView);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeLayout.setOnRefreshListener(this);
		recyclerView = (RecyclerView) findViewById(R.id.lv_pager_rankings);
		final GridLayoutManager layoutManager=new GridLayoutManager(this,2);
		recyclerView.setLayoutManager(layoutManager);
		
		// Starts the first page load before the scroll listener is attached.
		onRefresh();

		recyclerView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// load the next page once the second-to-last item shows while scrolling down
				if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 2 && dy > 0) {
					// For example, with 20 items loaded, a load starts once position 18 or later
					// is visible while scrolling down, unless a request is running or the last
					// page was already reached.
					if (!isLoading && !isNomore) {
						requestData();
					}
				}

			}

		});
	}
	
	/**
	 * isLoading is raised before the task starts and stays up until the handler gets any result
	 * message.
	 */
	private void requestData() {
		isLoading = true;
		progressView.setVisibility(View.VISIBLE);
		getMicroDetailTask=new GetMicroDetailTask();
		getMicroDetailTask.execute();
	}
	
	private void toUserSpace(UserSimpleInfo userSimpleInfo){
    	toUserSpaceIntent=new Intent();
    	toUserSpaceIntent.setClass(this, UserSpaceActivity.class);
    	toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
    	startActivity(toUserSpaceIntent);
    }
	
	@Override
	public void onRefresh() {
		refresh();
	}
	
	/**
	 * Cancelling the running task means its stale result is never posted, because a cancelled
	 * AsyncTask skips onPostExecute. Resetting currentPage to 1 makes onPostExecute treat the next
	 * response as a first page that replaces the list.
	 */
	public void refresh(){
		if (getMicroDetailTask != null) {
			getMicroDetailTask.cancel(true);
		}
		isNomore = false;
		msg = Message.obtain();
		msg.what = REFRESH;
		currentPage = 1;
		handler.sendMessage(msg);
	}
	
	/**
	 * Reads themeVedioInfos directly, so the item count follows whatever list the activity holds
	 * at the time.
	 */
	public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

		@Override
		public int getItemCount() {

			if (themeVedioInfos == null) {

				return 0;
			} else {
				return themeVedioInfos.size();
			}
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			public ImageView img;
			public UserIconImageView usericon;
			public TextView commentTv;
			public LinearLayout likeLayout;
			public TextView likeTv;
			public ImageView likeImg;

			public ViewHolder(View view) {
				super(view);
				img = (ImageView) view.findViewById(R.id.item_subsection_img);
				usericon = (UserIconImageView) view.findViewById(R.id.item_subsection_usericon);
				commentTv = (TextView) view.findViewById(R.id.item_subsection_comment);
				likeLayout=(LinearLayout) view.findViewById(R.id.item_subsection_like_layout);
				likeTv=(TextView) view.findViewById(R.id.item_subsection_like);
				likeImg = (ImageView) view.findViewById(R.id.item_subsection_like_img);
			}

		}

		@Override
		public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(MicrocinemaSubsectionActivity.this, R.layout.microcinema_subsection_grid_item, null);
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final MyAdapter.ViewHolder holder, final int position) {
			try {
				if (themeVedioInfos != null) {
					
						ImageLoader.getInstance().displayImage(
								themeVedioInfos.get(position).getThumbUrl(),
								holder.img, options);
					holder.img.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MicrocinemaSubsectionActivity.this, NewVedioPlayActivity.class);
								intent.putExtra("themeId", themeVedioInfos.get(position).getThemeId());
								intent.putExtra("vedioId", themeVedioInfos.get(position).getVedioId());
								startActivity(intent);
							}
						});
					holder.usericon.setUserIconImage(themeVedioInfos.get(position).getUserSimpleInfo().getLogo(), themeVedioInfos.get(position).getUserSimpleInfo().getRole());
					holder.usericon.setUserIconBadgeVImageSize(10, 10);
					holder.usericon.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							toUserSpace(themeVedioInfos.get(position).getUserSimpleInfo());
						}
					});
					// Prepending "" turns the count into a CharSequence, so the String overload of
					// setText is used rather than the resource-id overload.
					holder.commentTv.setText(""+themeVedioInfos.get(position).getCommentCount());
					holder.likeTv.setText(""+themeVedioInfos.get(position).getLikeCount());
					// Tapping only swaps the heart icon on this row; no request is sent and the
					// like count is unchanged.
					holder.likeLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							holder.likeImg.setBackgroundResource(R.drawable.icon_red_heart);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				isLoading = false;
				isNomore = false;
				// The first page has arrived, so the next scroll asks for page 2. A new adapter is
				// installed, which redraws the grid from the top.
				currentPage++;
				mSwipeLayout.setRefreshing(false);
				progressView.setVisibility(View.GONE);
				themeVedioInfos=(List<ThemeVedioInfo>) msg.obj;
				adapter = new MyAdapter();
				recyclerView.setAdapter(adapter);
				break;
			case REFRESH:
				requestData();
				break;
			// currentPage is not advanced and isNomore stays false, so the next scroll or refresh
			// retries the same page.
			case FAIL:
				isLoading = false;
				isNomore = false;
				progressView.setVisibility(View.GONE);
				Toast.makeText(MicrocinemaSubsectionActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				mSwipeLayout.setRefreshing(false);
				break;
			// onPostExecute has already appended the items before this message arrives. For
			// example, a list that grew from 10 to 20 gives arg1 = 10, so 10 items are inserted
			// starting at position 10.
			case LOAD_MORE:
				isLoading = false;
				isNomore = false;
				currentPage++;
				progressView.setVisibility(View.GONE);
				// arg1 holds the number of items just appended to the end of the list.
				adapter.notifyItemRangeInserted(themeVedioInfos.size()-msg.arg1, msg.arg1);
				break;
			// isNomore stops further scroll-triggered loads until refresh clears it.
			case NO_MORE:
				isLoading = false;
				isNomore = true;
				progressView.setVisibility(View.GONE);
				Toast.makeText(MicrocinemaSubsectionActivity.this, "没有更多的数据啦", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.microcinema_subsection_imagebutton:
			finish();
			break;
		case R.id.microcinema_subsection_camera:
			// A logged-in user goes to the publish screen with this theme's id, name and shot
			// limit, and a PublishFilm analytics event is logged with their user id; anyone else
			// is sent to login.
			if (Utils.getIsLogin(this)) {
				Intent intent = new Intent(this, PublishFirstActivity.class);
				intent.putExtra("themeId", themeId);
				intent.putExtra("themename", title);
				intent.putExtra("shotDuration", shotDuration);
				intent.putExtra("film", true);
				startActivity(intent);
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("userId", Utils.getUserId(this)+"");
				MobclickAgent.onEvent(this, "PublishFilm", map);
			}else{
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		// Switching the sort recolours the two tabs and reloads from page 1 in the new order.
		case R.id.microcinema_subsection_new:
			orderType="uploadDatetime";
			mNew.setTextColor(Color.rgb(51, 188, 178));
			mHot.setTextColor(Color.rgb(0, 0, 0));
			onRefresh();
			break;
		case R.id.microcinema_subsection_hot:
			orderType="likeCount";
			mNew.setTextColor(Color.rgb(0, 0, 0));
			mHot.setTextColor(Color.rgb(51, 188, 178));
			onRefresh();
			break;
		default:
			break;
		}
	}

	/**
	 * The result travels through the activity fields vedioListResponse and pb rather than through
	 * the task's return value.
	 */
	private class GetMicroDetailTask extends AsyncTask{

		/**
		 * Runs on the main thread inside requestData, so every load builds a fresh executor and
		 * request.
		 */
		public GetMicroDetailTask(){
			vedioExecutor = new VedioExecutor("http://api.example/");
			vedioListRequest = new VedioListRequest();
		}
		
		@Override
		protected Object doInBackground(Object... arg0) {
			vedioListRequest.setThemeId(themeId);
			vedioListRequest.setCurrent(currentPage);
			vedioListRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
			vedioListRequest.setOrderType(orderType);
			try {
				vedioListResponse =  vedioExecutor.list(vedioListRequest);
			} catch (Exception e) {
				vedioListResponse = null;
				e.printStackTrace();
			}
			
			return null;
		}
		
		/**
		 * A non-zero meta code or a null response means FAIL. Page 1 means SUCCESS with the new
		 * list. Otherwise the page is checked against pb.getLast(): for example, with last = 3,
		 * asking for page 4 gives NO_MORE and page 3 gives LOAD_MORE.
		 */
		protected void onPostExecute(Object obj){
			super.onPostExecute(obj);
			if(vedioListResponse != null){
				if(vedioListResponse.getMeta().getCode() != 0){
					msg = Message.obtain();
					msg.what = FAIL;
					handler.sendMessage(msg);
				}else{
					pb = vedioListResponse.getData();
					if(currentPage == 1){
						msg = Message.obtain();
						msg.what = SUCCESS;
						msg.obj = pb.getDataList();
						handler.sendMessage(msg);
					}else{
						if(currentPage > pb.getLast()){
							msg = Message.obtain();
							msg.what = NO_MORE;
							handler.sendMessage(msg);
						}else{
							// Appending here on the main thread, before the message is sent, lets
							// the LOAD_MORE handler compute the insert position from the list's
							// new size.
							themeVedioInfos.addAll(pb.getDataList());
							msg = Message.obtain();
							msg.what = LOAD_MORE;
							msg.arg1 = pb.getDataList().size();
							handler.sendMessage(msg);
						}
					}
				}
			}else{
				msg = Message.obtain();
				msg.what = FAIL;
				handler.sendMessage(msg);
			}
		}
	}
}

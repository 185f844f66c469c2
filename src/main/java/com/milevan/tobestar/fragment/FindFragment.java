/*
 * Shows a discovery screen: a grid of recommended items under a header that holds an auto-cycling
 * image banner, four shortcut buttons and a search button. Pull-to-refresh and the initial setup
 * both reset paging to the first page and post a REFRESH message. That message starts two
 * background tasks, one for the banner and one for the hot list, and their results come back as
 * messages to one main-thread handler. The handler updates shared state (the item and banner
 * lists, the current page, the loading and no-more flags), redraws the banner and notifies the
 * grid adapter. Scrolling near the bottom starts the hot-list task again for the next page, and
 * the same handler appends or reports the end.
 */
package com.milevan.tobestar.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.MainActivity;
import com.milevan.tobestar.activity.MicroFilmActivity;
import com.milevan.tobestar.activity.MicroVedioDetailsActivity;
import com.milevan.tobestar.activity.MicrocinemaIntroActivity2;
import com.milevan.tobestar.activity.MoreFirmActivity;
import com.milevan.tobestar.activity.MoreStarActivity;
import com.milevan.tobestar.activity.NewVedioPlayActivity;
import com.milevan.tobestar.activity.SearchActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.activity.VedioDetailsActivity;
import com.milevan.tobestar.api.executor.RecommendExecutor;
import com.milevan.tobestar.api.model.entity.BannerInfo;
import com.milevan.tobestar.api.model.entity.RecommendInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.entity.VedioDetailInfo;
import com.milevan.tobestar.api.model.request.RecommendListBannerRequest;
import com.milevan.tobestar.api.model.request.RecommendListHotRequest;
import com.milevan.tobestar.api.model.response.RecommendListBannerResponse;
import com.milevan.tobestar.api.model.response.RecommendListHotResponse;
import com.milevan.tobestar.api.util.JsonUtils;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.ImageUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.LabelView;
import com.milevan.tobestar.view.ProgressView.ProgressView;
import com.milevan.tobestar.view.UserIconImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends ChatBaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener
{

	private Context mContext;

	private RelativeLayout pager_layout;

	private ViewPager mViewPager;

	private LinearLayout ll;

	/**
	 * Number of virtual banner pages; the pager wraps real banners with position % SELECT_VP_COUNT
	 * so the user can swipe in both directions for a long time.
	 */
	private int pagerCount = 40;

	private ImageView tabsearch;

	private List<ImageView> ivList;

	private ImageView iv;

	/**
	 * Number of real banners, used as the modulus for banner pages and indicator dots; it is reset
	 * from the banner response and falls back to 4 when that list is empty.
	 */
	private int SELECT_VP_COUNT = 4;

	/**
	 * True while a finger is on the banner, which pauses the auto-advance handled under AUTO.
	 */
	private Boolean IsTouch = false;

	private ImageView finding_stars;

	private ImageView finding_company;

	private ImageView finding_film;

	private ImageView finding_solitaire;

	/**
	 * Shared holder for the last message built before it is sent to the handler.
	 */
	private Message msg;

	/**
	 * Message codes handled by the handler: AUTO advances the banner, REFRESH starts loading, the
	 * others report task results.
	 */
	private static final int AUTO = 0;

	private static final int SUCCESS = 1;

	private static final int FAIL = 2;

	private static final int LOAD_MORE = 3;

	private static final int NO_MORE = 4;

	private static final int REFRESH = 5;

	private static final int BANNERSUCCESS = 6;

	private RecyclerView findingrecycler;

	private SwipeRefreshLayout mSwipeLayout;

	private GridLayoutManager mygridLayoutManager;

	private MyAdapter mAdapter;

	private MypagerAdapter adapter;

	private PaginationBean<RecommendInfo> pb;

	private List<RecommendInfo> recommendInfos;

	private List<BannerInfo> bannerInfos;

	/**
	 * Set while a request is in flight so the scroll listener does not start a second page load.
	 */
	private boolean isLoading;

	/**
	 * Set once the server reports no page after the current one, which stops further load-more
	 * requests until a refresh.
	 */
	private boolean isNomore;

	/**
	 * Next page to request from the hot list; refresh sets it to 1, and each SUCCESS or LOAD_MORE
	 * raises it by one.
	 */
	private int currentPage = 1;

	private DisplayImageOptions options = Utils.getoptions();

	private ImageView iv_pager;

	/**
	 * Click handlers built while binding a row and then attached to its image and user icon.
	 */
	private MyController mLogoController;

	private MyController miconController;

	private ProgressView progressView;

	private View headview;

	private GetListHotTask getListHotTask;

	private GetListBannerTask getListBannerTask;

	/**
	 * Becomes true only after findview has run, and false again in onDestroyView, so visibility
	 * changes never touch views that do not exist.
	 */
	private boolean isPrepared = false;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_find, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Views must be looked up before isPrepared is set, because setUserVisibleHint checks that
		// flag before using mViewPager.
		findview();
		isPrepared = true;
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility hints can arrive before the view is built, so banner work is done only once
		// the fragment is prepared.
		if (isPrepared)
		{
			if (getUserVisibleHint())
			{
				showBanner();
			}
			else
			{
				// Stops the pending auto-advance while the fragment is not shown to the user.
				handler.removeMessages(0);
			}
		}
	}

	/**
	 * Rebuilds the pager adapter, moves to a middle page aligned to the first banner and schedules
	 * the first auto-advance after 3 seconds.
	 */
	private void showBanner()
	{
		adapter = new MypagerAdapter();
		mViewPager.setAdapter(adapter);
		handler.removeMessages(AUTO);
		// With 40 pages and 4 banners this is 20 - 20 % 4 = 20, and 20 % 4 = 0; with 3 banners it
		// is 20 - 2 = 18, and 18 % 3 = 0, so the first banner is always shown.
		mViewPager.setCurrentItem(pagerCount / 2 - (pagerCount / 2)
				% SELECT_VP_COUNT);
		msg = Message.obtain();
		msg.what = AUTO;
		handler.sendMessageDelayed(msg, 3000);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		isPrepared = false;
		// Drops every queued message, including banner ticks and pending results, so the handler
		// does not update views that are gone.
		handler.removeCallbacksAndMessages(null);
		if (getListHotTask != null)
		{
			// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no result
			// message is posted after the view is destroyed.
			getListHotTask.cancel(true);
		}
		if (getListBannerTask != null)
		{
			getListBannerTask.cancel(true);
		}
	}

	private void findview()
	{

		// 获得查找按钮
		tabsearch = (ImageView) getView().findViewById(R.id.home_search);
		tabsearch.setOnClickListener(this);
		// 获得进度条
		progressView = (ProgressView) getView().findViewById(R.id.progressView);

		mSwipeLayout = (SwipeRefreshLayout) getView().findViewById(
				R.id.id_swipe_ly);

		mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple,
				android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		mSwipeLayout.setOnRefreshListener(this);

		// 获得列表视图
		findingrecycler = (RecyclerView) getView().findViewById(
				R.id.pager_finding_recycler);

		mygridLayoutManager = new GridLayoutManager(mContext, 2);
		// 设置item宽度（占两份）
		mygridLayoutManager
				.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
				{
					@Override
					public int getSpanSize(int position)
					{
						// The header at position 0 spans both grid columns; every recommended item
						// takes one column.
						if (position == 0)
						{
							return mygridLayoutManager.getSpanCount();
						}
						else
						{

							return 1;
						}
					}
				});

		findingrecycler.setLayoutManager(mygridLayoutManager);

		findingrecycler.setItemAnimator(new DefaultItemAnimator());

		// 上拉监听加载更多
		findingrecycler.setOnScrollListener(new RecyclerView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);

				// Loads the next page when scrolling down and the last visible item is within two
				// of the end, for example last visible 9 with 11 items (header plus 10) gives 11
				// >= 11.
				if (dy > 0
						&& (mygridLayoutManager.findLastVisibleItemPosition() + 2 >= recyclerView
								.getLayoutManager().getItemCount()) && !isLoading
						&& !isNomore)
				{
					progressView.setVisibility(View.VISIBLE);
					// Set before the task starts so further scroll events in the same gesture do
					// not start duplicate requests.
					isLoading = true;
					getListHotTask = new GetListHotTask();
					getListHotTask.execute();
				}

			};

		});


		headview = View.inflate(mContext, R.layout.fragment_find_head, null);

		pager_layout = (RelativeLayout) headview.findViewById(R.id.pager_layout);

		// The banner height is 40% of the screen width, which keeps a fixed aspect ratio across
		// devices.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (DisplayUtil.getScreenWidth(mContext, 0) * 0.4));

		pager_layout.setLayoutParams(params);

		mViewPager = (ViewPager) headview.findViewById(R.id.vp_pager_finding);

		ll = (LinearLayout) headview.findViewById(R.id.ll);

		finding_stars = (ImageView) headview.findViewById(R.id.pager_finding_stars);

		finding_stars.setOnClickListener(this);

		finding_company = (ImageView) headview
				.findViewById(R.id.pager_finding_company);

		finding_company.setOnClickListener(this);

		finding_film = (ImageView) headview.findViewById(R.id.pager_finding_film);

		finding_film.setOnClickListener(this);

		finding_solitaire = (ImageView) headview
				.findViewById(R.id.pager_finding_solitaire);

		finding_solitaire.setOnClickListener(this);

		ivList = new ArrayList<ImageView>();

		mViewPager.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						// Disables the list while the banner is dragged and marks the touch so the
						// AUTO case skips advancing.
						findingrecycler.setEnabled(false);
						IsTouch = true;
						break;
					case MotionEvent.ACTION_MOVE:
						findingrecycler.setEnabled(false);
						IsTouch = true;
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						findingrecycler.setEnabled(true);
						IsTouch = false;
						// On release the timer is restarted, so auto-advance resumes 3 seconds
						// after the last touch instead of at the old schedule.
						handler.removeMessages(0);
						msg = Message.obtain();
						msg.what = AUTO;
						handler.sendMessageDelayed(msg, 3000);
						break;
					default:
						break;
				}
				// Returning false leaves the event to the ViewPager so swiping still works.
				return false;
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int arg0)
			{
				// Maps the virtual page to a real banner index, for example page 22 with 4 banners
				// selects dot 2.
				int position = arg0 % SELECT_VP_COUNT;

				// The size bound covers the time before addpointer has built the dots, when ivList
				// is still empty.
				for (int i = 0; i < SELECT_VP_COUNT && i < ivList.size(); i++)
				{
					if (i == position)
					{
						ivList.get(i).setSelected(true);
					}
					else
					{
						ivList.get(i).setSelected(false);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});

		mAdapter = new MyAdapter();

		// The header must be registered before the adapter is set, because item types and row
		// offsets depend on it.
		mAdapter.addHeadView(headview);

		findingrecycler.setAdapter(mAdapter);

		// Starts the first load as soon as the views exist.
		onRefresh();

	}

	/**
	 * Builds one 8dp indicator dot for each real banner in a new row and puts that row in place of
	 * any earlier one, so a banner count change does not leave extra dots.
	 */
	private void addpointer()
	{

		LinearLayout newll = new LinearLayout(mContext);
		newll.setOrientation(LinearLayout.HORIZONTAL);
		newll.setGravity(Gravity.CENTER);

		// ivList is cleared so the page-change listener indexes only the dots of the current row.
		ivList.clear();

		for (int i = 0; i < SELECT_VP_COUNT; i++)
		{
			iv = new ImageView(mContext);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DisplayUtil.dip2px(mContext, 8), DisplayUtil.dip2px(mContext, 8));

			params.leftMargin = DisplayUtil.dip2px(mContext, 10);
			params.rightMargin = DisplayUtil.dip2px(mContext, 10);

			iv.setBackgroundResource(R.drawable.selector_pointer);

			iv.setLayoutParams(params);

			newll.addView(iv);

			ivList.add(iv);
		}


		if (ll.getChildCount() > 0)
		{
			ll.removeAllViewsInLayout();
		}
		ll.addView(newll);

	}

	/**
	 * Runs on the main thread and is the only place that changes list, paging and loading state
	 * after a task finishes, so all updates happen in one order.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{

				case AUTO:
					if (!IsTouch)
					{
						// Moves one page forward; when that would pass the last virtual page it
						// jumps back near the middle, for example 40 with 4 banners goes to 20 + 0
						// = 20.
						int current = mViewPager.getCurrentItem() + 1;

						if (current >= pagerCount)
						{

							mViewPager.setCurrentItem(pagerCount / 2 + current
									% SELECT_VP_COUNT);
						}
						else
						{
							mViewPager.setCurrentItem(current);
						}

						// Each AUTO tick schedules the next one, so the banner keeps cycling every
						// 3 seconds until a touch or removeMessages stops it.
						msg = Message.obtain();
						msg.what = AUTO;
						handler.sendMessageDelayed(msg, 3000);
					}
					break;

				// First page result: the list is replaced, and the banner is redrawn because the
				// header row is rebound by notifyDataSetChanged.
				case SUCCESS:
					isLoading = false;
					isNomore = false;
					currentPage++;
					mSwipeLayout.setRefreshing(false);
					recommendInfos = (List<RecommendInfo>) msg.obj;
					showBanner();
					mAdapter.notifyDataSetChanged();
					progressView.setVisibility(View.GONE);
					break;

				case LOAD_MORE:
					isLoading = false;
					isNomore = false;
					currentPage++;
					List<RecommendInfo> added = (List<RecommendInfo>) msg.obj;
					// Adapter positions are shifted by one for the header, so with 10 items
					// already shown the new items start at position 11.
					int start = recommendInfos.size() + 1;
					recommendInfos.addAll(added);
					mAdapter.notifyItemRangeInserted(start, added.size());
					progressView.setVisibility(View.GONE);
					break;

				case NO_MORE:
					isLoading = false;
					// Blocks further scroll loads until the next refresh clears this flag, then
					// shows a "no more data" toast.
					isNomore = true;
					progressView.setVisibility(View.GONE);
					Toast.makeText(mContext, "没有更多的数据啦", Toast.LENGTH_SHORT).show();
					break;

				case FAIL:
					// Either task failing ends the refresh spinner and shows a connection-failure
					// toast; the flags are cleared so a later scroll or pull can try again.
					isLoading = false;
					isNomore = false;
					progressView.setVisibility(View.GONE);
					Toast.makeText(mContext, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
					mSwipeLayout.setRefreshing(false);
					break;

				case REFRESH:
					// Loading starts from a message rather than a direct call, so refresh always
					// runs it on the handler after paging was reset.
					requestData();
					break;

				case BANNERSUCCESS:
					bannerInfos = (List<BannerInfo>) msg.obj;
					// The real banner count drives both the dots and the page modulus, so it has
					// to be set before addpointer and showBanner.
					SELECT_VP_COUNT = (bannerInfos.size() != 0) ? bannerInfos.size() : 4;
					addpointer();
					showBanner();
					break;

			}
		}

	};

	/**
	 * Starts the banner and page-one hot-list requests together; each finishes on its own and
	 * reports to the handler.
	 */
	private void requestData()
	{
		isLoading = true;
		getListBannerTask = new GetListBannerTask();
		getListBannerTask.execute();
		getListHotTask = new GetListHotTask();
		getListHotTask.execute();
	}

	/**
	 * Grid adapter whose position 0 is the header view and whose later positions map to
	 * recommendInfos shifted by one.
	 */
	class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>
	{
		private int ITEM_VIEW_TYPE_HEADER = 0;
		private int ITEM_VIEW_TYPE_LEFT_ITEM = 1;
		private int ITEM_VIEW_TYPE_RIGHT_ITEM = 2;

		private View headView;
		private int headViewSize = 0;

		public void addHeadView(View headView)
		{
			this.headView = headView;
			// headViewSize is the offset subtracted from adapter positions to get list indexes.
			headViewSize = 1;
			isAddHead = true;
		}

		private boolean isAddHead;

		public boolean isHeader(int position)
		{
			return position == 0 && isAddHead;
		}

		/**
		 * With a header, odd positions use the left layout and even ones the right; for example
		 * position 1 is left and 2 is right, matching the two grid columns.
		 */
		public boolean isLeftOrRight(int position)
		{
			if (isAddHead)
			{
				return position % 2 == 0 ? false : true;
			}
			else
			{
				return position % 2 == 0 ? true : false;
			}
		}

		@Override
		public int getItemViewType(int position)
		{
			return isHeader(position) ? ITEM_VIEW_TYPE_HEADER :
					(isLeftOrRight(position) ? ITEM_VIEW_TYPE_LEFT_ITEM : ITEM_VIEW_TYPE_RIGHT_ITEM);
		}

		private View v;

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			if (viewType == ITEM_VIEW_TYPE_HEADER)
			{
				// The header holder reuses the one header view; its own lookups of item ids are
				// not used because binding returns early for the header.
				return new ViewHolder(headView);
			}
			else if (viewType == ITEM_VIEW_TYPE_LEFT_ITEM)
			{
				v = View.inflate(mContext, R.layout.list_recommend_item_left_layout, null);
			}
			else
			{
				v = View.inflate(mContext, R.layout.list_recommend_item_right_layout, null);
			}
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position)
		{
			try
			{
				if (isHeader(position))
				{
					return;
				}

				final int realPosition = position - headViewSize;

				// Reset for each row, so an item with no logo target ends up with a null logo
				// click listener.
				mLogoController = null;


				// The resource type chooses how the raw resource is parsed: "vedio" and "theme"
				// parse to VedioDetailInfo, and "user" parses to UserSimpleInfo.
				if (recommendInfos.get(position - 1).getResourceType()
						.equalsIgnoreCase("vedio"))
				{
					// The resource is turned into a JSON string and parsed back into a typed
					// object.
					VedioDetailInfo detailInfo = JsonUtils.fromString(JsonUtils
							.toString(recommendInfos.get(realPosition).getResource()),
							VedioDetailInfo.class);

					ImageLoader.getInstance().displayImage(
							ImageUtil.getMiddleImage(detailInfo.getVedioInfo()
									.getThumbUrl()),
							holder.logo, options);

					if (detailInfo.getVedioInfo().getThemeType()
							.equalsIgnoreCase("solitaire"))
					{
						holder.labelView.setText("接龙");
						holder.labelView.setBgColor(getResources().getColor(
								R.color.microfilm_banner_finish));

						// Type 1 opens VedioDetailsActivity and type 0 opens
						// MicroVedioDetailsActivity, each with the theme and video ids.
						mLogoController = new MyController(1, detailInfo.getVedioInfo()
								.getThemeId(), detailInfo.getVedioInfo().getVedioId());

					}
					else if (detailInfo.getVedioInfo().getThemeType()
							.equalsIgnoreCase("film"))
					{
						holder.labelView.setText("微影");
						holder.labelView.setBgColor(mContext.getResources().getColor(
								R.color.microfilm_banner_ongoing));
						mLogoController = new MyController(0, detailInfo.getVedioInfo()
								.getThemeId(), detailInfo.getVedioInfo().getVedioId());
					}
					else if (detailInfo.getVedioInfo().getThemeType()
							.equalsIgnoreCase("activity"))
					{
						holder.labelView.setText("活动");
						holder.labelView.setBgColor(mContext.getResources().getColor(
								R.color.microfilm_banner_ongoing));
						mLogoController = null;
					}

					miconController = new MyController(detailInfo.getVedioInfo()
							.getUserSimpleInfo());

					holder.usericon.setUserIconImage(detailInfo.getVedioInfo()
							.getUserSimpleInfo().getLogo(), detailInfo.getVedioInfo()
							.getUserSimpleInfo().getRole());

					holder.text.setText(detailInfo.getThemeSimpleInfo().getThemeName());

				}
				else if (recommendInfos.get(position - 1).getResourceType()
						.equalsIgnoreCase("theme"))
				{
					VedioDetailInfo detailInfo = JsonUtils.fromString(JsonUtils
							.toString(recommendInfos.get(realPosition).getResource()),
							VedioDetailInfo.class);

					ImageLoader.getInstance().displayImage(
							ImageUtil.getMiddleImage(detailInfo.getVedioInfo()
									.getThumbUrl()),
							holder.logo, options);
					holder.labelView.setText("接龙");
					holder.labelView.setBgColor(mContext.getResources().getColor(
							R.color.microfilm_banner_finish));
					holder.usericon.setUserIconImage(detailInfo.getVedioInfo()
							.getUserSimpleInfo().getLogo(), detailInfo.getVedioInfo()
							.getUserSimpleInfo().getRole());
					holder.text.setText(detailInfo.getThemeSimpleInfo().getThemeName());

					mLogoController = new MyController(1, detailInfo.getVedioInfo()
							.getThemeId(), detailInfo.getVedioInfo().getVedioId());

					miconController = new MyController(detailInfo.getVedioInfo()
							.getUserSimpleInfo());
				}
				else if (recommendInfos.get(position - 1).getResourceType()
						.equalsIgnoreCase("user"))
				{
					UserSimpleInfo userSimpleInfo = JsonUtils.fromString(JsonUtils
							.toString(recommendInfos.get(realPosition).getResource()),
							UserSimpleInfo.class);

					ImageLoader.getInstance().displayImage(
							ImageUtil.getMiddleImage(userSimpleInfo.getLogo()),
							holder.logo, options);
					holder.labelView.setText("用户");
					holder.labelView.setBgColor(mContext.getResources().getColor(
							R.color.microfilm_banner_finish));
					holder.usericon.setUserIconImage(userSimpleInfo.getLogo(),
							userSimpleInfo.getRole());
					holder.text.setText(userSimpleInfo.getNickName());

					mLogoController = new MyController(userSimpleInfo);

					miconController = new MyController(userSimpleInfo);

				}

				// Passing null here clears any listener left from a recycled row.
				holder.logo.setOnClickListener(mLogoController);
				if (miconController != null)
				{
					holder.usericon.setOnClickListener(miconController);
				}
			}
			catch (Exception e)
			{
				// A missing field or parse failure stops binding this row only; the row keeps
				// whatever it had already been given.
				e.printStackTrace();
			}

		}

		@Override
		public int getItemCount()
		{
			// Always at least 1 so the header with the banner is shown while the list is still
			// empty.
			return (recommendInfos == null || recommendInfos.size() == 0) ? 1
					: recommendInfos.size() + 1;
		}

		class ViewHolder extends RecyclerView.ViewHolder
		{

			ImageView logo;
			LabelView labelView;
			UserIconImageView usericon;
			TextView text;

			public ViewHolder(View itemView)
			{
				super(itemView);
				logo = (ImageView) itemView.findViewById(R.id.recommend_logo);
				labelView = (LabelView) itemView.findViewById(R.id.recommend_lable);
				usericon = (UserIconImageView) itemView
						.findViewById(R.id.recommend_user_icon);
				text = (TextView) itemView.findViewById(R.id.recommend_text);
			}
		}
	}

	/**
	 * Click target for a row: type 0 or 1 opens a video screen with theme and video ids, and type
	 * 2 opens a user space with the user info.
	 */
	class MyController implements View.OnClickListener

	{
		int type;
		int id ;
		int vedioId;
		UserSimpleInfo userSimpleInfo;

		public MyController(int type, int id, int vedioId)
		{
			this.type = type;
			this.id = id;
			this.vedioId = vedioId;
		}

		public MyController(UserSimpleInfo userSimpleInfo)
		{
			// The user constructor always sets type 2, so the id fields stay zero.
			this.type = 2;
			this.userSimpleInfo = userSimpleInfo;
		}

		@Override
		public void onClick(View v)
		{
			switch (type)
			{
				case 0:
					Intent intent = new Intent(mContext, MicroVedioDetailsActivity.class);
					intent.putExtra("themeId", id);
					intent.putExtra("vedioId", vedioId);
					// Type 0 starts from the context, while the other types use the fragment's
					// startActivity.
					mContext.startActivity(intent);
					break;

				case 1:
					Intent intent1 = new Intent(mContext, VedioDetailsActivity.class);
					intent1.putExtra("themeId", id);
					intent1.putExtra("vedioId", vedioId);
					startActivity(intent1);
					break;

				case 2:
					Intent intent2 = new Intent(mContext, UserSpaceActivity.class);
					intent2.putExtra("userSimpleInfo", userSimpleInfo);
					startActivity(intent2);
					break;
			}
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.pager_finding_company:
				startActivity(new Intent(mContext, MoreFirmActivity.class));
				break;

			case R.id.pager_finding_film:
				startActivity(new Intent(mContext, MicroFilmActivity.class));
				break;

			case R.id.pager_finding_solitaire:
				startActivity(new Intent(mContext, MainActivity.class));
				break;

			case R.id.pager_finding_stars:
				startActivity(new Intent(mContext, MoreStarActivity.class));
				break;

			case R.id.home_search:
				startActivity(new Intent(mContext, SearchActivity.class));
				break;
		}
	}

	@Override
	public void onRefresh()
	{
		refresh();
	}

	/**
	 * Resets paging and the no-more flag before posting REFRESH, so the hot-list task sees page 1
	 * and its result takes the SUCCESS path.
	 */
	public void refresh()
	{
		progressView.setVisibility(View.VISIBLE);
		isNomore = false;
		msg = Message.obtain();
		msg.what = REFRESH;
		currentPage = 1;
		handler.sendMessage(msg);
	}

	/**
	 * Banner pager that reports 40 virtual pages when banners exist and none when they do not;
	 * each page index is reduced modulo the real banner count.
	 */
	private class MypagerAdapter extends PagerAdapter
	{

		@Override
		public int getCount()
		{
			return (bannerInfos == null || bannerInfos.size() == 0) ? 0 : pagerCount;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{

			// Each page gets a new ImageView that is added to the container and returned as its
			// key, which isViewFromObject compares by identity.
			iv_pager = new ImageView(mContext);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			iv_pager.setLayoutParams(params);

			iv_pager.setScaleType(ImageView.ScaleType.FIT_XY);

			ImageLoader.getInstance().displayImage(
					bannerInfos.get(position % SELECT_VP_COUNT).getImg(), iv_pager,
					options);

			ViewGroup parent = (ViewGroup) iv_pager.getParent();
			if (parent != null)
			{
				parent.removeAllViews();
			}

			iv_pager.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					try
					{
						// The banner resource type picks the target: "film" opens the film intro,
						// "theme" the video player, "user" the user space and "html" an external
						// view of its URL; any other type does nothing.
						if (bannerInfos.get(position % SELECT_VP_COUNT).getResourceType()
								.equalsIgnoreCase("film"))
						{
							Intent intent = new Intent(mContext,
									MicrocinemaIntroActivity2.class);
							intent.putExtra(
									"microFilmId",
									bannerInfos.get(position % SELECT_VP_COUNT)
											.getResourceId());
							startActivity(intent);
						}
						else if (bannerInfos.get(position % SELECT_VP_COUNT)
								.getResourceType().equalsIgnoreCase("theme"))
						{
							Intent intent = new Intent(mContext,
									NewVedioPlayActivity.class);
							intent.putExtra("themeId",
									bannerInfos.get(position % SELECT_VP_COUNT)
											.getResourceId());
							startActivity(intent);
						}
						else if (bannerInfos.get(position % SELECT_VP_COUNT)
								.getResourceType().equalsIgnoreCase("user"))
						{
							Intent intent = new Intent(mContext, UserSpaceActivity.class);
							intent.putExtra("authorId",
									bannerInfos.get(position % SELECT_VP_COUNT)
											.getResourceId());
							startActivity(intent);
						}
						else if (bannerInfos.get(position % SELECT_VP_COUNT)
								.getResourceType().equalsIgnoreCase("html"))
						{
							Uri uri = Uri.parse(bannerInfos.get(position % SELECT_VP_COUNT)
									.getHtmlUrl());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					}
					catch (Exception e)
					{
					}

				}
			});

			container.addView(iv_pager);
			return iv_pager;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

	}

	private class GetListHotTask extends AsyncTask<Object, Void, Object>
	{

		private RecommendListHotResponse recommendListHotResponse;

		private RecommendExecutor recommendExecutor;

		private RecommendListHotRequest recommendListHotRequest;

		public GetListHotTask()
		{
			recommendExecutor = new RecommendExecutor("http://api.starapp.example/");
			recommendListHotRequest = new RecommendListHotRequest();
		}

		@Override
		protected Object doInBackground(Object... params)
		{
			recommendListHotRequest.setDevId(Utils.getDeviceId(mContext));
			// Reads currentPage when the task runs, so page order comes from the handler's
			// increments; each request asks for 10 items.
			recommendListHotRequest.setCurrent(currentPage);
			recommendListHotRequest.setPageSize(10);
			try
			{
				recommendListHotResponse = recommendExecutor
						.listhot(recommendListHotRequest);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The response is kept in a field and read in onPostExecute on the main thread; an
			// exception leaves it null, which is reported as FAIL.
			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
			if (recommendListHotResponse != null)
			{
				// A non-zero meta code is treated as a server-side failure.
				if (recommendListHotResponse.getMeta().getCode() != 0)
				{
					msg = Message.obtain();
					msg.what = FAIL;
					handler.sendMessage(msg);
				}
				else
				{
					pb = recommendListHotResponse.getData();
					// Page 1 replaces the list; later pages append unless the requested page is
					// beyond the last page in the response.
					if (currentPage == 1)
					{
						msg = Message.obtain();
						msg.what = SUCCESS;
						msg.obj = pb.getDataList();
						handler.sendMessage(msg);
					}
					else
					{
						// For example, with a last page of 3, a request for page 4 reports NO_MORE
						// instead of adding items.
						if (currentPage > pb.getLast())
						{
							msg = Message.obtain();
							msg.what = NO_MORE;
							handler.sendMessage(msg);
						}
						else
						{
							msg = Message.obtain();
							msg.what = LOAD_MORE;
							msg.obj = pb.getDataList();
							handler.sendMessage(msg);
						}
					}
				}
			}
			else
			{
				msg = Message.obtain();
				msg.what = FAIL;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Loads the banner list; success posts BANNERSUCCESS with the data, and a null response or
	 * non-zero code posts the same FAIL message as the hot list.
	 */
	private class GetListBannerTask extends AsyncTask<Object, Void, Object>
	{

		private RecommendExecutor recommendExecutor;

		private RecommendListBannerRequest recommendListBannerRequest;

		public GetListBannerTask()
		{
			recommendExecutor = new RecommendExecutor("http://api.starapp.example/");
			recommendListBannerRequest = new RecommendListBannerRequest();
		}

		private RecommendListBannerResponse recommendListBannerResponse;

		@Override
		protected Object doInBackground(Object... params)
		{
			recommendListBannerRequest.setDevId(Utils.getDeviceId(mContext));
			try
			{
				recommendListBannerResponse = recommendExecutor
						.listbanner(recommendListBannerRequest);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			super.onPostExecute(result);
			if (recommendListBannerResponse != null)
			{
				if (recommendListBannerResponse.getMeta().getCode() != 0)
				{
					msg = Message.obtain();
					msg.what = FAIL;
					handler.sendMessage(msg);
				}
				else
				{
					msg = Message.obtain();
					msg.what = BANNERSUCCESS;
					msg.obj = recommendListBannerResponse.getData();
					handler.sendMessage(msg);
				}
			}
			else
			{
				msg = Message.obtain();
				msg.what = FAIL;
				handler.sendMessage(msg);
			}
		}

	}

}

/*
 * Shows, page by page, the users that the author given by the intent follows, with pull-to-refresh
 * and load-more on scroll. GetFollowListTask fetches the page numbered currentPage and turns the
 * outcome into a Message; the handler then updates isLoading, isNomore, currentPage and the
 * adapter on the main thread. Page 1 replaces the list with a new adapter, later pages are
 * appended to userInfos, and a page number past pb.getLast() stops paging until the next refresh.
 * Tapping a row or its icon opens UserSpaceActivity with that user's info.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.api.executor.CirCleExecutor;
import com.milevan.tobestar.api.model.entity.CheckFollowInfo;
import com.milevan.tobestar.api.model.entity.UserInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.request.CircleListFollowRequest;
import com.milevan.tobestar.api.model.response.CircleListFollowResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.UserIconImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FollowsActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener {
	private MyAdapter adapter;
	/**
	 * Set only by NO_MORE; while true the scroll listener asks for no more pages, until a refresh,
	 * success, load-more or failure clears it.
	 */
	private boolean isNomore;
	private Message msg;
	private BackImageButton backBt;
	private TextView title;
	private static final int CHECKSUCCESS = 6;
	/**
	 * Message codes that the task's onPostExecute and onRefresh send to the handler.
	 */
	private final int SUCCESS = 1;
	private final int FAIL = 2;
	private final int LOAD_MORE = 3;
	private final int NO_MORE = 4;
	private final int REFRESH = 5;
	/**
	 * Page to fetch next: it starts at 1, the handler raises it after each loaded page, and a
	 * refresh sets it back to 1.
	 */
	private int currentPage = 1;
	/**
	 * True from requestData until the handler processes a result, so scrolling cannot start a
	 * second request meanwhile.
	 */
	private boolean isLoading;
	private SwipeRefreshLayout mSwipeLayout;
	private RecyclerView recyclerView;
	private int authorId = 0;
	private CirCleExecutor cirCleExecutor;
	private CircleListFollowRequest circleListFollowRequest;
	private CircleListFollowResponse circleListFollowResponse;
	private GetFollowListTask getFollowListTask;
	/**
	 * Most recent page from the server; LOAD_MORE uses its size to work out which rows were
	 * inserted.
	 */
	private PaginationBean<UserInfo> pb;
	private List<UserInfo> userInfos;
	private List<CheckFollowInfo> checkFollowresult;
	private Intent toUserSpaceIntent;
	private InputMethodManager imm;
	DisplayImageOptions options = Utils.getoptions();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_item);
		if (getIntent() != null) {
			// Falls back to 0 when the intent has no "authorId" extra.
			authorId = getIntent().getIntExtra("authorId", 0);
		}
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

	private void requestData() {
		// Set before execute so that scroll events arriving during the request see a load in
		// progress.
		isLoading = true;
		getFollowListTask = new GetFollowListTask();
		getFollowListTask.execute();
	}

	public void setupView() {
		backBt = (BackImageButton) findViewById(R.id.notice_back_ibtn);
		backBt.setOnClickListener(this);
		title = (TextView) findViewById(R.id.notice_title);
		title.setText("关注");
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		// 设置刷新时动画的颜色
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeLayout.setOnRefreshListener(this);
		recyclerView = (RecyclerView) findViewById(R.id.lv_pager_rankings);
		final LinearLayoutManager manager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		// The first page is requested only after the layout manager is set, so the list can
		// display the rows when they arrive.
		requestData();
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// 向下滚动
				if (dy > 0) {

					int lastVisibleItem = ((LinearLayoutManager) recyclerView
							.getLayoutManager()).findLastVisibleItemPosition();
					int totalItemCount = ((LinearLayoutManager) recyclerView
							.getLayoutManager()).getItemCount();

					// Loads when one of the last two rows shows: with 20 items, 20 - 2 = 18, so
					// position 18 or 19 triggers a request.
					if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {

						if (!isLoading && !isNomore) {
							requestData();
						}

					}
				}

			}
		});

	}

	@Override
	public void onRefresh() {
		isNomore = false;
		if (getFollowListTask != null) {
			// cancel(false) lets a running request finish, but AsyncTask then calls onCancelled
			// instead of onPostExecute, so the old page is never delivered.
			getFollowListTask.cancel(false);
		}
		msg = Message.obtain();
		msg.what = REFRESH;
		currentPage = 1;
		// The restart goes through the handler, whose REFRESH case calls requestData for page 1.
		handler.sendMessage(msg);
	}

	private void toUserSpace(UserSimpleInfo userSimpleInfo) {
		toUserSpaceIntent = new Intent();
		toUserSpaceIntent.setClass(FollowsActivity.this,
				UserSpaceActivity.class);
		toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
		startActivity(toUserSpaceIntent);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// 数据加载完成，更新 UI 线程
				isLoading = false;
				isNomore = false;
				// Only page 1 arrives here, so currentPage becomes 2; the new adapter replaces
				// every row shown before.
				currentPage++;
				mSwipeLayout.setRefreshing(false);
				userInfos = (List<UserInfo>) msg.obj;
				adapter = new MyAdapter();
				recyclerView.setAdapter(adapter);
				break;
			case FAIL:
				isLoading = false;
				isNomore = false;
				Toast.makeText(FollowsActivity.this, "连接失败，请检查网络",
						Toast.LENGTH_SHORT).show();
				mSwipeLayout.setRefreshing(false);
				break;
			case LOAD_MORE:
				isLoading = false; // 在增加数据后将其置为false，意味着本次上拉增加数据加载完成
				isNomore = false;
				currentPage++;
				// userInfos was already extended in onPostExecute; the range is the entries of the
				// page just appended, at the end of the list.
				int added = pb.getDataList().size();
				// For example, if the list grew from 20 to 30 rows, added is 10 and the insert is
				// reported at positions 20 to 29.
				adapter.notifyItemRangeInserted(userInfos.size() - added, added);
				break;
			case NO_MORE:
				isLoading = false;
				// Blocks further scroll-triggered requests; currentPage stays unchanged.
				isNomore = true;
				Toast.makeText(FollowsActivity.this, "没有更多的数据啦",
						Toast.LENGTH_SHORT).show();
				break;
			case REFRESH:
				currentPage = 1;
				requestData();
				break;
			case CHECKSUCCESS:
				checkFollowresult = (List<CheckFollowInfo>) msg.obj;
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Each new task replaces the activity's executor and request fields, so every fetch starts
	 * from a new request object.
	 */
	private class GetFollowListTask extends AsyncTask {
		public GetFollowListTask() {
			cirCleExecutor = new CirCleExecutor("http://service.example/");
			circleListFollowRequest = new CircleListFollowRequest();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			circleListFollowRequest.setUserId(authorId);
			// The handler raises currentPage only after a successful result, so a failed page is
			// asked for again on the next attempt.
			circleListFollowRequest.setCurrent(currentPage);
			circleListFollowRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);

			try {
				circleListFollowResponse = cirCleExecutor
						.listFollow(circleListFollowRequest);
			} catch (Exception e) {
				e.printStackTrace();
				circleListFollowResponse = null;
			}
			return null;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (circleListFollowResponse != null) {
				// A nonzero meta code is reported the same way as a network failure.
				if (circleListFollowResponse.getMeta().getCode() != 0) {
					msg = Message.obtain();
					msg.what = FAIL;
					handler.sendMessage(msg);
				} else {
					pb = circleListFollowResponse.getData();
					// Page 1 means either the first load or a refresh, and it replaces the list
					// instead of extending it.
					if (currentPage == 1) {
						msg = Message.obtain();
						msg.what = SUCCESS;
						msg.obj = pb.getDataList();
						handler.sendMessage(msg);
					} else {
						// For example, with pb.getLast() equal to 3, a request for page 4 sends
						// NO_MORE and adds nothing.
						if (currentPage > pb.getLast()) {
							msg = Message.obtain();
							msg.what = NO_MORE;
							handler.sendMessage(msg);
						} else {
							// The list grows here on the main thread, before LOAD_MORE is handled,
							// so the handler already sees the new size.
							userInfos
									.addAll(pb.getDataList());
							msg = Message.obtain();
							msg.what = LOAD_MORE;
							handler.sendMessage(msg);
						}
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
	 * Reads userInfos directly, so the rows follow whatever list the handler last stored.
	 */
	class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

		class ViewHolder extends RecyclerView.ViewHolder {
			UserIconImageView usericon;
			TextView username;
			RelativeLayout layout;

			public ViewHolder(View view) {
				super(view);
				usericon = (UserIconImageView) view
						.findViewById(R.id.item_follows_user_icon);
				username = (TextView) view
						.findViewById(R.id.item_follows_user_name_text);
				layout = (RelativeLayout) view
						.findViewById(R.id.item_follows_item_layout);
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(FollowsActivity.this,
					R.layout.list_follows_item, null);
			ViewHolder viewHolder = new ViewHolder(view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			// An exception while binding is swallowed, which can leave a row partly filled.
			try {
				holder.usericon.setUserIconImage(userInfos.get(position)
						.getUserSimpleInfo().getLogo(), userInfos.get(position)
						.getUserSimpleInfo().getRole());
				holder.usericon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the position from bind time, which the click listener captured.
						toUserSpace(userInfos.get(position).getUserSimpleInfo());
					}
				});
				holder.username.setText(userInfos.get(position)
						.getUserSimpleInfo().getNickName());
				holder.layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toUserSpace(userInfos.get(position).getUserSimpleInfo());
					}
				});
			} catch (Exception e) {
			}
		}

		@Override
		public int getItemCount() {
			// Null until the first page arrives, so the list stays empty.
			if (userInfos == null) {
				return 0;
			} else {
				return userInfos.size();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_back_ibtn:
			finish();
			break;

		default:
			break;
		}
	}
}

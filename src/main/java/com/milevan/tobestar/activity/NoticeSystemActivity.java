/*
 * Shows the signed-in user's system notices as a paged list that grows as the user scrolls and
 * restarts from the first page on a swipe refresh. Every load goes through requestData, which
 * starts a GetNoticeListTask. The task fetches page currentPage in the background, and its
 * onPostExecute posts a result code to handler. The handler alone updates the paging flags,
 * advances currentPage and drives the adapter. The task, handler and adapter share noticeInfos,
 * currentPage, isLoading and isNomore, so the page number only moves forward after a successful
 * result.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.api.executor.NoticeExecutor;
import com.milevan.tobestar.api.model.entity.NoticeInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.request.NoticeListRequest;
import com.milevan.tobestar.api.model.response.NoticeListResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.UserIconImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NoticeSystemActivity extends Activity implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	private Intent toUserSpaceIntent;
	private NoticeListRequest noticeListRequest;
	private RecyclerView recyclerView;
	private LinearLayout ll_loading;
	private PaginationBean<NoticeInfo> pb;
	private List<NoticeInfo> noticeInfos;
	private NoticeListResponse noticeListResponse;
	private GetNoticeListTask getNoticeListTask;
	private NoticeExecutor noticeExecutor;
	private MyAdapter adapter;
	private Message msg;
	private TextView title;
	private BackImageButton backBt;
	private SwipeRefreshLayout mSwipeLayout;
	/**
	 * Set before a fetch starts and cleared by every result code except REFRESH; the scroll
	 * listener will not start another fetch while it is true.
	 */
	private boolean isLoading;
	/**
	 * Page that the next fetch asks for; SUCCESS and LOAD_MORE advance it, refresh resets it to 1.
	 */
	private int currentPage = 1;
	private int lastPage = 1;
	/**
	 * Set by NO_MORE to stop scroll-triggered loads; cleared by any other result and by refresh.
	 */
	private boolean isNomore;
	/**
	 * Result codes carried in Message.what from the task and from refresh to handler.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private static final int LOAD_MORE = 3;
	private static final int NO_MORE = 4;
	private static final int REFRESH = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_notice);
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
	public void setupView() {
		backBt = (BackImageButton) findViewById(R.id.system_message_back_ibtn);
		backBt.setOnClickListener(this);
		title = (TextView) findViewById(R.id.notice_title);
		title.setText("通知");
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple,
				android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeLayout.setOnRefreshListener(this);
		recyclerView = (RecyclerView) findViewById(R.id.lv_pager_rankings);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		requestData();
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Index of the last item: with 10 items it is 9, so the check below fires once
				// position 8 or later is visible while scrolling down (dy > 0).
				int itemTotalCount = layoutManager.getItemCount() - 1;
				int lastItemPositioin = layoutManager
						.findLastVisibleItemPosition();
				if (lastItemPositioin >= itemTotalCount - 1 && dy > 0) {
					// Skipped while a fetch is running or after NO_MORE, which keeps one request
					// in flight and stops paging past the end.
					if (!isLoading && !isNomore) {
						requestData();
					}
				}
			}
		});
	}

	private void requestData() {
		isLoading = true;
		getNoticeListTask = new GetNoticeListTask();
		getNoticeListTask.execute();
	}

	/**
	 * Runs one page fetch; a new instance is created for every request because an AsyncTask can be
	 * executed only once.
	 */
	private class GetNoticeListTask extends AsyncTask {
		/**
		 * Replaces the activity-wide executor and request objects on each construction, so those
		 * fields always belong to the latest task.
		 */
		public GetNoticeListTask() {
			noticeExecutor = new NoticeExecutor("http://api.example/");
			noticeListRequest = new NoticeListRequest();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			noticeListRequest.setUserId(Utils.getUserId(NoticeSystemActivity.this));
			noticeListRequest.setNoticeType("system");
			noticeListRequest.setCurrent(currentPage);
			noticeListRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
			// Cleared first so that a failed call leaves it null and onPostExecute reports FAIL
			// instead of reusing the previous page's response.
			noticeListResponse = null;
			try {
				noticeListResponse = noticeExecutor.list(noticeListRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			if (noticeListResponse != null) {
				if (noticeListResponse.getMeta().getCode() != 0) {
					msg = Message.obtain();
					msg.what = FAIL;
					handler.sendMessage(msg);
				} else {
					pb = noticeListResponse.getData();
					// currentPage is still the page just fetched, because only handler advances
					// it; page 1 replaces the list, later pages append to it.
					if (currentPage == 1) {
						msg = Message.obtain();
						msg.what = SUCCESS;
						msg.obj = pb.getDataList();
						handler.sendMessage(msg);

					} else {
						// Asked beyond the server's last page, e.g. currentPage 4 with getLast()
						// 3: nothing is appended and NO_MORE stops further loads.
						if (currentPage > pb.getLast()) {
							msg = Message.obtain();
							msg.what = NO_MORE;
							handler.sendMessage(msg);
						} else {
							// Appended here, before LOAD_MORE is handled, so handler can derive
							// the inserted range from the new list size.
							noticeInfos.addAll(pb.getDataList());
							msg = Message.obtain();
							msg.what = LOAD_MORE;
							msg.arg1 = pb.getDataList().size();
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

	private void toUserSpace(UserSimpleInfo userSimpleInfo) {
		toUserSpaceIntent = new Intent();
		toUserSpaceIntent.setClass(NoticeSystemActivity.this,
				UserSpaceActivity.class);
		toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
		startActivity(toUserSpaceIntent);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				isLoading = false;
				isNomore = false;
				currentPage++;
				mSwipeLayout.setRefreshing(false);
				// The page-1 list becomes the shared list that later pages are appended to, and a
				// fresh adapter is attached for it.
				noticeInfos = (List<NoticeInfo>) msg.obj;
				if (noticeInfos.size() == 0) {
					Toast.makeText(NoticeSystemActivity.this, "暂无系统通知",
							Toast.LENGTH_SHORT).show();
				}
				adapter = new MyAdapter();
				recyclerView.setAdapter(adapter);
				break;
			// Leaves currentPage unchanged and isNomore false, so the next scroll near the end
			// retries the same page.
			case FAIL:
				isLoading = false;
				isNomore = false;
				Toast.makeText(NoticeSystemActivity.this, "连接失败，请检查网络",
						Toast.LENGTH_SHORT).show();
				mSwipeLayout.setRefreshing(false);
				break;
			// With 10 items shown and a page of 10 appended, the size is 20, so items 10 to 19 are
			// announced as inserted.
			case LOAD_MORE:
				isLoading = false;
				isNomore = false;
				currentPage++;
				// msg.arg1 holds the number of items this page appended.
				adapter.notifyItemRangeInserted(noticeInfos.size() - msg.arg1, msg.arg1);
				break;
			case NO_MORE:
				isLoading = false;
				isNomore = true;
				Toast.makeText(NoticeSystemActivity.this, "没有更多的数据啦",
						Toast.LENGTH_SHORT).show();
				break;
			case REFRESH:
				currentPage = 1;
				requestData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		refresh();
	}

	public void refresh() {
		if (getNoticeListTask != null) {
			// cancel(false) does not interrupt the running request but keeps its onPostExecute
			// from running, so a stale page cannot reach handler.
			getNoticeListTask.cancel(false);
		}
		isNomore = false;
		msg = Message.obtain();
		msg.what = REFRESH;
		currentPage = 1;
		lastPage = 1;
		handler.sendMessage(msg);
	}

	public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

		public class ViewHolder extends RecyclerView.ViewHolder {
			public UserIconImageView iv_user_icon;
			public TextView tv_time;
			public TextView tv_content;

			public ViewHolder(View itemView) {
				super(itemView);
				iv_user_icon = (UserIconImageView) itemView
						.findViewById(R.id.notice_system_item_usericon);
				tv_time = (TextView) itemView
						.findViewById(R.id.notice_system_item_time);
				tv_content = (TextView) itemView
						.findViewById(R.id.notice_system_item_content);
			}
		}

		@Override
		public int getItemCount() {
			// Reports no rows until the first page arrives.
			return noticeInfos == null ? 0 : noticeInfos.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = View.inflate(NoticeSystemActivity.this,
					R.layout.notice_system_recycleview_item, null);
			RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
			return (ViewHolder) viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			try {
				holder.tv_time.setText(Utils.formatIntervalTime(noticeInfos
						.get(position).getAddDatetime()));
				holder.tv_content.setText(noticeInfos.get(position).getContent());
				holder.iv_user_icon.setUserIconImage(noticeInfos.get(position)
						.getActionUserInfo().getLogo(), noticeInfos.get(position)
						.getActionUserInfo().getRole());
			}catch (Exception e){

			}
			// Opens the space of the notice's action user, passing it as the "userSimpleInfo"
			// extra.
			holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toUserSpace(noticeInfos.get(position).getActionUserInfo());
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.system_message_back_ibtn:
			finish();
			break;
		}
	}
}

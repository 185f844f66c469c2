/*
 * Shows the signed-in user's gift notices as a paged list: it loads the first page on creation,
 * appends later pages when the user scrolls near the bottom, and reloads from page one on a
 * swipe-down. Each load runs a GetNoticeListTask, whose background step asks NoticeExecutor for
 * page currentPage. Its result step on the main thread turns the response into a message code for
 * the handler, appending later pages to noticeInfos on the way. The handler clears isLoading,
 * advances currentPage, sets isNomore and replaces noticeInfos on a first page, and the adapter
 * reads that list directly for its rows.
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

import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.R;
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

public class NoticeGiftActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private BackImageButton backBt;
	private TextView title;

	private NoticeListRequest noticeListRequest;

	private PaginationBean<NoticeInfo> pb;
	private List<NoticeInfo> noticeInfos;
	private NoticeListResponse noticeListResponse;
	private NoticeExecutor noticeExecutor;

	private Intent toUserSpaceIntent;
	private RecyclerView recyclerView;
	private MyAdapter adapter;
	private GetNoticeListTask getNoticeListTask;

	/**
	 * True from requestData until the handler processes that request's result; it keeps the scroll
	 * listener from starting a second task while one is running.
	 */
	private boolean isLoading;
	/**
	 * Set only by a NO_MORE result and cleared by refresh or any other result; while set,
	 * scrolling no longer requests pages.
	 */
	private boolean isNomore;

	private SwipeRefreshLayout mSwipeLayout;
	private Message msg;
	private LinearLayout ll_loading;
	/**
	 * Page number the next request asks for, starting at 1. It advances only after a SUCCESS or
	 * LOAD_MORE result, so a failed request asks for the same page again.
	 */
	private int currentPage = 1;
	private int lastPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_item);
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
		backBt = (BackImageButton) findViewById(R.id.notice_back_ibtn);
		backBt.setOnClickListener(this);

		title = (TextView) findViewById(R.id.notice_title);
		title.setText("礼物");
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
			android.R.color.holo_red_light);
		mSwipeLayout.setOnRefreshListener(this);

		recyclerView = (RecyclerView) findViewById(R.id.lv_pager_rankings);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		// The first page is requested before the scroll listener is attached, so isLoading is
		// already true when the first scroll events arrive.
		requestData();

		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int totalItemCount = layoutManager.getItemCount();
				int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
				// Fires when scrolling down with the last visible row within two of the end: with
				// 20 rows, last visible position 18 gives 18 >= 18 and starts a load.
				if (lastVisibleItem >= totalItemCount - 2 && dy > 0 && !isLoading && !isNomore) {
					requestData();
				}
			}
		});
	}

	/**
	 * Marks loading before the task starts, then runs one task per page request.
	 */
	private void requestData() {
		isLoading = true;
		getNoticeListTask = new GetNoticeListTask();
		getNoticeListTask.execute();
	}

	private void toUserSpace(UserSimpleInfo userSimpleInfo) {
		toUserSpaceIntent = new Intent();
		toUserSpaceIntent.setClass(this, UserSpaceActivity.class);
		toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
		startActivity(toUserSpaceIntent);
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	/**
	 * Cancelling a running task stops its onPostExecute from running, so a stale page cannot be
	 * appended after the reset to page one. The REFRESH message makes requestData run in a later
	 * main-thread message.
	 */
	public void refresh() {
		isNomore = false;
		if (getNoticeListTask != null) {
			getNoticeListTask.cancel(true);
		}

		msg = Message.obtain();
		msg.what = REFRESH;
		currentPage = 1;
		lastPage = 1;

		handler.sendMessage(msg);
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

	private class GetNoticeListTask extends AsyncTask {
		/**
		 * Each task replaces the executor and request shared through the activity's fields.
		 */
		public GetNoticeListTask() {
			noticeExecutor = new NoticeExecutor("http://notice-api.example/");
			noticeListRequest = new com.milevan.tobestar.api.model.request.NoticeListRequest();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The request is filled here from the current page, so the page number is read when
			// the task runs, not when it is created.
			noticeListRequest.setUserId(Utils.getUserId(NoticeGiftActivity.this));
			noticeListRequest.setNoticeType("gift");
			noticeListRequest.setCurrent(currentPage);
			noticeListRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);

			noticeListResponse = null;
			// Any exception leaves the response null, which onPostExecute reports as FAIL.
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
				if (noticeListResponse.getMeta().getCode() == 0) {
					pb = noticeListResponse.getData();
					// Page one always replaces the list. A later page past the server's last page,
					// e.g. currentPage 4 with getLast() 3, gives NO_MORE and nothing is appended.
					if (currentPage == 1) {
						msg = Message.obtain();
						msg.what = SUCCESS;
						msg.obj = pb.getDataList();
						handler.sendMessage(msg);
					} else if (currentPage > pb.getLast()) {
						// 已经没有数据
						msg = Message.obtain();
						msg.what = NO_MORE;
						handler.sendMessage(msg);
					} else {
						// 应该加载更多数据
						noticeInfos.addAll(pb.getDataList());
						msg = Message.obtain();
						msg.what = LOAD_MORE;
						msg.arg1 = pb.getDataList().size();
						handler.sendMessage(msg);
					}
				} else {
					msg = Message.obtain();
					msg.what = FAIL;
					handler.sendMessage(msg);
				}
			} else {
				msg = Message.obtain();
				msg.what = FAIL;
				handler.sendMessage(msg);
			}

		}
	}

	/**
	 * Codes the result step and refresh send to the handler; each one selects a case there.
	 */
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private static final int LOAD_MORE = 3;
	private static final int NO_MORE = 4;
	private static final int REFRESH = 5;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				isLoading = false;
				isNomore = false;
				// Page one is now loaded, so the next scroll load asks for page two.
				currentPage++;

				mSwipeLayout.setRefreshing(false);

				// The first page's list becomes the adapter's backing list; later pages are
				// appended to it by onPostExecute.
				noticeInfos = (List<NoticeInfo>) msg.obj;

				if (noticeInfos.size() == 0) {
					Toast.makeText(NoticeGiftActivity.this, "还没有人送礼物给你噢", Toast.LENGTH_SHORT).show();
				}
				// A new adapter makes the RecyclerView redraw all rows from the replaced list.
				adapter = new MyAdapter();
				recyclerView.setAdapter(adapter);
				break;
			// Rows already shown stay, and currentPage is unchanged, so the next scroll near the
			// end asks for the same page again.
			case FAIL:
				isLoading = false;
				isNomore = false;
				Toast.makeText(NoticeGiftActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				mSwipeLayout.setRefreshing(false);
				break;
			case LOAD_MORE:
				isLoading = false;
				isNomore = false;
				currentPage++;
				// Covers the rows just appended, e.g. with 40 rows after a page of 20, positions 20 to 39.
				adapter.notifyItemRangeInserted(noticeInfos.size() - msg.arg1, msg.arg1);
				break;
			case NO_MORE:
				// currentPage is not advanced, and isNomore blocks further scroll loads until a
				// refresh.
				isLoading = false;
				isNomore = true;
				Toast.makeText(NoticeGiftActivity.this, "没有更多的数据啦", Toast.LENGTH_SHORT).show();
				break;
			// Starts page one; currentPage was reset to 1 in refresh before this message was sent.
			case REFRESH:
				requestData();
				break;
			}
		}
	};

	/**
	 * recycleview adapter
	 */
	public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

		@Override
		public int getItemCount() {
			// The list is null until the first SUCCESS, so the list shows no rows until then.
			if (noticeInfos == null) {
				return 0;
			}

			return noticeInfos.size();
		}

		@Override
		public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = View.inflate(NoticeGiftActivity.this, R.layout.notice_gift_recycleview_item, null);
			return new MyAdapter.ViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			// Any exception while binding, such as missing action user info, is caught and the row
			// is cleared instead of keeping what it showed before.
			try {
				holder.iv_user_icon.setVisibility(View.VISIBLE);
				holder.iv_user_icon.setUserIconImage(noticeInfos.get(position).getActionUserInfo().getLogo(), noticeInfos.get(position).getActionUserInfo().getRole());
				holder.tv_name.setText(noticeInfos.get(position).getActionUserInfo().getNickName());
				holder.tv_time.setText(Utils.formatIntervalTime(noticeInfos.get(position).getAddDatetime()));
				holder.tv_content.setText(noticeInfos.get(position).getContent() + "你～");
				// Both listeners capture the position from this bind and open the space of that
				// row's action user.
				holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toUserSpace(noticeInfos.get(position).getActionUserInfo());
					}
				});
				holder.layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toUserSpace(noticeInfos.get(position).getActionUserInfo());
					}
				});
			} catch (Exception e) {
				holder.iv_user_icon.setVisibility(View.INVISIBLE);
				holder.tv_name.setText("");
				holder.tv_time.setText("");
				holder.tv_content.setText("");
				holder.iv_user_icon.setOnClickListener(null);
				holder.layout.setOnClickListener(null);
			}
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			public UserIconImageView iv_user_icon;
			public TextView tv_name;
			public TextView tv_time;
			public TextView tv_content;
			public LinearLayout layout;

			/**
			 * Looks up the row's five views once, so binding only sets their contents.
			 */
			public ViewHolder(View v) {
				super(v);
				iv_user_icon = (UserIconImageView) v.findViewById(R.id.notice_gift_item_usericon);
				tv_name = (TextView) v.findViewById(R.id.notice_gift_item_username);
				tv_time = (TextView) v.findViewById(R.id.notice_gift_item_time);
				tv_content = (TextView) v.findViewById(R.id.notice_gift_item_content);
				layout = (LinearLayout) v.findViewById(R.id.notice_gift_item_layout);

			}
		}
	}

}

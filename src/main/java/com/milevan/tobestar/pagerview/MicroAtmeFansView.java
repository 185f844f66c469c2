/*
 * Shows a pull-to-refresh, paged list of fans for the user id that Utils.getUserId returns, and
 * lets the user tick up to ten of them for an @ mention. Ticks are kept in MicroAtmeActivity's
 * static isSelected map and microAtmeInfos list, and the activity is called back after each tap.
 * refresh resets paging and posts REFRESH. The handler then calls requestData, which runs a
 * GetFansListTask. The task fetches page currentPage and reports SUCCESS, LOAD_MORE, NO_MORE or
 * FAIL back to the handler, which updates the paging flags and the adapter. getRootView must run
 * before any load, because the handler and the scroll listener use the views it creates.
 */
package com.milevan.tobestar.pagerview;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.MicroAtmeActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.api.executor.CirCleExecutor;
import com.milevan.tobestar.api.model.entity.CheckFollowInfo;
import com.milevan.tobestar.api.model.entity.UserInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.request.CircleListFansRequest;
import com.milevan.tobestar.api.model.response.CircleListFansResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.entity.MicroAtmeInfo;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.UserIconImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MicroAtmeFansView extends BaseView implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * A new task is made for every request, and refresh cancels the one held here.
	 */
	private GetFansListTask getFansListTask;
	private CirCleExecutor cirCleExecutor;
	private CircleListFansRequest circleListFansRequest;
	private CircleListFansResponse circleListFansResponse;
	private SwipeRefreshLayout mSwipeLayout;
	private RecyclerView recyclerView;
	private Intent toUserSpaceIntent;
	private MyAdapter adapter;
	private PaginationBean<UserInfo> pb;
	private List<UserInfo> userInfos;
	private MicroAtmeInfo microAtmeInfo;
	/**
	 * This is the page the next request asks for, and page 1 means the list is replaced. Only
	 * SUCCESS and LOAD_MORE advance it, so a failed page is asked for again. For example, after
	 * the first load it is 2, so scrolling to the end fetches page 2.
	 */
	private int currentPage = 1;
	/**
	 * This is true while a task is in flight, and it stops the scroll listener from starting a
	 * second one.
	 */
	private boolean isLoading;
	/**
	 * NO_MORE sets this and refresh clears it. While it is true, reaching the end of the list
	 * fetches nothing.
	 */
	private boolean isNomore;
	private int lastPage = 1;
	private List<CheckFollowInfo> checkFollowresult;
	private List<Integer> checkfollowids = new ArrayList<Integer>();

	/**
	 * Each send stores a freshly obtained Message here, so no Message is reused after it is sent.
	 */
	private Message msg;
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private static final int LOAD_MORE = 3;
	private static final int NO_MORE = 4;
	private static final int REFRESH = 5;
	private static final int CHECKSUCCESS = 6;
	
	/**
	 * The handler is built with no Looper argument, so it is bound to the thread that creates this
	 * view. All list and flag updates happen there.
	 */
	private Handler handler = new Handler(){

		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case SUCCESS:
				isLoading = false;
				isNomore = false;
				// After the first page, 1 becomes 2. A new adapter is installed, not notified,
				// because the whole list is replaced.
				currentPage++;
				mSwipeLayout.setRefreshing(false);
				userInfos = (List<UserInfo>) msg.obj;
				adapter = new MyAdapter();
				recyclerView.setAdapter(adapter);
				break;
			case FAIL:
				isLoading = false;
				isNomore = false;
				Toast.makeText(mContext, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				mSwipeLayout.setRefreshing(false);
				break;
			case LOAD_MORE:
				isLoading = false;
				isNomore = false;
				// For example, with 20 rows shown and 10 appended, the size is 30 and rows 20 to
				// 29 are reported as inserted.
				currentPage++;
				// arg1 carries the number of rows appended by onPostExecute.
				adapter.notifyItemRangeInserted(userInfos.size() - msg.arg1, msg.arg1);
				break;
			case NO_MORE:
				isLoading = false;
				// currentPage is not advanced, so only refresh restarts loading.
				isNomore = true;
				Toast.makeText(mContext, "没有更多数据啦", Toast.LENGTH_SHORT)
				.show();
				break;
			case REFRESH:
				// The request starts here, after refresh has already reset currentPage to 1.
				requestData();
				break;
			case CHECKSUCCESS:
				checkFollowresult = (List<CheckFollowInfo>) msg.obj; 
				// Every row is rebound with the stored result.
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	public MicroAtmeFansView(Context context) {
		super(context);
	}

	public void ScrollToTop() {
		recyclerView.scrollToPosition(0);
	}

	@Override
	public void initView() {

	}

	@Override
	public View getRootView() {
		// The scroll listener and the refresh listener are wired here, so loads can only be
		// triggered after this call.
		rootView = View.inflate(mContext, R.layout.pager_rankings, null);
		mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_ly);

		mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		mSwipeLayout.setOnRefreshListener(this);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_pager_rankings);

		final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
					// Only downward scrolls count, so layout passes with dy of 0 never trigger a
					// load.
					if(dy > 0){
						//当前RecyclerView显示出来的最后一个的item的position
						if(!isLoading && !isNomore){
							requestData();
						}
					}
				}
			}
		});

		return rootView;
	}
	
	/**
	 * Does the same as a pull-to-refresh, for callers outside this view.
	 */
	public void getDate() {
		onRefresh();
	}

	
	private void requestData() {
		// The flag is set before the task starts, so scroll events that arrive meanwhile are
		// ignored. An AsyncTask can be executed only once, hence the new instance.
		isLoading = true;
		getFansListTask = new GetFansListTask();
		getFansListTask.execute();
	}
	
	public HashMap<Integer, Boolean> getIsSelected() {
		// A user id counts as selected when it is a key in this map. The Boolean value is never
		// read.
		return MicroAtmeActivity.isSelected;
	}
	/**
	 * 删除数据到@Me集合中去
	 */
	private void deleteCheckDate(int userid) {
		// Removes every entry of the shared @ list whose userId matches.
		for(int i = 0;i<MicroAtmeActivity.microAtmeInfos.size();i++)
		{
			if(MicroAtmeActivity.microAtmeInfos.get(i).userId == userid)
			{
				MicroAtmeActivity.microAtmeInfos.remove(i);
			}
		}
	}

	/**
	 * 添加数据到@Me集合中去
	 */
	private void addCheckDate(int position) {
		microAtmeInfo = new MicroAtmeInfo();
		// Returns early if the user id is already listed, so a user is added at most once.
		for(int i = 0;i<MicroAtmeActivity.microAtmeInfos.size();i++)
		{
			if(MicroAtmeActivity.microAtmeInfos.get(i).userId == userInfos.get(position).getUserSimpleInfo().getUserId().intValue())
			{
				return;
			}
		}
		microAtmeInfo.setUserId(userInfos.get(position).getUserSimpleInfo().getUserId());
		microAtmeInfo.setName(userInfos.get(position).getUserSimpleInfo().getNickName());
		microAtmeInfo.setRole(userInfos.get(position).getUserSimpleInfo().getRole());
		microAtmeInfo.setLogo(userInfos.get(position).getUserSimpleInfo().getLogo());
		MicroAtmeActivity.microAtmeInfos.add(microAtmeInfo);
	}
	
	public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

		@Override
		public int getItemCount() {
			// Before the first SUCCESS there is no list, so no rows are shown.
			if (userInfos == null) {
				return 0;
			} else {
				return userInfos.size();
			}
		}

		@Override
		public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
			View view = View.inflate(mContext, R.layout.list_micro_atme_item, null);
			ViewHolder viewHolder = new ViewHolder(view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(final MyAdapter.ViewHolder viewHolder, final int position) {
			try {
				// The click listeners below capture the position the row was bound with.
				viewHolder.iv_user_icon.setUserIconImage(userInfos.get(position).getUserSimpleInfo().getLogo(), userInfos.get(position).getUserSimpleInfo().getRole());
				viewHolder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						toUserSpace(userInfos.get(position).getUserSimpleInfo());
					}
				});
				viewHolder.tv_name.setText(userInfos.get(position).getUserSimpleInfo().getNickName());

				viewHolder.root_layout.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// An absent id is added only while fewer than 10 are selected. At 10,
						// tapping an eleventh user leaves the map unchanged, but the checkbox is
						// still refreshed and the activity is still called back.
						if (getIsSelected().get(userInfos.get(position).getUserSimpleInfo().getUserId()) == null) {
							if (MicroAtmeActivity.isSelected.size() < 10) {
								getIsSelected().put(userInfos.get(position).getUserSimpleInfo().getUserId(), true);
								addCheckDate(position);
							}
						} else {
							getIsSelected().remove(userInfos.get(position).getUserSimpleInfo().getUserId());
							deleteCheckDate(userInfos.get(position).getUserSimpleInfo().getUserId());
						}
						// The checkbox is read back from the map, so an add that was refused
						// leaves it unchecked.
						viewHolder.tv_change.setChecked(getIsSelected().get(userInfos.get(position).getUserSimpleInfo().getUserId()) == null ? false : true);
						((MicroAtmeActivity) mContext).checkCallBack();
					}
				});

				// Recycled holders keep their old checkbox state, so it is reset from the map on
				// every bind.
				viewHolder.tv_change.setChecked(getIsSelected().get(userInfos.get(position).getUserSimpleInfo().getUserId()) == null ? false : true);
			} catch (Exception e) {
			}
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			public UserIconImageView iv_user_icon;
			public TextView tv_name;
			public CheckBox tv_change;
			public RelativeLayout root_layout;

			public ViewHolder(View view) {
				super(view);
				iv_user_icon = (UserIconImageView) view.findViewById(R.id.item_micro_atme_usericon);
				tv_name = (TextView) view.findViewById(R.id.item_micro_atme_name);
				tv_change = (CheckBox) view.findViewById(R.id.item_micro_atme_checkbox);
				root_layout = (RelativeLayout) view.findViewById(R.id.item_micro_atme);
			}
		}
	}

	private void toUserSpace(UserSimpleInfo userSimpleInfo) {
		// The tapped user's UserSimpleInfo is passed under the "userSimpleInfo" extra.
		toUserSpaceIntent = new Intent();
		toUserSpaceIntent.setClass(mContext, UserSpaceActivity.class);
		toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
		mContext.startActivity(toUserSpaceIntent);
	}



	@Override
	public void onRefresh() {
		refresh();
	}

	public void refresh() {
		isNomore = false;
		// cancel(false) lets a running request finish, but a cancelled AsyncTask does not get
		// onPostExecute, so an outdated page is never delivered.
		if (getFansListTask != null) {
			getFansListTask.cancel(false);
		}
		msg = Message.obtain();
		msg.what = REFRESH;
		// With the page back at 1, the next result takes the SUCCESS path and replaces the list.
		currentPage = 1;
		lastPage = 1;
		handler.sendMessage(msg);
	}


	private class GetFansListTask extends AsyncTask {

		public GetFansListTask() {
			// A new executor and a new request object go into the outer fields for each task.
			cirCleExecutor = new CirCleExecutor("http://api.service.example/");
			circleListFansRequest = new CircleListFansRequest();
		}

		@Override
		protected Object doInBackground(Object[] arg0) {
			// This runs off the main thread and reads currentPage when the request starts.
			circleListFansRequest.setUserId(Utils.getUserId(mContext));
			circleListFansRequest.setCurrent(currentPage);
			circleListFansRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
			// a failed request must not leave the previous response in place
			circleListFansResponse = null;
			try {
				circleListFansResponse = cirCleExecutor.listFans(circleListFansRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			// A null response or a nonzero meta code gives FAIL. Page 1 gives SUCCESS, and a later
			// page past pb.getLast() gives NO_MORE. For example, with last set to 3 and
			// currentPage at 4, nothing is appended.
			if (circleListFansResponse != null) {
				if (circleListFansResponse.getMeta().getCode() == 0) {
					pb = circleListFansResponse.getData();
					if (currentPage == 1) {
						msg = Message.obtain();
						msg.what = SUCCESS;
						msg.obj = pb.getDataList();
						handler.sendMessage(msg);
					} else {
						if (currentPage > pb.getLast()) {
							msg = Message.obtain();
							msg.what = NO_MORE;
							handler.sendMessage(msg);
						} else {
							// Rows are appended here on the main thread before LOAD_MORE is
							// posted. arg1 carries the count so the handler can work out the
							// inserted range.
							userInfos.addAll(pb.getDataList());
							msg = Message.obtain();
							msg.what = LOAD_MORE;
							msg.arg1 = pb.getDataList().size();
							handler.sendMessage(msg);
						}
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
}

/*
 * Shows the users the logged-in user follows, loaded page by page from the server, and lets the
 * user tick up to 10 of them into a selection kept in static fields of MicroAtmeActivity. A load
 * starts at refresh, which sets currentPage to 1 and posts REFRESH to the handler; requestData
 * then runs GetFollowListTask, whose onPostExecute posts SUCCESS, LOAD_MORE, NO_MORE or FAIL back
 * to the handler. The handler updates the list, the adapter, the paging flags and currentPage.
 * Scrolling to the last row starts the next page unless a load is running or the end was reached.
 * Tapping a row toggles that user in MicroAtmeActivity.isSelected and microAtmeInfos, then calls
 * checkCallBack on the host.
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

import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.ContactsActivity;
import com.milevan.tobestar.activity.LoginActivity;
import com.milevan.tobestar.activity.MicroAtmeActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.api.executor.CirCleExecutor;
import com.milevan.tobestar.api.model.entity.CheckFollowInfo;
import com.milevan.tobestar.api.model.entity.UserInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.request.CircleListFollowRequest;
import com.milevan.tobestar.api.model.response.CircleListFollowResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.entity.MicroAtmeInfo;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.UserIconImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MicroAtmeFollowsView extends BaseView implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	private RecyclerView recyclerView;
	private CirCleExecutor cirCleExecutor;
	private CircleListFollowRequest circleListFollowRequest;
	private CircleListFollowResponse circleListFollowResponse;
	private PaginationBean<UserInfo> pb;
	private GetFollowListTask getFollowListTask;
	private List<UserInfo> userInfos;
	private SwipeRefreshLayout mSwipeLayout;
	private RelativeLayout followtocontact;
	private Message msg;
	private Intent toUserSpaceIntent;
	/**
	 * True from the start of a request until the handler processes that request's outcome, so
	 * scroll events during a fetch do not start a second task.
	 */
	private boolean isLoading;
	/**
	 * Set only by NO_MORE and cleared by refresh and by every other outcome, so it stops scroll
	 * paging until the next refresh.
	 */
	private boolean isNomore;
	private static final int SUCCESS = 1;
	private static final int FAIL = 2;
	private static final int LOAD_MORE = 3;
	private static final int NO_MORE = 4;
	private static final int REFRESH = 5;
	private static final int CHECKSUCCESS = 6;
	/**
	 * Page to request next: refresh sets it to 1, and each SUCCESS or LOAD_MORE adds one, so after
	 * the first page loads the next scroll asks for page 2.
	 */
	private int currentPage = 1;
	private List<CheckFollowInfo> checkFollowresult;
	private Boolean issearch = false;
	private String keywords = "";
	private List<Integer>checkfollowids=new ArrayList<Integer>();
	private MicroAtmeInfo microAtmeInfo;
	private MyAdapter adapter;// RecyClerView的Adapter
	public MicroAtmeFollowsView(Context context) {
		super(context);
	}
	/**
	 * Reloads from page 1 by the same path as a pull-to-refresh.
	 */
	public void getDate()
	{
		this.onRefresh();		
	}
	
	public void ScrollToTop() {
		recyclerView.scrollToPosition(0);
	}
	@Override
	public void initView() {

	}

	@Override
	public View getRootView() {
		// Must run before any load, because the handler and the scroll listener use mSwipeLayout
		// and recyclerView.
		rootView = View.inflate(mContext, R.layout.pager_follows, null);
		mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSwipeLayout.setOnRefreshListener(this);
		followtocontact = (RelativeLayout) rootView.findViewById(R.id.follow_to_contact);
		followtocontact.setOnClickListener(this);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_pager_rankings);
		final LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {  
            @Override  
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {  
            	super.onScrolled(recyclerView, dx, dy);  
		          // Fires only when scrolling down with the last row visible, e.g. 20 rows and the
		          // last visible position 19.
		          if(layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount()-1  
		                          && dy > 0 ){// 向下滑动到底部时加载更多
		            	  if (!isLoading)
		          				{
		          					if (!isNomore)
		          					{
		          						requestData();
		          					}
		          				}
		                  }              
            }  
        }); 
		return rootView;
	}

	public void onClick(View v) {
		int viewid = v.getId();
		switch (viewid) {
		case R.id.follow_to_contact:
			// Contacts opens only for a logged-in user; otherwise the login screen opens.
			if (Utils.getIsLogin(mContext)) {
				mContext.startActivity(new Intent(mContext, ContactsActivity.class));
			}else{
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
			}
			break;
		}
	}

	private void requestData() {
		// Set before execute so that scroll callbacks arriving during the fetch see a load in
		// progress.
		isLoading = true;
		getFollowListTask = new GetFollowListTask();
		getFollowListTask.execute();
	}
	/**
	 * Static map shared with MicroAtmeActivity, keyed by user id; a key that is present marks that
	 * user as selected.
	 */
	public HashMap<Integer, Boolean> getIsSelected() {
		return MicroAtmeActivity.isSelected;
	}
	
	/**
	 * 删除选择数据
	 */
	private void deleteCheckDate(int userid){
		// Removes entries with this user id from the shared selection list.
		for(int i=0;i<MicroAtmeActivity.microAtmeInfos.size();i++){
			if(MicroAtmeActivity.microAtmeInfos.get(i).userId==userid){
				MicroAtmeActivity.microAtmeInfos.remove(i);
			}
		}
	}
	/**
	 * 添加选择数据
	 */
	private void addCheckDate(int position){
		// Returns early if the user is already in the shared list, so a user is never added twice.
		microAtmeInfo=new MicroAtmeInfo();
		for(int i=0;i<MicroAtmeActivity.microAtmeInfos.size();i++){
			if(MicroAtmeActivity.microAtmeInfos.get(i).userId==userInfos.get(position).getUserSimpleInfo().getUserId().intValue()){
				return;
			}
		}
		microAtmeInfo.setUserId(userInfos.get(position).getUserSimpleInfo().getUserId());
		microAtmeInfo.setName(userInfos.get(position).getUserSimpleInfo().getNickName());
		microAtmeInfo.setRole(userInfos.get(position).getUserSimpleInfo().getRole());
		microAtmeInfo.setLogo(userInfos.get(position).getUserSimpleInfo().getLogo());
		MicroAtmeActivity.microAtmeInfos.add(microAtmeInfo);
	}
	private void toUserSpace(UserSimpleInfo userSimpleInfo){
		toUserSpaceIntent = new Intent();
		toUserSpaceIntent.setClass(mContext, UserSpaceActivity.class);
		toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
		mContext.startActivity(toUserSpaceIntent);
	}
	private class GetFollowListTask extends AsyncTask {
		public GetFollowListTask() {
			// Each task builds a new executor and request and stores them in the outer fields.
			cirCleExecutor = new CirCleExecutor("http://api.example/");
			circleListFollowRequest = new CircleListFollowRequest();
		}
		@Override
		protected Object doInBackground(Object[] params) {
			// Asks for page currentPage of the current user's follows, DEFAULT_PAGE_SIZE rows per
			// page.
			circleListFollowRequest.setUserId(Utils.getUserId(mContext));
			circleListFollowRequest.setCurrent(currentPage);
			circleListFollowRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
			// Cleared first so that a thrown exception leaves it null, which onPostExecute reports
			// as FAIL.
			circleListFollowResponse = null;
			try {
				circleListFollowResponse = cirCleExecutor.listFollow(circleListFollowRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Runs on the UI thread. A null response or a non-zero meta code gives FAIL, page 1
			// gives SUCCESS with the new list, a page past getLast gives NO_MORE, and any other
			// page is appended. Example: getLast 3 and currentPage 4 gives NO_MORE.
			if (circleListFollowResponse != null) {
				if (circleListFollowResponse.getMeta().getCode() != 0) {
					msg = Message.obtain();
					msg.what = FAIL;
					handler.sendMessage(msg);
				} else {
					pb = circleListFollowResponse.getData();
					if (currentPage == 1)//重新加载
					{
						msg = Message.obtain();
						msg.what = SUCCESS;
						msg.obj=pb.getDataList();
						handler.sendMessage(msg);
					} else if (currentPage > pb.getLast())//无更多的数据
					{
						msg = Message.obtain();
						msg.what = NO_MORE;
						handler.sendMessage(msg);
					} else {
						// Appended before LOAD_MORE is sent, so the handler's range calculation
						// sees the new size.
						userInfos.addAll(pb.getDataList());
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

	/**
	 * All paging state changes happen here, on the main thread, one message at a time.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH:
				requestData();
				break;
			case SUCCESS:
				isLoading=false;
				isNomore=false;
				currentPage++;
				mSwipeLayout.setRefreshing(false);
				// Page 1 replaces the whole list, and a new adapter rebinds every row.
				userInfos = (List<UserInfo>) msg.obj;
				adapter = new MyAdapter();
				recyclerView.setAdapter(adapter);
				break;
			case FAIL:
				isLoading=false;
				isNomore=false;
				Toast.makeText(mContext, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				mSwipeLayout.setRefreshing(false);
				break;
			case CHECKSUCCESS:
				checkFollowresult = (List<CheckFollowInfo>) msg.obj;
				adapter.notifyDataSetChanged();
				break;
			case LOAD_MORE:
				isLoading = false;
				isNomore=false;
				// With 20 rows shown and a 10-row page appended, userInfos.size() is 30, so rows
				// 20 to 29 are reported.
				currentPage++;
				// The rows of the appended page, which sit at the end of the list, are notified as
				// inserted.
				adapter.notifyItemRangeInserted(userInfos.size()-pb.getDataList().size(), pb.getDataList().size());
				break;
			case NO_MORE:
				isLoading=false;
				// currentPage is not advanced here, so the list stays at the end until refresh
				// resets it.
				isNomore=true;
				Toast.makeText(mContext, "没有更多数据啦", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override
	public void onRefresh() {
		refresh();
	}
	/**
	 * cancel(false) does not interrupt a running fetch, but AsyncTask then calls onCancelled
	 * instead of onPostExecute, so the old result is dropped. currentPage is reset before REFRESH
	 * is posted, so the new task requests page 1.
	 */
	public void refresh()
	{
		isNomore=false;
		if (getFollowListTask != null) {
			getFollowListTask.cancel(false);
		}
		msg = Message.obtain();
		msg.what = REFRESH;
		currentPage = 1;//重新加载第一页
		handler.sendMessage(msg);
	}
	/**
	 * RecyclerView的Adapter
	 */
	public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
		@Override
		public int getItemCount() {
			// Zero until the first SUCCESS supplies a list.
			return null == userInfos ? 0 : userInfos.size();
		}
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = View.inflate(mContext, R.layout.list_micro_atme_item, null);
			ViewHolder viewHolder = new ViewHolder(view);
			return viewHolder;
		}
		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			// Any exception while binding is swallowed, leaving the row as it was.
			try {
				holder.iv_user_icon.setUserIconImage(userInfos.get(position).getUserSimpleInfo().getLogo(),
						userInfos.get(position).getUserSimpleInfo().getRole());
				holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toUserSpace(userInfos.get(position).getUserSimpleInfo());						
					}
				});
				holder.tv_name.setText(userInfos.get(position).getUserSimpleInfo().getNickName());
				
				holder.root_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Toggles the selection: a user with no key is added only while fewer than
						// 10 users are selected; a selected user is removed from both the map and
						// the list. With 10 already selected, a tap only re-syncs the checkbox.
						if (getIsSelected().get(userInfos.get(position).getUserSimpleInfo().getUserId()) == null) {
							// 如果当时没有被选中，则设置为选中状态
							if (MicroAtmeActivity.isSelected.size() < 10) {
								// 没有超过10个
								getIsSelected().put(userInfos.get(position).getUserSimpleInfo().getUserId(), true);
								addCheckDate(position);
							}
						} else {
							// 如果之前有被选中，则从HashMap中移除
							getIsSelected().remove(userInfos.get(position).getUserSimpleInfo().getUserId());
							deleteCheckDate(userInfos.get(position).getUserSimpleInfo().getUserId());
						}
						// 改变CheckBox的状态
						holder.tv_change.setChecked((getIsSelected().get(userInfos.get(position).getUserSimpleInfo().getUserId()) == null) ? false : true);
						((MicroAtmeActivity) mContext).checkCallBack();// 通知页面选取状态已改变
					}
				});
				// 根据isSelected来设置checkbox的选中状况
				holder.tv_change.setChecked((getIsSelected().get(userInfos.get(position).getUserSimpleInfo().getUserId()) == null) ? false : true);
			} catch (Exception e) {
			}
		}

		/**
		 * Holds the row's child views so they are looked up once per created row.
		 */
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
	
}

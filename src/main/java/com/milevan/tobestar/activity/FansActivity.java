/*
 * Shows a paged list of the users who follow the author whose id arrives in the "authorId" intent
 * extra, with a follow or unfollow button on each row. Background AsyncTasks fetch pages and
 * follow states and report back by posting Message codes to one Handler, which updates the shared
 * page counter, the loading flags, the data list and the adapter. The first page replaces the list
 * and the adapter. Later pages load when the list is scrolled near its end and are appended to the
 * same list. After each page, a logged-in user gets a follow check that returns one flag per row,
 * matched by list position, and pull-to-refresh cancels any running fetch and starts again from
 * page 1.
 */
package com.milevan.tobestar.activity;

import android.annotation.SuppressLint;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.api.executor.CirCleExecutor;
import com.milevan.tobestar.api.model.entity.CheckFollowInfo;
import com.milevan.tobestar.api.model.entity.UserInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.request.CircleCheckFollowRequest;
import com.milevan.tobestar.api.model.request.CircleFollowRequest;
import com.milevan.tobestar.api.model.request.CircleListFansRequest;
import com.milevan.tobestar.api.model.request.CircleUnFollowRequest;
import com.milevan.tobestar.api.model.response.CircleCheckFollowResponse;
import com.milevan.tobestar.api.model.response.CircleListFansResponse;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.UserIconImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"HandlerLeak", "RtlHardcoded"})
public class FansActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{

	private BackImageButton backBt;
	private TextView title;
	private Message msg;
	// Message what codes handled by the switch in handler; background tasks post these rather than
	// changing the list state themselves.
	private final int SUCCESS = 1;
	private final int FAIL = 2;
	private final int LOAD_MORE = 3;
	private final int NO_MORE = 4;
	private final int REFRESH = 5;
	private static final int CHECKSUCCESS = 6;
	private SwipeRefreshLayout mSwipeLayout;
	private RecyclerView recyclerView;
	private Intent toUserSpaceIntent;
	// isLoading stops the scroll listener from starting a second page fetch while one runs;
	// isNomore stops it after the server reports no further page, until onRefresh clears it.
	private boolean isLoading;
	private boolean isNomore;
	// Page number sent with the next list request; the handler advances it after SUCCESS or
	// LOAD_MORE, and onRefresh and REFRESH reset it to 1.
	private int currentPage = 1;
	private InputMethodManager imm;
	
    // Shared by the list fetch; each GetFansListTask constructor replaces the executor and the
    // request.
    private CirCleExecutor cirCleExecutor;
    private CircleListFansRequest circleListFansRequest;
    private CircleListFansResponse circleListFansResponse;
    private PaginationBean<UserInfo> pb;
    private GetFansListTask getFansListTask;
    // Backing list for the adapter: replaced by page 1, extended in place by later pages.
    private List<UserInfo> userInfos;
    private MyAdapter adapter;
    private CheckFollowListTask checkFollowListTask;
    // Follow flags matched by index with userInfos; flag 0 shows "+关注", any other value shows
    // "已关注".
    private List<CheckFollowInfo> checkFollowresult;
    // Ids sent in the follow check, rebuilt from userInfos each time a CheckFollowListTask is
    // created.
    private List<Integer> checkfollowids = new ArrayList<Integer>();
    // Stays 0 when the intent has no "authorId" extra.
    private int authorId = 0;
    DisplayImageOptions options = Utils.getoptions();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The author id is read before setupView because setupView already starts the first fetch,
		// which sends authorId.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_item);
		if(getIntent()!=null){
			authorId=getIntent().getIntExtra("authorId", 0);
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
		// Set before the task starts so that scroll events during the fetch do not start another
		// one; the handler clears it.
		isLoading = true;
        getFansListTask = new GetFansListTask();
        getFansListTask.execute();
         
	}
	
	
	
	public void setupView() {
        backBt = (BackImageButton) findViewById(R.id.notice_back_ibtn);
        backBt.setOnClickListener(this);
		
        title = (TextView) findViewById(R.id.notice_title);
        title.setText("粉丝");
	
		// 刷新进度条
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		//下拉刷新事件监听
		mSwipeLayout.setOnRefreshListener(this);
		
		// 粉丝列表
		recyclerView = (RecyclerView) findViewById(R.id.lv_pager_rankings);
		// 设置布局管理器
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		// Fetches page 1 as soon as the list has its layout manager.
		requestData();
		
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@SuppressLint("NewApi")
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Loads the next page only on downward scrolls once the last visible position
				// reaches itemCount - 2; for example, with 20 rows, this happens when position 18
				// shows, and never while a fetch runs or after NO_MORE.
				super.onScrolled(recyclerView, dx, dy);

				// 判断有滑动才显示上拉加载更多效果
				if (dy > 0 && (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= (((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount() - 2))) {
					// 上拉加载更多
					if (dy > 0 && !isLoading && !isNomore) {
						requestData();
					}
				}
			}
		});
	}
	
    @Override
    public void onRefresh() {
		// Cancelling the running fetch keeps its onPostExecute from running, because AsyncTask
		// calls onCancelled instead, so a result for an old page cannot land after the reset;
		// REFRESH then issues the page 1 request through the handler.
		isNomore = false;
		if(getFansListTask!=null){
			getFansListTask.cancel(true);
		}
        msg = Message.obtain();
    	msg.what = REFRESH;
    	currentPage = 1;
		handler.sendMessage(msg);
    }
    
    // Created on the main thread, so every case below runs on the UI thread and may touch views.
    private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Page 1: the received list becomes userInfos and a new adapter is set, which redraws
			// every row; the follow check runs only for a logged-in user.
			case SUCCESS:
				isLoading = false;
				isNomore = false;
				// After page 1 succeeds the next scroll request asks for page 2.
				currentPage = currentPage + 1; 
				mSwipeLayout.setRefreshing(false);
				userInfos = (List<UserInfo>) msg.obj;
				adapter=new MyAdapter();
				recyclerView.setAdapter(adapter);
				if(Utils.getIsLogin(FansActivity.this)){
				    checkFollowListTask = new CheckFollowListTask();
				    checkFollowListTask.execute();
				}
				
				break;
			case FAIL:
				// FAIL is also posted by the follow, unfollow and check tasks, so the loading
				// guard stays set while the list fetch is still running.
				isLoading = getFansListTask != null && getFansListTask.getStatus() != AsyncTask.Status.FINISHED;
				isNomore = false;
				Toast.makeText(FansActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
				mSwipeLayout.setRefreshing(false);
				break;
			case LOAD_MORE:
				isLoading = false;
				isNomore = false;
				currentPage = currentPage + 1;
				// The new rows were already appended in onPostExecute, so the range starts at the
				// old size; for example, if the list grows from 20 to 35 rows with arg1 = 15, rows
				// 20 to 34 are inserted. The follow check then runs again over the whole list.
				adapter.notifyItemRangeInserted(userInfos.size()-msg.arg1, msg.arg1);
				if(Utils.getIsLogin(FansActivity.this)){
				    checkFollowListTask = new CheckFollowListTask();
				    checkFollowListTask.execute();
				}
				break;
			case NO_MORE:
				isLoading = false;
				// Blocks scroll loading until onRefresh clears it.
				isNomore = true;
				Toast.makeText(FansActivity.this, "没有更多的数据啦", Toast.LENGTH_SHORT).show();
				break;
			case REFRESH:
				currentPage = 1;
				requestData();
				break;
			case CHECKSUCCESS:
				// Replaces all flags at once, so every row is rebound to show or hide its button.
				checkFollowresult = (List<CheckFollowInfo>) msg.obj;
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			
			}
		}
    	
    };
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_back_ibtn:
			// The back button is the only view registered with this listener.
			finish();
			break;
		}
		
	}
	
	// Binds each row from userInfos, using checkFollowresult at the same index for the button
	// state.
	class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			
		    // Inflated with no parent, so the row does not get layout params from the
		    // RecyclerView.
		    View view = View.inflate(FansActivity.this, R.layout.list_fans_item, null);
			
			return new ViewHolder(view);
		}
		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			// Any exception while reading a row's user data blanks the row and removes its
			// listeners instead of crashing the bind.
			try {
				holder.usericon.setVisibility(View.VISIBLE);
				holder.usericon.setUserIconImage(userInfos.get(position).getUserSimpleInfo().getLogo(), userInfos.get(position).getUserSimpleInfo().getRole());
				holder.usericon.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View paramView) {
						// position is captured at bind time, so the click opens the user that was
						// in that slot when the row was bound.
						toUserSpace(userInfos.get(position).getUserSimpleInfo());
					}});
				holder.username.setText(userInfos.get(position).getUserSimpleInfo().getNickName());
				// The button stays hidden until the follow check returns a flag for this index,
				// and for logged-out users no check is started.
				if(checkFollowresult!=null&&position<checkFollowresult.size()&&checkFollowresult.get(position)!=null){
					if(checkFollowresult.get(position).getFlag()==0){
						holder.tv_change.setBackgroundResource(R.drawable.add_contact);
						holder.tv_change.setText("+关注 ");
						holder.tv_change.setTextColor(0xFFD74F7D);
					}else{
						holder.tv_change.setBackgroundResource(R.drawable.add_already);
						holder.tv_change.setText("已关注");
						holder.tv_change.setTextColor(0xFF727374);
					}
					holder.tv_change.setVisibility(View.VISIBLE);
				}else{
					holder.tv_change.setVisibility(View.INVISIBLE);
				}
				holder.tv_change.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View paramView) {
						// Login is checked at click time; a logged-out user is sent to
						// LoginActivity instead.
						if(Utils.getIsLogin(FansActivity.this)){
							// Clicks do nothing while this row has no flag.
							if(checkFollowresult!=null&&position<checkFollowresult.size()&&checkFollowresult.get(position)!=null){
								if(checkFollowresult.get(position).getFlag()==0){
									new FollowUserTask(position,userInfos.get(position).getUserSimpleInfo().getUserId()).execute();
								}else{
									new UnFollowUserTask(position,userInfos.get(position).getUserSimpleInfo().getUserId()).execute();
								}
							}
						}else{
							startActivity(new Intent(FansActivity.this,LoginActivity.class));
						}
				}});
			} catch (Exception e) {
				holder.usericon.setVisibility(View.INVISIBLE);
				holder.usericon.setOnClickListener(null);
				holder.username.setText("");
				holder.tv_change.setVisibility(View.INVISIBLE);
				holder.tv_change.setOnClickListener(null);
			}
			
			
		}

		@Override
		public int getItemCount() {
			// Null until the first page arrives, shown as an empty list.
			if(userInfos==null){
				return 0;
			}
			return userInfos.size();
		}
		class ViewHolder extends RecyclerView.ViewHolder {
			TextView username,tv_change;
			UserIconImageView usericon;
			public ViewHolder(View itemView) {
				super(itemView);
				usericon=(UserIconImageView) itemView.findViewById(R.id.item_fans_user_icon);
				username=(TextView) itemView.findViewById(R.id.item_fans_user_name_text);
				tv_change=(TextView) itemView.findViewById(R.id.itme_fans_change_tv);
				
			}

		}
	}
	
	// Opens the clicked user's space, passing their simple info as the "userSimpleInfo" extra.
	private void toUserSpace(UserSimpleInfo userSimpleInfo){
    	toUserSpaceIntent = new Intent();
    	toUserSpaceIntent.setClass(this, UserSpaceActivity.class);
    	toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
    	startActivity(toUserSpaceIntent);
    }

	
	// Fetches the page given by currentPage and turns the result into one handler message.
	private class GetFansListTask extends AsyncTask{
		public GetFansListTask(){
			cirCleExecutor = new CirCleExecutor("http://api.fanapp.example/");
			circleListFansRequest = new CircleListFansRequest();
		}
		@Override
		protected Object doInBackground(Object... paramVarArgs) {
			// Fields are read when the task runs, so the request uses the page number the handler
			// last set.
			circleListFansRequest.setUserId(authorId);
			circleListFansRequest.setCurrent(currentPage);
			circleListFansRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
			try {
				return cirCleExecutor.listFans(circleListFansRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null result marks the fetch as failed in onPostExecute.
			return null;
		}
		@Override
		protected void onPostExecute(Object paramResult) {
			super.onPostExecute(paramResult);
			circleListFansResponse = (CircleListFansResponse) paramResult;
			if(circleListFansResponse==null){
				msg = Message.obtain();
				msg.what = FAIL;
				handler.sendMessage(msg);
			}else{
				// A nonzero meta code is treated as a failure, and the server's message is shown
				// as well as the FAIL toast.
				if(circleListFansResponse.getMeta().getCode()!=0){
					msg = Message.obtain();
					msg.what = FAIL;
					handler.sendMessage(msg);
					Toast.makeText(FansActivity.this, ""+circleListFansResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
				}else{
					pb = circleListFansResponse.getData();
					// Page 1 gives SUCCESS; a page beyond getLast() gives NO_MORE (for example,
					// last = 3 with currentPage = 4); any other page is appended.
					if(currentPage==1){
						msg = Message.obtain();
						msg.what = SUCCESS;
						msg.obj = pb.getDataList();
						handler.sendMessage(msg);
					}else if(currentPage>pb.getLast()){
						msg = Message.obtain();
						msg.what = NO_MORE;
						handler.sendMessage(msg);
					}else{
						// Appended before LOAD_MORE is posted because the handler works out the
						// insert start from the new size.
						userInfos.addAll(pb.getDataList());
						msg = Message.obtain();
						msg.what = LOAD_MORE;
						msg.arg1 = pb.getDataList().size();
						handler.sendMessage(msg);
					}
				}
			}
			
		}
	}
	
	
	// Follows one user; position and the followed id are fixed when the button is clicked.
	private class FollowUserTask extends AsyncTask{
		private CirCleExecutor cirCleExecutor = new CirCleExecutor("http://api.fanapp.example/");
	    private CircleFollowRequest circleFollowRequest = new CircleFollowRequest();
	    private CommonResponse commonResponse;
	    private int followid;
	    private int position;
	    public FollowUserTask(int position,int followid){
	    	this.position=position;
	    	this.followid=followid;
	    }
		@Override
		protected Object doInBackground(Object... arg0) {
			// The follower is the logged-in user.
			circleFollowRequest.setUserId(Utils.getUserId(FansActivity.this));
			circleFollowRequest.setFollowId(followid);
	        try {
	        	commonResponse = cirCleExecutor.follow(circleFollowRequest);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Codes 0 and 160202 both set this row's flag to followed and redraw only that row;
			// any other code only shows the server message.
			if(commonResponse!=null){
				if(commonResponse.getMeta().getCode()==0){
					Toast.makeText(FansActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
					if(checkFollowresult!=null&&position<checkFollowresult.size()){
						checkFollowresult.get(position).setFlag(1);
					}
					// The position is checked against the current row count, which may have
					// changed since the click.
					if(position<adapter.getItemCount()){
						adapter.notifyItemChanged(position);
					}
				}else if(commonResponse.getMeta().getCode()==160202){
					Toast.makeText(FansActivity.this, commonResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
					if(checkFollowresult!=null&&position<checkFollowresult.size()){
						checkFollowresult.get(position).setFlag(1);
					}
					if(position<adapter.getItemCount()){
						adapter.notifyItemChanged(position);
					}
				}else{
					Toast.makeText(FansActivity.this, commonResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}else{
				// No response reaches the handler as FAIL and shows the network error toast.
				msg = Message.obtain();
	            msg.what = FAIL;
	            handler.sendMessage(msg);
			}
		}
		
	}
	
	// Unfollows one user, following the same steps as FollowUserTask but with the opposite flag.
	private class UnFollowUserTask extends AsyncTask{
		private CirCleExecutor cirCleExecutor = new CirCleExecutor("http://api.fanapp.example/");
	    private CircleUnFollowRequest circleUnFollowRequest = new CircleUnFollowRequest();
	    private CommonResponse commonResponse;
	    private int followid;
	    private int position;
	    public UnFollowUserTask(int position,int followid){
	    	this.position=position;
	    	this.followid=followid;
	    }
		@Override
		protected Object doInBackground(Object... arg0) {
			circleUnFollowRequest.setUserId(Utils.getUserId(FansActivity.this));
			circleUnFollowRequest.setFollowId(followid);
	        try {
	        	commonResponse = cirCleExecutor.unFollow(circleUnFollowRequest);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(commonResponse!=null){
				// Codes 0 and 160301 both set this row's flag to 0 and redraw it; other codes only
				// show the server message.
				if(commonResponse.getMeta().getCode()==0){
					Toast.makeText(FansActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
					if(checkFollowresult!=null&&position<checkFollowresult.size()){
						checkFollowresult.get(position).setFlag(0);
					}
					if(position<adapter.getItemCount()){
						adapter.notifyItemChanged(position);
					}
				}else if(commonResponse.getMeta().getCode()==160301){
					Toast.makeText(FansActivity.this, commonResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
					if(checkFollowresult!=null&&position<checkFollowresult.size()){
						checkFollowresult.get(position).setFlag(0);
					}
					if(position<adapter.getItemCount()){
						adapter.notifyItemChanged(position);
					}
				}else{
					Toast.makeText(FansActivity.this, commonResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
				}
			}else{
				msg = Message.obtain();
	            msg.what = FAIL;
	            handler.sendMessage(msg);
			}
		}
		
	}
	
	// Checks the follow state of every row currently in userInfos against the logged-in user.
	private class CheckFollowListTask extends AsyncTask{
		private CirCleExecutor cirCleExecutor = new CirCleExecutor("http://api.fanapp.example/");
	    private CircleCheckFollowRequest circleCheckFollowRequest = new CircleCheckFollowRequest();
	    private CircleCheckFollowResponse circleCheckFollowResponse;
	    public CheckFollowListTask(){
	    	// The constructor runs on the UI thread when the handler creates the task, so the id
	    	// list is a snapshot taken in row order. A row whose id cannot be read gets 0, which
	    	// keeps the flag indexes matched with userInfos.
	    	checkfollowids.clear();
			for(int i=0;i<userInfos.size();i++){
				try {
					checkfollowids.add(userInfos.get(i).getUserSimpleInfo().getUserId());
				} catch (Exception e) {
					checkfollowids.add(0);
				}
			}
	    }
		@Override
		protected Object doInBackground(Object... arg0) {
			circleCheckFollowRequest.setUserId(Utils.getUserId(FansActivity.this));
			// The whole list is sent, not just the newest page, so the returned flags replace all
			// earlier ones.
			circleCheckFollowRequest.setFollowIds(checkfollowids);
	        try {
	        	circleCheckFollowResponse = cirCleExecutor.checkFollow(circleCheckFollowRequest);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(circleCheckFollowResponse!=null){
				// A success passes the flag list to the handler; a nonzero code or no response is
				// posted as FAIL.
				if(circleCheckFollowResponse.getMeta().getCode()==0){
					msg = Message.obtain();
		            msg.what = CHECKSUCCESS;
		            msg.obj = circleCheckFollowResponse.getData();
		            handler.sendMessage(msg); 
				}else{
					msg = Message.obtain();
		            msg.what = FAIL;
		            handler.sendMessage(msg);
				}
			}else{
				msg = Message.obtain();
	            msg.what = FAIL;
	            handler.sendMessage(msg);
			}
		}
		
	}
}

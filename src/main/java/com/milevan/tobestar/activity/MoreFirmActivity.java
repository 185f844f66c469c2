/*
 * Shows a paged list of users requested with the role "attcompany", with pull-to-refresh,
 * load-more on scroll, opening a user's space and following a user. GetMoreStarListTask fetches a
 * page in the background, and its onPostExecute posts a Message to the shared handler. The handler
 * turns the what codes SUCCESS, LOAD_MORE, NO_MORE, FAIL and REFRESH into view updates. After the
 * first or a later page loads, and only when logged in, CheckFollowListTask asks for the follow
 * state of the listed users, and MyAdapter matches that state to rows by position. The flags
 * isLoading and isNomore and the counter currentPage decide when the scroll listener may ask for
 * the next page.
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
import com.milevan.tobestar.api.executor.CirCleExecutor;
import com.milevan.tobestar.api.executor.UserExecutor;
import com.milevan.tobestar.api.model.entity.CheckFollowInfo;
import com.milevan.tobestar.api.model.entity.UserInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.request.CircleCheckFollowRequest;
import com.milevan.tobestar.api.model.request.CircleFollowRequest;
import com.milevan.tobestar.api.model.request.UserListRoleRequest;
import com.milevan.tobestar.api.model.response.CircleCheckFollowResponse;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.UserListRoleResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.ProgressView.ProgressView;
import com.milevan.tobestar.view.UserIconImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 更多公司列表
 * 
 */
public class MoreFirmActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,android.view.View.OnClickListener
{
    /**
     * 
     * <p>Title: 返回按钮 </p>
     */
    private BackImageButton backBt;
    /**
     * 
     * <p>Title: Titile </p>
     */
    private TextView title;
    /**
     * 
     * <p>Title: 请求成功 </p>
     */
    private static final int SUCCESS = 1;
    /**
     * 
     * <p>Title: 请求失败 </p>
     */
    private static final int FAIL = 2;
    /**
     * 
     * <p>Title: 刷新加载 </p>
     */
    private static final int LOAD_MORE = 3;
    /**
     * 
     * <p>Title: 没有更多数据 </p>
     */
    private static final int NO_MORE = 4;
    /**
     * 
     * <p>Title: 刷新 </p>
     */
    private static final int REFRESH = 5;
    /**
     * 
     * <p>Title: 批量过虑成功 </p>
     */
    private static final int CHECKSUCCESS = 6;
    /**
     * 
     * <p>Title: 等待view </p>
     */
    private ProgressView progressView;
    /**
     * 
     * <p>Title: Swipe刷新 </p>
     */
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * 
     * <p>Title: RecyclerView </p>
     */
    private RecyclerView recyclerView;
    /**
     * 
     * <p>Title: 列表适配器 </p>
     */
    private MyAdapter adapter;
    /**
     * 
     * <p>Title: 上啦加载 </p>
     */
    private LinearLayout ll_loading;
    /**
     * 
     * <p>Title: 是否加载中 </p>
     */
    private boolean isLoading;
    /**
     * 
     * <p>Title: 是否没有更多 </p>
     */
    private boolean isNomore;
    /**
     * 
     * <p>Title: 当前页数 </p>
     */
    private int currentPage = 1;
    /**
     * 
     * <p>Title: 最后页数 </p>
     */
    private int lastPage = 1;
    /**
     * 
     * <p>Title: 发送消息 </p>
     */
    private Message msg;
    /**
     * 
     * <p>Title: intent </p>
     */
    private Intent toUserSpaceIntent;
    /**
     * 
     * <p>Title: 待检查关注的用户id列表 </p>
     */
    private List<Integer> checkfollowids = new ArrayList<Integer>();
    /**
     * 
     * <p>Title: 关注回来的结果列表 </p>
     */
    private List<CheckFollowInfo> checkFollowresult;
    /**
     * 
     * <p>Title: 获取关注列表 </p>
     */
    private CheckFollowListTask checkFollowListTask;
    /**
     * 
     * <p>Title: 请求网络 </p>
     */
    private UserExecutor userExecutor;

    /**
     * Created again in each GetMoreStarListTask constructor and filled in doInBackground with
     * whatever currentPage holds at that moment.
     */
    private UserListRoleRequest userListRoleRequest;

    /**
     * Response of the last list call; it is set to null when the call throws, and onPostExecute
     * reports that as FAIL with arg1 1.
     */
    private UserListRoleResponse userListRoleResponse;

    /**
     * Page data of the last successful list response; its getLast() is compared with currentPage
     * to detect the end of the list.
     */
    private PaginationBean<UserInfo> pb;

    /**
     * 
     * <p>Title: 获取公司列表的TASK </p>
     */
    private GetMoreStarListTask getMoreStarListTask;
    /**
     * 
     * <p>Title: 公司列表 </p>
     */
    private List<UserInfo> userInfos;
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_item);
        // Must run after setContentView, because setupView looks up views from that layout.
        setupView();
    }
    
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Push and analytics session hooks, paired with the matching calls in onPause.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
        
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    
    /**
     * Binds the views, starts the first page load, and then installs the scroll listener that
     * drives load-more.
     */
    public void setupView()
    {
        backBt = (BackImageButton) findViewById(R.id.notice_back_ibtn);
        backBt.setOnClickListener(this);
        title = (TextView) findViewById(R.id.notice_title);
        title.setText("更多公司");
        progressView = (ProgressView) findViewById(R.id.progressView);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.lv_pager_rankings);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(MoreFirmActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        // The first page is requested with currentPage at 1, so its response takes the SUCCESS
        // branch and creates the adapter.
        requestData();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //加载更多功能的代码
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Fires when the second-last row becomes the last visible one while scrolling
                // down. For example, with 20 rows getItemCount() - 2 is 18. isLoading blocks a
                // second request until the handler clears it, and isNomore blocks requests after
                // NO_MORE until refresh resets it.
                if (lastVisibleItem == layoutManager.getItemCount() - 2 && dy > 0 && !isLoading && !isNomore) {
                    requestData();
                }
            }
        });
    }
    /**
     * Shows the progress view, marks a load in progress and starts a new list task; the page
     * fetched is currentPage as read in doInBackground.
     */
    private void requestData(){
        progressView.setVisibility(View.VISIBLE);
        // Set before execute so that scroll events arriving meanwhile cannot start another task.
        isLoading = true;
        getMoreStarListTask=new GetMoreStarListTask();
        getMoreStarListTask.execute();
    }
    /**
     * Opens UserSpaceActivity for the tapped row, passing its UserSimpleInfo under the extra key
     * "userSimpleInfo".
     */
    private void toUserSpace(UserSimpleInfo userSimpleInfo) {
        toUserSpaceIntent=new Intent();
        toUserSpaceIntent.setClass(this, UserSpaceActivity.class);
        toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
        startActivity(toUserSpaceIntent);
    }
    /* (non-Javadoc)
     * @see android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener#onRefresh()
     */
    @Override
    public void onRefresh()
    {
        // The swipe spinner started by the gesture is stopped in the handler on SUCCESS or FAIL.
        refresh();
    }
    /**
     * 
     * Description: 从第一页重新加载
     * 
     */
    public void refresh()
    {
        isNomore = false;
        // Cancelling a running task means AsyncTask skips its onPostExecute, so a stale page
        // cannot be appended after the reset.
        if (getMoreStarListTask != null) {
            getMoreStarListTask.cancel(true);
        }
        msg=Message.obtain();
        msg.what=REFRESH;
        // With currentPage back at 1, the next response goes through SUCCESS, which replaces the
        // list and the adapter instead of appending.
        currentPage =1;
        lastPage=1;
        // The new load starts from the handler's REFRESH case rather than directly here.
        handler.sendMessage(msg);
    }
    
  /**
     * 功能描述：处理接收到的网络数据
     */
    private Handler handler = new Handler()
    {
        // The handler is created during activity construction on the main thread, so every branch
        // here runs on the UI thread and may touch views.
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SUCCESS:
                    isLoading = false;
                    isNomore = false;
                    // After page 1 succeeds, currentPage becomes 2, which is the page the next
                    // load-more requests.
                    currentPage++;
                    mSwipeLayout.setRefreshing(false);
                    // Replaces the whole list with the new page; rows from earlier pages are
                    // dropped.
                    userInfos = (List<UserInfo>) msg.obj;
                    if(userInfos.size()==0){
                        Toast.makeText(MoreFirmActivity.this, "还没有公司加入噢", Toast.LENGTH_SHORT).show();
                    }
                    progressView.setVisibility(View.GONE);
                    // A fresh adapter per first page makes the RecyclerView rebind every row;
                    // MyAdapter reads userInfos directly rather than holding a copy.
                    adapter = new MyAdapter();
                    recyclerView.setAdapter(adapter);
                    // Follow state is only requested for a logged-in user; the adapter treats a
                    // row with no matching result as not followed.
                    if(Utils.getIsLogin(MoreFirmActivity.this)){
                        checkFollowListTask=new CheckFollowListTask();
                        checkFollowListTask.execute();
                    }
                    break;
                case CHECKSUCCESS:
                    // Stored as-is; the adapter indexes it by row position, relying on it
                    // following the order of the ids sent in CheckFollowListTask.
                    checkFollowresult=(List<CheckFollowInfo>) msg.obj;
                    adapter.notifyDataSetChanged();
                    break;
                // Besides the list task, the follow-check and follow tasks send FAIL with arg1
                // left at 0 by Message.obtain, so those failures only toast and hide the progress
                // view.
                case FAIL:
                    // Only a failed list request (arg1 == 1) ends the current page load.
                    if (msg.arg1 == 1) {
                        isLoading = false;
                        isNomore = false;
                    }
                    progressView.setVisibility(View.GONE);
                    Toast.makeText(MoreFirmActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    mSwipeLayout.setRefreshing(false);
                    
                    break;
                case LOAD_MORE:
                    isLoading = false;
                    isNomore = false;
                    // currentPage moves to the next page only once rows were appended; a failed
                    // load leaves it unchanged, so the same page is retried.
                    currentPage++;
                    progressView.setVisibility(View.GONE);
                    // arg1 holds the number of rows appended, so the last arg1 positions are
                    // reported as inserted.
                    adapter.notifyItemRangeInserted(userInfos.size()-msg.arg1,msg.arg1);
                    // The new check covers the whole list, so the follow state of old and new rows
                    // is fetched again together.
                    if(Utils.getIsLogin(MoreFirmActivity.this)){
                        checkFollowListTask=new CheckFollowListTask();
                        checkFollowListTask.execute();
                    }
                    break;
                // currentPage is not advanced, and isNomore stays true until refresh resets it.
                case NO_MORE:
                    isLoading = false;
                    isNomore = true;
                    progressView.setVisibility(View.GONE);
                    Toast.makeText(MoreFirmActivity.this, "没有更多的数据啦", Toast.LENGTH_SHORT).show();
                    break;
                case REFRESH:
                    // Starts a page-1 load after refresh has reset the counters.
                    requestData();
                    break;
            }
        };
    };
    
    
    /**
     * Binds rows from the activity's userInfos and checkFollowresult fields; the row count and
     * content follow whatever those fields hold at bind time.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        @Override
        public int getItemCount() {
            // userInfos stays null until the first SUCCESS, so the list is empty before then.
            if(userInfos==null){
                return 0;
            }else{
                return userInfos.size();
            }
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v= View.inflate(MoreFirmActivity.this, R.layout.list_stars_item, null);
            ViewHolder vh=new ViewHolder(v);
            return vh;
        }
        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder,
                final int position) {
            // Missing nested user or count info raises an exception that is ignored. The name,
            // fans and follow state are reset first.
            holder.tv_name.setText("");
            holder.tv_fan.setText("");
            holder.tv_attention.setText("关注");
            holder.tv_attention.setSelected(false);
            try{
                holder.iv_user_icon.setUserIconImage(
                        userInfos.get(position).getUserSimpleInfo().getLogo(),
                        userInfos.get(position).getUserSimpleInfo().getRole());
                holder.tv_name.setText(userInfos.get(position).getUserSimpleInfo().getNickName());
                // The follow results are matched to rows by position and may be shorter than the
                // list after a load more. Rows outside the results, or any row while the user is
                // logged out, show the unfollowed state.
                if(checkFollowresult!=null && position < checkFollowresult.size() && checkFollowresult.get(position) !=null){
                    if(checkFollowresult.get(position).getFlag()==0){
                        holder.tv_attention.setText("关注");
                        holder.tv_attention.setSelected(false);
                    }else{
                        holder.tv_attention.setText("已关注");
                        holder.tv_attention.setSelected(true);
                    }
                    
                }
                // Set last in the try block, so a row missing count info still shows its icon,
                // name and follow state; the count is formatted by Utils.IntToStringPrice.
                holder.tv_fan.setText(Utils.IntToStringPrice(userInfos.get(position).getUserCountInfo().getFansCount())+"人气");
            }catch(Exception e){
                
            }
            // The listener captures the position passed to this bind call.
            holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    toUserSpace(userInfos.get(position).getUserSimpleInfo());
                }
            });
            holder.tv_attention.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // A logged-in user can only start a follow on a row whose state is known and
                    // unfollowed; clicks on followed or unknown rows do nothing. A logged-out user
                    // is sent to LoginActivity instead.
                    if(Utils.getIsLogin(MoreFirmActivity.this)){
                        if(checkFollowresult!=null && position < checkFollowresult.size() &&  checkFollowresult.get(position) !=null && checkFollowresult.get(position).getFlag()==0){
                            new FollowUserTask(position,userInfos.get(position).getUserSimpleInfo().getUserId()).execute();
                        }
                    }else{
                        startActivity(new Intent(MoreFirmActivity.this, LoginActivity.class));
                    }
                }
            });
       
           
        }
        /**
         * Caches the four views of a list_stars_item row so binding does not repeat findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            public UserIconImageView iv_user_icon;
            public TextView tv_name;
            public TextView tv_fan;
            public TextView tv_attention;
            public ViewHolder(View v) {
                super(v);
                iv_user_icon=(UserIconImageView) v.findViewById(R.id.item_stars_user_icon);
                tv_name=(TextView) v.findViewById(R.id.item_stars_user_name);
                tv_fan=(TextView) v.findViewById(R.id.item_stars_user_fans);
                tv_attention=(TextView) v.findViewById(R.id.item_stars_change_tv);
            }
            
        }
    }
    @Override
    public void onClick(View v)
    {
        // Only the back button registers this listener; it closes the activity.
        switch(v.getId())
        {
            case R.id.notice_back_ibtn:
                finish();
                break;
        }
    }

    /**
     * The constructor runs on the thread that creates the task, the handler's UI thread, and
     * snapshots one id per row of userInfos before the background call starts.
     */
    private class CheckFollowListTask extends AsyncTask {
        private CirCleExecutor cirCleExecutor = new CirCleExecutor("http://api.service.example/");
        private CircleCheckFollowRequest circleCheckFollowRequest = new CircleCheckFollowRequest();
        private CircleCheckFollowResponse circleCheckFollowResponse;
        public CheckFollowListTask(){
            // A new list is assigned rather than the old one cleared, so any list passed to an
            // earlier request object is left unchanged.
            checkfollowids = new ArrayList<Integer>();
            for(int i=0;i<userInfos.size();i++){
                try {
                    checkfollowids.add(userInfos.get(i).getUserSimpleInfo().getUserId());
                } catch (Exception e2) {
                    // A row whose user info cannot be read gets id 0, keeping the id list the same
                    // length and order as the rows.
                    checkfollowids.add(0);
                }
            }
            circleCheckFollowRequest.setFollowIds(checkfollowids);
        }
        @SuppressWarnings("unchecked")
        @Override
        protected Object doInBackground(Object... params) {
                // The logged-in user's id is read inside the background step, right before the
                // request is sent.
                circleCheckFollowRequest.setUserId(Utils.getUserId(MoreFirmActivity.this));
                
            try {
                // An exception leaves circleCheckFollowResponse null, and onPostExecute reports
                // that as FAIL.
                circleCheckFollowResponse = cirCleExecutor.checkFollow(circleCheckFollowRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (circleCheckFollowResponse!=null) {
                // A non-zero meta code counts as failure; FAIL goes out with arg1 0, so isLoading
                // and isNomore are untouched.
                if(circleCheckFollowResponse.getMeta().getCode()!=0){
                    msg=Message.obtain();
                    msg.what=FAIL;
                    handler.sendMessage(msg);
                }else{
                    msg=Message.obtain();
                    msg.what=CHECKSUCCESS;
                    // The follow-state list reaches the handler as CHECKSUCCESS, which stores it
                    // and redraws every row.
                    msg.obj=circleCheckFollowResponse.getData();
                    handler.sendMessage(msg);
                }
                
                
            } else {
                msg=Message.obtain();
                msg.what=FAIL;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Description: 请求更多公司列表
     * 
     */
    private class GetMoreStarListTask extends AsyncTask
    {
        
        public GetMoreStarListTask()
        {
            // Each task gets a new executor and request object, stored in the activity fields that
            // doInBackground then fills.
            userExecutor = new UserExecutor("http://api.service.example/");
            userListRoleRequest = new UserListRoleRequest();
        }
        
        @Override
        protected Object doInBackground(Object... params)
        {
            // 公司角色
            userListRoleRequest.setRole("attcompany");
            // currentPage is read on the background thread; the handler increments it after each
            // SUCCESS or LOAD_MORE, so it names the next page to fetch.
            userListRoleRequest.setCurrent(currentPage);
            userListRoleRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
            try
            {
                userListRoleResponse = userExecutor.listRole(userListRoleRequest);
            }
            catch (Exception e)
            {
                userListRoleResponse = null;
                e.printStackTrace();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);
            if (userListRoleResponse != null)
            {
                // Any non-zero meta code is a failed list request and ends the load through FAIL
                // with arg1 1.
                if (userListRoleResponse.getMeta().getCode() != 0)
                {
                    msg = Message.obtain();
                    msg.what = FAIL;
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                }
                else
                {
                    pb = userListRoleResponse.getData();
                        // Page 1 replaces the list, a page beyond pb.getLast() ends loading, and
                        // any other page is appended. For example, with getLast() at 3 and
                        // currentPage at 4, NO_MORE is sent and nothing is added; an empty first
                        // page still takes the SUCCESS branch and shows the toast.
                        if (currentPage  == 1)
                        {
                            msg = Message.obtain();
                            msg.what = SUCCESS;
                            msg.obj = pb.getDataList();
                            handler.sendMessage(msg);
                        }
                        else if(currentPage  > pb.getLast())
                        {
                            msg = Message.obtain();
                            msg.what = NO_MORE;
                            handler.sendMessage(msg);
                        }
                        else
                        {
                            // Appended here on the UI thread before the message is sent, so the
                            // handler can find the first new position as the size minus arg1.
                            userInfos.addAll(pb.getDataList());
                            msg = Message.obtain();
                            msg.what = LOAD_MORE;
                            msg.arg1 = pb.getDataList().size();
                            handler.sendMessage(msg);
                            
                        }
                    }
            }
            else
            {
                // A thrown request is treated like an error code, so the loading flag clears and
                // the same page can be requested again.
                msg = Message.obtain();
                msg.what = FAIL;
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        }
    }
    
    /**
     * 功能描述：关注用户的异步任务处理
     * 
     */
    private class FollowUserTask extends AsyncTask {
        /**
         * Follows the user with id followid; position identifies the row whose follow state and
         * fans count are updated.
         */
        private CirCleExecutor cirCleExecutor = new CirCleExecutor("http://api.service.example/");
        private CircleFollowRequest circleFollowRequest = new CircleFollowRequest();
        private CommonResponse commonResponse;
        private int position;
        private int followid;
        public FollowUserTask(int position,int followid) {
            this.position=position;
            this.followid=followid;
        }
        @SuppressWarnings("unchecked")
        @Override
        protected Object doInBackground(Object... params) {
            // The follower is the logged-in user, whose id is read from Utils.getUserId in the
            // background step.
            circleFollowRequest.setUserId(Utils.getUserId(MoreFirmActivity.this));
            circleFollowRequest.setFollowId(followid);
            try {
                // An exception leaves commonResponse null, which onPostExecute reports as FAIL
                // with arg1 0.
                commonResponse  = cirCleExecutor.follow(circleFollowRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (commonResponse != null) {
                if(commonResponse.getMeta().getCode() == 0){
                    // 关注成功，更新关注状态和人气数
                    Toast.makeText(MoreFirmActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    // The row is marked followed locally, without fetching the follow state again.
                    checkFollowresult.get(position).setFlag(1);
                    try{
                        // The fans count is raised by one locally; the try block keeps missing
                        // count info from stopping the row redraw below.
                        userInfos.get(position).getUserCountInfo().setFansCount(userInfos.get(position).getUserCountInfo().getFansCount()+1);
                    }catch(Exception e){
                        
                    }
                    // Only the followed row is redrawn, showing the followed state and the new
                    // count.
                    adapter.notifyItemChanged(position);
                }else if(commonResponse.getMeta().getCode() == 160202){
                    // 已经关注过该用户
                    Toast.makeText(MoreFirmActivity.this, commonResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                    // A meta code of 160202 shows the server message and marks the row followed,
                    // but leaves the fans count unchanged.
                    checkFollowresult.get(position).setFlag(1);
                    adapter.notifyItemChanged(position);
                }else{
                    // Any other code only shows the server message; the row stays unfollowed, so
                    // the user can tap again.
                    Toast.makeText(MoreFirmActivity.this, commonResponse.getMeta().getMessage() + "", 0).show();
                }
            } else {
                // A null response, from a thrown call, only reaches the handler's toast and
                // progress handling.
                msg=Message.obtain();
                msg.what=FAIL;
                handler.sendMessage(msg);
            }
        }
    }
}

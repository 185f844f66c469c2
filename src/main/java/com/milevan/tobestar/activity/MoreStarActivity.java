/*
 * Shows a paged list of users with role "attuser", with pull-to-refresh, paging on scroll and a
 * follow button on each row. requestData starts GetMoreStarListTask, which fetches page
 * currentPage off the main thread and posts a result code to handler. The handler updates the
 * paging flags and the adapter, and for logged-in users starts CheckFollowListTask, whose per-row
 * follow flags come back as CHECKSUCCESS. userInfos and checkFollowresult are parallel lists
 * indexed by adapter position, and FollowUserTask updates a single index of both. Page 1 must
 * succeed first, because it creates userInfos and the adapter that later pages append to.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.R;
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
 * 明星列表页
 **/
public class MoreStarActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Message codes for handler. The follow and check tasks also post FAIL, but leave arg1 at 0,
     * which keeps it apart from a list failure.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int LOAD_MORE = 3;
    private static final int NO_MORE = 4;
    private static final int REFRESH = 5;
    private static final int CHECKSUCCESS = 6;//刷新关注数据表
    
    /**
     * Next page to request. It starts at 1, advances only on SUCCESS or LOAD_MORE, and refresh
     * resets it to 1.
     */
    private int currentPage = 1;
    private int lastPage = 1;
    private UserExecutor userExecutor;
    private UserListRoleRequest userListRoleRequest;
    private UserListRoleResponse userListRoleResponse;
    private GetMoreStarListTask getMoreStarListTask;
    private PaginationBean<UserInfo> pb;
    private List<UserInfo> userInfos;
    private MyAdapter adapter;
    private SwipeRefreshLayout mSwipeLayout;//下拉刷新
    /**
     * isLoading blocks a second fetch while one runs; isNomore stops scroll paging once the server
     * reports a page past its last, until a refresh clears it.
     */
    private boolean isLoading, isNomore;
    private RecyclerView recyclerView;//更多明星列表
    private LinearLayout ll_loading;//加载中
    private BackImageButton backBt;//返回
    private TextView title;//标题
    private Intent toUserSpaceIntent;
    /**
     * User ids sent to the follow check, one per row in list order; each CheckFollowListTask
     * rebuilds it.
     */
    private List<Integer> checkfollowids = new ArrayList<>();
    private ProgressView progressView;
    private CheckFollowListTask checkFollowListTask;
    /**
     * Follow flags parallel to userInfos by index; null until the first CHECKSUCCESS, and then the
     * adapter shows every row as unfollowed.
     */
    private List<CheckFollowInfo> checkFollowresult;
    /**
     * Shared by every task and handler branch; each sender obtains a fresh Message before setting
     * fields, so a message already sent is not reused.
     */
    private Message msg;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_item);
        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /** 此方法必须调用。极光推送--统计应用的来访量、单次使用时长等。*/
        JPushInterface.onResume(this);
        /** 友盟统计分析*/
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /** 此方法必须调用。极光推送--统计应用的来访量、单次使用时长等。*/
        JPushInterface.onPause(this);
        /** 友盟统计分析*/
        MobclickAgent.onPause(this);
    }

    // 生成视图
    public void setupView() {
        backBt = (BackImageButton) findViewById(R.id.notice_back_ibtn);
        backBt.setOnClickListener(this);
        title = (TextView) findViewById(R.id.notice_title);
        title.setText("更多明星");
        progressView = (ProgressView) findViewById(R.id.progressView);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.lv_pager_rankings);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The first request runs with currentPage 1, so its result goes through SUCCESS and builds
        // the adapter.
        requestData();//请求网络数据
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Fires only when the second-to-last row is exactly the last visible one while
                // scrolling down. With 20 rows, that is when position 18 is last visible. dy > 0
                // ignores upward scrolls and layout passes, which report 0.
                if ((lastVisibleItem == layoutManager.getItemCount() - 2) && (dy > 0)) {
                    if (!isLoading && !isNomore) {
                        requestData();
                    }
                }
            }
        });

    }

    /**
     * Shows the progress view and starts a new task; the page number is read from currentPage when
     * the task runs, not here.
     */
    private void requestData(){
        // Set before the task starts so scroll events can't launch a duplicate fetch. Every list
        // result branch in the handler (SUCCESS, FAIL, NO_MORE, LOAD_MORE) clears it.
        isLoading = true;
        progressView.setVisibility(View.VISIBLE);
        getMoreStarListTask = new GetMoreStarListTask();
        getMoreStarListTask.execute();
    }

    /**
     * 跳转到个人空间
     **/
    private void toUserSpace(UserSimpleInfo userSimpleInfo) {
        // Opens the user's space screen with the row's UserSimpleInfo under the key
        // "userSimpleInfo".
        toUserSpaceIntent = new Intent();
        toUserSpaceIntent.setClass(this, UserSpaceActivity.class);
        toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
        startActivity(toUserSpaceIntent);
    }
    

    @Override
    public void onRefresh() {
        refresh();
    }

    // 刷新
    public void refresh() {
        // Clears the end-of-list mark so scroll paging works again on the new list.
        isNomore = false;
        // A page request still running belongs to the old list, so its result is dropped.
        if (getMoreStarListTask != null) {
            // After cancel(true), AsyncTask skips onPostExecute, so the old task posts no message.
            getMoreStarListTask.cancel(true);
        }
        // The reload goes through the handler as REFRESH, which calls requestData on the main
        // thread with page 1.
        msg = Message.obtain();
        msg.what = REFRESH;
        currentPage = 1;
        lastPage = 1;
        handler.sendMessage(msg);
    }
    

    /**
     * 获取更多明星列表网络访问任务
     **/
    private class GetMoreStarListTask extends AsyncTask {

        /**
         * Each task builds a new executor and request and stores them in the activity's fields.
         */
        public GetMoreStarListTask() {
            userExecutor = new UserExecutor("http://api.appservice.example/");
            userListRoleRequest = new UserListRoleRequest();

        }

        @Override
        protected Object doInBackground(Object[] params) {

            // currentPage is read on the worker thread when the task runs, after any refresh
            // reset.
            userListRoleRequest.setRole("attuser");
            userListRoleRequest.setCurrent(currentPage);
            // The handler's LOAD_MORE range uses the number of rows actually returned.
            userListRoleRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);

            try {
                // Any exception turns into a null response, which onPostExecute reports as FAIL
                // with arg1 1.
                userListRoleResponse = userExecutor.listRole(userListRoleRequest);
            } catch (Exception e) {
                userListRoleResponse = null;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Runs on the main thread. It only decides the message code; all list and UI changes
            // except the append happen in handler.
            if (userListRoleResponse != null) {
                if (userListRoleResponse.getMeta().getCode() == 0) {

                    pb = userListRoleResponse.getData();
                    // Page 1 passes its whole list in msg.obj, and SUCCESS makes it the adapter's
                    // backing list.
                    if (currentPage == 1) {
                        msg = Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = pb.getDataList();
                        handler.sendMessage(msg);
                    } else {
                        // getLast is the server's last page number. With last 3 and currentPage 4,
                        // the result is NO_MORE and nothing is appended.
                        if (currentPage > pb.getLast()) {// 没有更多了
                            msg = Message.obtain();
                            msg.what = NO_MORE;
                            handler.sendMessage(msg);
                        } else {// 加载更多
                            //取出数据处理
                            userInfos.addAll(pb.getDataList());
                            // The rows are already appended, and arg1 carries their count. With 20
                            // rows shown and a page of 20, userInfos holds 40 and the inserted
                            // range starts at 20.
                            msg = Message.obtain();
                            msg.what = LOAD_MORE;
                            msg.arg1 = pb.getDataList().size();
                            handler.sendMessage(msg);
                        }
                    }
                } else {
                    msg = Message.obtain();
                    msg.what = FAIL;
                    // arg1 1 marks a list-request failure, the only kind that clears isLoading in
                    // FAIL.
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                }
            } else {
                msg = Message.obtain();
                msg.what = FAIL;
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        }
    }

    /***
     * 处理列表加载与关注数据的消息
     * 
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the main thread, so every branch may touch views and the shared lists.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case FAIL:
                // Only a failed list request (arg1 == 1) ends the current page load.
                if (msg.arg1 == 1) {
                    isLoading = false;
                    isNomore = false;
                }
                // Every failure hides the progress view, shows the connection toast and stops the
                // swipe spinner, whatever the source.
                progressView.setVisibility(View.GONE);
                Toast.makeText(MoreStarActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                mSwipeLayout.setRefreshing(false);
                break;
            case SUCCESS:
                isLoading = false;
                isNomore = false;
                // Advancing after page 1 makes the next scroll fetch request page 2.
                currentPage++;
                mSwipeLayout.setRefreshing(false);
                // From here on, userInfos is the list object from the response, and later pages
                // are added into that same object.
                userInfos = (List<UserInfo>) msg.obj;
                if (userInfos.size() == 0) {
                    Toast.makeText(MoreStarActivity.this, "还没有明星加入噢", Toast.LENGTH_SHORT).show();
                }
                progressView.setVisibility(View.GONE);
                // A new adapter is built for each first page, including after a refresh.
                adapter = new MyAdapter();
                recyclerView.setAdapter(adapter);

                // Follow state is fetched only for logged-in users. Without it checkFollowresult
                // stays null and binding shows the default follow button.
                if (Utils.getIsLogin(MoreStarActivity.this)) {
                    checkFollowListTask = new CheckFollowListTask();
                    checkFollowListTask.execute();
                }
                break;
            case NO_MORE:
                isLoading = false;
                // Scroll paging now stops until refresh clears isNomore.
                isNomore = true;
                progressView.setVisibility(View.GONE);
                Toast.makeText(MoreStarActivity.this, "没有更多的数据啦", Toast.LENGTH_SHORT).show();
                break;
            case LOAD_MORE:
                isLoading = false;
                isNomore = false;
                currentPage++;
                progressView.setVisibility(View.GONE);
                // Covers the rows just appended, as many as the page returned.
                adapter.notifyItemRangeInserted(userInfos.size() - msg.arg1, msg.arg1);
                // The check covers the whole list again, not just the new rows, because
                // CheckFollowListTask collects an id for every row.
                if (Utils.getIsLogin(MoreStarActivity.this)) {
                    checkFollowListTask = new CheckFollowListTask();
                    checkFollowListTask.execute();
                }
                break;
            case REFRESH:
                // requestData shows the progress view and the next line hides it at once, so
                // during a refresh only the swipe spinner shows until the result arrives.
                requestData();
                progressView.setVisibility(View.GONE);
                break;
            case CHECKSUCCESS:
                checkFollowresult = (List<CheckFollowInfo>) msg.obj;
                // Rebinds every row so each one reads its flag from the new result list.
                adapter.notifyDataSetChanged();
                break;
            }
        }
    };
    

    /**
     * 关注接口访问
     **/
    private class FollowUserTask extends AsyncTask<Object, Integer, Object> {
        /**
         * position and followid are captured when the row is bound and tapped, and used to update
         * that one row on success.
         */
        private CirCleExecutor cirCleExecutor;
        private CircleFollowRequest circleFollowRequest;
        private CommonResponse commonResponse;
        private int position,followid;


        public FollowUserTask (int position,int followid){
            cirCleExecutor = new CirCleExecutor("http://api.appservice.example/");
            circleFollowRequest = new CircleFollowRequest();
            this.position = position;
            this.followid = followid;
        }
        @Override
        protected Object doInBackground(Object[] objects) {
            // The follower is the logged-in user id from Utils; followid is the user shown in the
            // row.
            circleFollowRequest.setUserId(Utils.getUserId(MoreStarActivity.this));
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

            // Code 0 marks the row followed and adds one to its fan count. If the count info is
            // missing, the count step is skipped without an error. Code 160202 shows the server
            // message and marks the row followed without changing the count. Any other code only
            // shows the message.
            if (commonResponse != null) {
                if (commonResponse.getMeta().getCode() == 0) {
                    Toast.makeText(MoreStarActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    checkFollowresult.get(position).setFlag(1);
                    try {
                        userInfos.get(position).getUserCountInfo().setFansCount(
                                userInfos.get(position).getUserCountInfo().getFansCount()+1
                        );
                    }catch (Exception e){

                    }
                    adapter.notifyItemChanged(position);
                } else if(commonResponse.getMeta().getCode() == 160202){
                    Toast.makeText(MoreStarActivity.this, commonResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                    checkFollowresult.get(position).setFlag(1);
                    adapter.notifyItemChanged(position);
                } else {

                    // The empty-string concatenation keeps the toast text a String even if the
                    // message is null.
                    Toast.makeText(MoreStarActivity.this, ""+commonResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // With no response, FAIL shows the connection toast. It also stops the swipe
                // spinner.
                msg = Message.obtain();
                // arg1 stays 0, so this FAIL leaves isLoading and isNomore as they are.
                msg.what = FAIL;
                handler.sendMessage(msg);
            }

        }
    }
    /**获取列表中明星的关注状态**/
    private class CheckFollowListTask extends AsyncTask<Object, Integer, Object> {
        private CirCleExecutor cirCleExecutor;
        private CircleCheckFollowRequest circleCheckFollowRequest;
        private CircleCheckFollowResponse circleCheckFollowResponse;

        /**
         * Ids are collected on the main thread, one per row. A row without user info gets 0, so
         * result index i still matches row i.
         */
        public CheckFollowListTask() {
            cirCleExecutor = new CirCleExecutor("http://api.appservice.example/");
            circleCheckFollowRequest = new CircleCheckFollowRequest();
            checkfollowids = new ArrayList<>();
            for (int i = 0; i < userInfos.size(); i++) {
                try {
                    checkfollowids.add(userInfos.get(i).getUserSimpleInfo().getUserId());
                } catch (Exception e) {
                    checkfollowids.add(0);
                }
            }
            circleCheckFollowRequest.setFollowIds(checkfollowids);
        }
        @Override
        protected Object doInBackground(Object[] objects) {

            // The user id is set on the worker thread just before the call.
            circleCheckFollowRequest.setUserId(Utils.getUserId(MoreStarActivity.this));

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
            if (circleCheckFollowResponse != null){
                // A non-zero code goes through FAIL, which shows the connection toast.
                if(circleCheckFollowResponse.getMeta().getCode() != 0){
                    msg = Message.obtain();
                    msg.what = FAIL;
                    handler.sendMessage(msg);
                }else {
                    // The returned list is stored as checkFollowresult and read by row position.
                    msg = Message.obtain();
                    msg.what = CHECKSUCCESS;
                    msg.obj = circleCheckFollowResponse.getData();
                    handler.sendMessage(msg);
                }
            }else {
                msg = Message.obtain();
                msg.what = FAIL;
                handler.sendMessage(msg);
            }
        }
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            // Zero rows until the first page arrives and sets userInfos.
            return userInfos == null ? 0 : userInfos.size();
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // Inflated with no parent, so the item layout's own layout parameters are not applied
            // from a parent.
            View view = View.inflate(MoreStarActivity.this, R.layout.list_stars_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // Holders are recycled, so the fan text and follow button are reset before the row's
            // data is bound.
            holder.tv_fan.setText("");
            holder.tv_attention.setText("关注");
            holder.tv_attention.setSelected(false);
            // If any field is missing, binding stops at that step without an error; the fan text
            // stays empty and the button keeps its defaults.
            try {
                holder.iv_user_icon.setUserIconImage(userInfos.get(position).getUserSimpleInfo().getLogo(),userInfos.get(position).getUserSimpleInfo().getRole());
                holder.tv_name.setText(userInfos.get(position).getUserSimpleInfo().getNickName());

                // Follow results can lag behind the list after a load-more, so rows beyond them
                // show the unfollowed button state.
                if (checkFollowresult != null && position<checkFollowresult.size() && checkFollowresult.get(position) != null){
                    if (checkFollowresult.get(position).getFlag()==0){//没关注
                        holder.tv_attention.setText("关注");
                        holder.tv_attention.setSelected(false);
                    }else {//已关注
                        holder.tv_attention.setText("已关注");
                        holder.tv_attention.setSelected(true);
                    }
                }
                // The fan count is formatted by Utils.IntToStringPrice and then suffixed.
                holder.tv_fan.setText(Utils.IntToStringPrice(userInfos.get(position).getUserCountInfo().getFansCount())+"人气");
            } catch (Exception e) {

            }

            // Both listeners capture the bound position. Appends only add rows at the end, so
            // existing rows keep their positions.
            holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toUserSpace(userInfos.get(position).getUserSimpleInfo());
                }
            });
            holder.tv_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.getIsLogin(MoreStarActivity.this)) {
                        // A follow is sent only when the row's flag is known and 0. Taps on
                        // followed rows, or before the check returns, do nothing.
                        if (checkFollowresult != null && position <checkFollowresult.size() && checkFollowresult.get(position) != null && checkFollowresult.get(position).getFlag() == 0) {
                            FollowUserTask httpPostTask = new FollowUserTask(position,userInfos.get(position).getUserSimpleInfo().getUserId());
                            httpPostTask.execute();
                        }
                    } else {
                        // A logged-out user is sent to the login screen instead of following.
                        startActivity(new Intent(MoreStarActivity.this, LoginActivity.class));
                    }
                }
            });
        }

        /**
         * Looks up the four row views once per inflated item, so binding needs no further view
         * lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public UserIconImageView iv_user_icon;
            public TextView tv_name;
            public TextView tv_fan;
            public TextView tv_attention;

            public ViewHolder(View view) {
                super(view);
                iv_user_icon = (UserIconImageView) view.findViewById(R.id.item_stars_user_icon);
                tv_name = (TextView) view.findViewById(R.id.item_stars_user_name);
                tv_fan = (TextView) view.findViewById(R.id.item_stars_user_fans);
                tv_attention = (TextView) view.findViewById(R.id.item_stars_change_tv);
            }
        }
    }

    /**
     * 返回按钮监听点击事件
     **/
    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it closes the screen.
        switch (v.getId()) {
        case R.id.notice_back_ibtn:
            this.finish();
            break;
        }
    }
}

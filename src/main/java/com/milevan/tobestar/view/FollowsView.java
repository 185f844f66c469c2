/*
 * Shows a pull-to-refresh, paged list of the users that the user authorId follows, and lets the
 * signed-in viewer follow or unfollow each of them. GetFollowListTask fetches one page in the
 * background, and its onPostExecute turns the result into a Message for the shared handler. The
 * handler updates isLoading, isNomore and currentPage, feeds the adapter, and then starts
 * CheckFollowListTask to fetch the viewer's follow flag for every listed user. The flags land in
 * checkFollowresult, indexed like userInfos, which MyAdapter reads and which FollowUserTask and
 * UnFollowUserTask update after a toggle. getRootView must run before refresh or ScrollToTop,
 * because it creates the views and starts the first request.
 */
package com.milevan.tobestar.view;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.ContactsActivity;
import com.milevan.tobestar.activity.LoginActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.api.executor.CirCleExecutor;
import com.milevan.tobestar.api.model.entity.CheckFollowInfo;
import com.milevan.tobestar.api.model.entity.UserInfo;
import com.milevan.tobestar.api.model.request.CircleCheckFollowRequest;
import com.milevan.tobestar.api.model.request.CircleFollowRequest;
import com.milevan.tobestar.api.model.request.CircleListFollowRequest;
import com.milevan.tobestar.api.model.request.CircleUnFollowRequest;
import com.milevan.tobestar.api.model.response.CircleCheckFollowResponse;
import com.milevan.tobestar.api.model.response.CircleListFollowResponse;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.pagerview.BaseView;
import com.milevan.tobestar.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 关注
 */
public class FollowsView extends BaseView implements SwipeRefreshLayout.OnRefreshListener,
                                                      View.OnClickListener{
    /**
     * 请求成功
     */
    private final static int SUCCESS = 1;
    /**
     * 请求失败
     */
    private final static int FAIL = 2;
    /**
     * 加载更多完成
     */
    private final static int LOAD_MORE = 3;
    /**
     * 正在刷新
     */
    private final static int REFRESH = 5;
    /**
     * 没有更多数据
     */
    private final static int NO_MORE = 4;
    //检查关注处理成功
    private final static int CHECKSUCCESS = 6;

    /**
     * isLoading is set before each page request and cleared once that request has ended. Together
     * with isNomore it gates the scroll-triggered load, so only one page request runs at a time.
     */
    private boolean isLoading;
    /**
     * Set when the server reports that the requested page lies past its last page; it stops
     * scroll-triggered loads until a refresh or a later accepted page clears it.
     */
    private boolean isNomore;
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView recyclerView;
    private CirCleExecutor cirCleExecutor;
    private CircleListFollowRequest circleListFollowRequest;
    private CircleListFollowResponse circleListFollowResponse;
    /**
     * Holds the most recent successful page. LOAD_MORE uses the size of its list to work out which
     * adapter rows were inserted.
     */
    private PaginationBean<UserInfo> pb;
    /**
     * Rows shown by MyAdapter. A first page replaces the list, and each later page is appended to
     * it in GetFollowListTask.onPostExecute.
     */
    private List<UserInfo> userInfos;
    /**
     * 1-based number of the page that the next list request asks for. The handler advances it
     * after each accepted page and refresh resets it, so a value of 1 in onPostExecute marks a
     * first load whose rows replace the list.
     */
    private int currentPage = 1;
    private RelativeLayout followtocontact;
    private GetFollowListTask getFollowListTask;
    private CheckFollowListTask checkFollowListTask;
    /**
     * Rebuilt by each CheckFollowListTask constructor with one id per userInfos entry, in the same
     * order, so the returned flags can be read by list position.
     */
    private List<Integer> checkfollowids = new ArrayList<>();
    /**
     * Follow flags read by row position: a flag of 0 shows "+" and a tap follows, and any other
     * value shows "-" and a tap unfollows.
     */
    private List<CheckFollowInfo> checkFollowresult;
    private MyAdapter adapter;
    /**
     * Shared by every task and the refresh path; each send first obtains a fresh Message into it.
     */
    private Message msg;
    private Intent toUserSpaceIntent;//跳转到用户主页
    /**
     * The user whose follow list is shown, sent as the list request's userId. Follow and unfollow
     * requests instead use the viewer id from Utils.getUserId.
     */
    private int authorId;
    private CircleFollowRequest circleFollowRequest;//关注
    private CircleUnFollowRequest circleUnFollowRequest;//取消关注
    private UnFollowUserTask unFollowUserTask;
    private FollowUserTask followUserTask;
    /**
     * Written by both FollowUserTask and UnFollowUserTask and read in their onPostExecute.
     */
    private CommonResponse commonResponse;//公共返回


    public FollowsView(Context context,int authorId) {
        super(context);
        this.authorId=authorId;

    }

    //滑动到最顶部
    public void ScrollToTop(){
        // recyclerView is only assigned in getRootView, so this needs the root view to have been
        // built.
        recyclerView.scrollToPosition(0);

    }

    @Override
    public View getRootView() {
        // Inflates the layout, wires refresh and the contacts button, requests page 1 at once, and
        // then attaches the scroll listener that loads further pages.
        rootView = View.inflate(mContext, R.layout.pager_follows, null);
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_pager_rankings);
        final LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        followtocontact= (RelativeLayout) rootView.findViewById(R.id.follow_to_contact);
        followtocontact.setOnClickListener(this);
        requestData();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A further page is requested only when the last adapter row is visible, the
                // scroll moved down (dy > 0), no request is running and no end of list was seen.
                // For example, with 10 rows, the last visible position 9 equals itemCount - 1.
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {//滚动到最后一项
                    if (dy>0){
                        if (!isLoading&&!isNomore){
                            requestData();
                        }
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.follow_to_contact){
            // The contacts screen needs a signed-in viewer; anyone else is sent to the login
            // screen instead.
            if (Utils.getIsLogin(mContext)){
                mContext.startActivity(new Intent(mContext, ContactsActivity.class));
            }else {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            }
        }
    }

    /**
     * 请求数据
     */
    private void requestData(){
        // Set before the task starts, so scroll events that arrive during the request do not start
        // a second one.
        isLoading=true;
        getFollowListTask=new GetFollowListTask();
        getFollowListTask.execute();
    }

    /**
     * 跳转到个人主页
     */
    private void toUserSpace(int userId) {
        toUserSpaceIntent=new Intent();
        toUserSpaceIntent.setClass(mContext, UserSpaceActivity.class);
        // The target user's id is passed under the extra key "authorId".
        toUserSpaceIntent.putExtra("authorId",userId);
        mContext.startActivity(toUserSpaceIntent);
    }


    @Override
    public void onRefresh() {
        refresh();
    }

    public void refresh() {
        // Clears the end-of-list mark so scroll loading works again, then restarts from page 1 by
        // posting REFRESH, whose handling calls requestData.
        isNomore=false;
        if (getFollowListTask!=null){
            // With cancel(false) the running request still finishes in the background, but
            // AsyncTask then calls onCancelled instead of onPostExecute, so the stale page is not
            // delivered.
            getFollowListTask.cancel(false);
        }
        msg=Message.obtain();
        msg.what=REFRESH;
        currentPage=1;
        handler.sendMessage(msg);
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs this view. This is where the task results change the list state and the
     * views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    requestData();
                    break;
                case LOAD_MORE:
                    isLoading=false;
                    isNomore=false;
                    // By this point onPostExecute has already appended the page. With 20 rows
                    // before and a page of 10, userInfos holds 30, so the inserted range starts at
                    // 30 - 10 = 20 and covers 10 rows.
                    currentPage++;
                    // Reports the rows of the page just appended as inserted.
                    adapter.notifyItemRangeInserted(userInfos.size() - pb.getDataList().size(), pb.getDataList().size());
                    // Flags are fetched again for the whole list, not only for the new rows,
                    // because checkfollowids is built from every userInfos entry.
                    checkFollowListTask=new CheckFollowListTask();
                    checkFollowListTask.execute();
                    break;
                case SUCCESS:
                    isLoading=false;
                    isNomore=false;
                    // A first page stops the refresh spinner, replaces userInfos with the page's
                    // list and installs a new adapter, so earlier rows and their positions are
                    // dropped.
                    currentPage++;
                    mSwipeLayout.setRefreshing(false);
                    userInfos = (List<UserInfo>) msg.obj;
                    adapter=new MyAdapter();
                    recyclerView.setAdapter(adapter);
                    checkFollowListTask=new CheckFollowListTask();
                    checkFollowListTask.execute();
                    break;
                case FAIL:
                    // FAIL is also sent by the check, follow and unfollow tasks while a list
                    // request may still be running. isLoading therefore stays true until the
                    // current list task has finished.
                    isLoading=getFollowListTask!=null&&getFollowListTask.getStatus()!=AsyncTask.Status.FINISHED;
                    isNomore=false;
                    Toast.makeText(mContext,"连接失败，请检查网络",Toast.LENGTH_SHORT).show();
                    mSwipeLayout.setRefreshing(false);
                    break;
                case NO_MORE:
                    isLoading=false;
                    // currentPage is not advanced, and isNomore blocks scroll loads until refresh
                    // clears it.
                    isNomore=true;
                    Toast.makeText(mContext,"没有更多数据啦",Toast.LENGTH_SHORT).show();
                    break;
                case CHECKSUCCESS:
                    // The whole flag list is replaced and every row is redrawn, so rows without a
                    // flag get their toggle once a flag arrives.
                    checkFollowresult= (List<CheckFollowInfo>) msg.obj;
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * 获取关注人数列表
     */
    private class GetFollowListTask extends AsyncTask{
        /**
         * Assigns fresh objects to the outer cirCleExecutor and circleListFollowRequest fields;
         * FollowUserTask and UnFollowUserTask also assign the outer cirCleExecutor.
         */
        public GetFollowListTask() {
            cirCleExecutor=new CirCleExecutor("http://api.example/");
            circleListFollowRequest=new CircleListFollowRequest();
        }
        @Override
        protected Object doInBackground(Object[] params) {
            // authorId and currentPage are read when the background work runs, not when the task
            // was created. The page size comes from AppConstant.DEFAULT_PAGE_SIZE.
            circleListFollowRequest.setUserId(authorId);
            circleListFollowRequest.setCurrent(currentPage);
            circleListFollowRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
            try {
                // Any exception leaves the response null, which onPostExecute reports as FAIL.
                circleListFollowResponse=cirCleExecutor.listFollow(circleListFollowRequest);
            } catch (Exception e) {
                e.printStackTrace();
                circleListFollowResponse=null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(circleListFollowResponse!=null){
                // Only a meta code of 0 counts as success; any other code, like a null response,
                // sends FAIL.
                if (circleListFollowResponse.getMeta().getCode() == 0) {
                    pb=circleListFollowResponse.getData();
                    // Page 1 sends SUCCESS with the new list. A page number above pb.getLast()
                    // (for example page 4 when getLast() is 3) sends NO_MORE. Any other page is
                    // appended and sends LOAD_MORE.
                    if (currentPage==1){
                        msg=Message.obtain();
                        msg.what=SUCCESS;
                        msg.obj=pb.getDataList();
                        handler.sendMessage(msg);
                    }else if (currentPage>pb.getLast()){
                        msg=Message.obtain();
                        msg.what=NO_MORE;
                        handler.sendMessage(msg);
                    }else {
                        // The rows are appended here, before LOAD_MORE is sent, and the handler's
                        // inserted-range arithmetic relies on that order.
                        userInfos.addAll(pb.getDataList());
                        msg=Message.obtain();
                        msg.what=LOAD_MORE;
                        handler.sendMessage(msg);
                    }
                } else {
                    msg=Message.obtain();
                    msg.what=FAIL;
                    handler.sendMessage(msg);
                }
            }else {
                msg=Message.obtain();
                msg.what=FAIL;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 获取列表的关注状态
     */
    private class CheckFollowListTask extends AsyncTask{
        /**
         * Unlike the other tasks, this one keeps its executor, request and response in its own
         * fields, and each run starts with a null response.
         */
        private CirCleExecutor cirCleExecutor;
        private CircleCheckFollowRequest circleCheckFollowRequest;
        private CircleCheckFollowResponse circleCheckFollowResponse;
        public CheckFollowListTask() {
            cirCleExecutor=new CirCleExecutor("http://api.example/");
            circleCheckFollowRequest=new CircleCheckFollowRequest();
            // Runs on the thread that creates the task and takes the ids from userInfos as they
            // stand at that moment, so the returned flags match rows by index.
            checkfollowids=new ArrayList<>();
            for (int i = 0; i <userInfos.size() ; i++) {
                try{
                    checkfollowids.add(userInfos.get(i).getUserSimpleInfo().getUserId());
                }catch (Exception e){
                    // An entry whose id cannot be read still gets a 0, so later ids keep their
                    // positions.
                    checkfollowids.add(0);
                }
            }
            circleCheckFollowRequest.setFollowIds(checkfollowids);
        }
        @Override
        protected Object doInBackground(Object[] params) {
            // The follow state is checked for the signed-in viewer, not for authorId.
            circleCheckFollowRequest.setUserId(Utils.getUserId(mContext));
            try {
                circleCheckFollowResponse=cirCleExecutor.checkFollow(circleCheckFollowRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(circleCheckFollowResponse!=null){
                // A nonzero meta code, or a null response after an exception, sends FAIL. Code 0
                // passes the returned data as CHECKSUCCESS.
                if (circleCheckFollowResponse.getMeta().getCode() != 0) {
                    msg=Message.obtain();
                    msg.what=FAIL;
                    handler.sendMessage(msg);
                } else {
                    msg=Message.obtain();
                    msg.what=CHECKSUCCESS;
                    msg.obj=circleCheckFollowResponse.getData();
                    handler.sendMessage(msg);
                }
            }else {
                msg=Message.obtain();
                msg.what=FAIL;
                handler.sendMessage(msg);
            }
        }
    }
    /**
     * 取消关注
     */
    private class UnFollowUserTask extends AsyncTask{
        private int followid;
        private int position;
        /**
         * position indexes both checkFollowresult and the adapter row to redraw; followid is the
         * user to unfollow.
         */
        public UnFollowUserTask(int position,int followid) {
            cirCleExecutor=new CirCleExecutor("http://api.example/");
            circleUnFollowRequest=new CircleUnFollowRequest();
            this.position=position;
            this.followid=followid;
        }
        @Override
        protected Object doInBackground(Object[] params) {
            circleUnFollowRequest.setUserId(Utils.getUserId(mContext));
            circleUnFollowRequest.setFollowId(followid);
            try {
                commonResponse=cirCleExecutor.unFollow(circleUnFollowRequest);
            } catch (Exception e) {
                e.printStackTrace();
                commonResponse=null;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (commonResponse!=null){
                // Code 0 and code 160301 both show a toast, set the row's flag to 0 and redraw the
                // row. Any other nonzero code changes nothing.
                if (commonResponse.getMeta().getCode()==0){
                    Toast.makeText(mContext,"取消关注成功",Toast.LENGTH_SHORT).show();
                    checkFollowresult.get(position).setFlag(0);
                    adapter.notifyItemChanged(position);
                }else if (commonResponse.getMeta().getCode()==160301){
                    Toast.makeText(mContext,"未关注此用户",Toast.LENGTH_SHORT).show();
                    checkFollowresult.get(position).setFlag(0);
                    adapter.notifyItemChanged(position);
                }
            }else{
                // A null response means the call threw; FAIL shows the connection toast and stops
                // the spinner.
                msg=Message.obtain();
                msg.what=FAIL;
                handler.sendMessage(msg);
            }
        }
    }
    /**
     * 关注
     */
    private class FollowUserTask extends AsyncTask{
        private int followid;
        private int position;
        /**
         * Like UnFollowUserTask, it keeps the row position so that the matching flag and adapter
         * row can be updated after the call.
         */
        public FollowUserTask(int position,int followid) {
            cirCleExecutor=new CirCleExecutor("http://api.example/");
            circleFollowRequest=new CircleFollowRequest();
            this.position=position;
            this.followid=followid;
        }
        @Override
        protected Object doInBackground(Object[] params) {
            circleFollowRequest.setUserId(Utils.getUserId(mContext));
            circleFollowRequest.setFollowId(followid);
            try {
                commonResponse=cirCleExecutor.follow(circleFollowRequest);
            } catch (Exception e) {
                e.printStackTrace();
                commonResponse=null;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (commonResponse!=null){
                // Code 0 and code 160202 set the flag to 1 and redraw the row. Code 160201 only
                // shows the server's message and keeps the flag. Other codes change nothing.
                if (commonResponse.getMeta().getCode()==0){
                    Toast.makeText(mContext,"关注成功",Toast.LENGTH_SHORT).show();
                    checkFollowresult.get(position).setFlag(1);
                    adapter.notifyItemChanged(position);
                }else if (commonResponse.getMeta().getCode()==160201){
                    Toast.makeText(mContext,commonResponse.getMeta().getMessage(),Toast.LENGTH_SHORT).show();
                }else if (commonResponse.getMeta().getCode()==160202){
                    Toast.makeText(mContext,commonResponse.getMeta().getMessage(),Toast.LENGTH_SHORT).show();
                    checkFollowresult.get(position).setFlag(1);
                    adapter.notifyItemChanged(position);
                }
            }else{
                msg=Message.obtain();
                msg.what=FAIL;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Builds one row per userInfos entry and reads the follow toggle from checkFollowresult at the
     * same index.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            // Reports no rows until the first page has set userInfos.
            if(userInfos==null){
                return 0;
            }else{
                return userInfos.size();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=View.inflate(mContext, R.layout.attention_fans_item_recycle_listview,null);

            ViewHolder holder=new ViewHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Clears the listeners and hides the toggle before filling a recycled holder, so that
            // if a later step throws, the row does not keep the handlers or the button of the item
            // it showed before.
            holder.iv_user_icon.setOnClickListener(null);
            holder.tv_change.setOnClickListener(null);
            holder.tv_change.setVisibility(View.INVISIBLE);
            // Any exception while binding is swallowed, leaving the row only partly filled.
            try {
                holder.iv_user_icon.setUserIconImage(userInfos.get(position).getUserSimpleInfo().getLogo(),userInfos.get(position).getUserSimpleInfo().getRole());
                holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click looks up the user at the bound position when it happens and
                        // opens that user's space.
                        toUserSpace(userInfos.get(position).getUserSimpleInfo().getUserId());
                    }
                });
                holder.tv_name.setText(userInfos.get(position).getUserSimpleInfo().getNickName());

                // The social status value is turned into text by Utils.IntToStringPrice, and the
                // video count is turned into text by concatenating it with an empty string.
                holder.tv_price.setText(Utils.IntToStringPrice(userInfos.get(position).getUserCountInfo().getSocialStatusVal()));
                holder.tv_works.setText(""+userInfos.get(position).getUserCountInfo().getVedioCount());
                // The toggle appears only when a flag exists for this index. After a page append,
                // checkFollowresult can be shorter than userInfos until the new check finishes.
                if (checkFollowresult!=null&&position<checkFollowresult.size()&&checkFollowresult.get(position)!=null){
                    if (checkFollowresult.get(position).getFlag()==0){
                        holder.tv_change.setText("+");
                    }else {
                        holder.tv_change.setText("-");
                    }
                    holder.tv_change.setVisibility(View.VISIBLE);
                }else {
                    holder.tv_change.setVisibility(View.INVISIBLE);
                }

                holder.tv_change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A viewer who is not signed in goes to login. A signed-in viewer's tap
                        // follows the row's user when the flag is 0 and unfollows otherwise, and
                        // does nothing when the row has no flag.
                        if (Utils.getIsLogin(mContext)){
                            if (checkFollowresult!=null&&position<checkFollowresult.size()&&checkFollowresult.get(position)!=null){
                                if (checkFollowresult.get(position).getFlag()==0){
                                    followUserTask=new FollowUserTask(position,userInfos.get(position).getUserSimpleInfo().getUserId());
                                    followUserTask.execute();
                                }else {
                                    unFollowUserTask=new UnFollowUserTask(position,userInfos.get(position).getUserSimpleInfo().getUserId());
                                    unFollowUserTask.execute();
                                }
                            }

                        }else{
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        }

                    }
                });
            }catch (Exception e){
            }
        }

        /**
         * Looks up the row's child views once per inflated row so that binding can reuse them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{

            public UserIconImageView iv_user_icon;
            public TextView tv_name;
            public TextView tv_price;
            public TextView tv_works;
            public TextView tv_change;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_user_icon= (UserIconImageView) itemView.findViewById(R.id.attention_fans_user_icon);
                tv_name= (TextView) itemView.findViewById(R.id.attention_fans_user_name_text);
                tv_price= (TextView) itemView.findViewById(R.id.attention_fans_user_price_text);
                tv_works= (TextView) itemView.findViewById(R.id.attention_fans_user_works_text);
                tv_change= (TextView) itemView.findViewById(R.id.attention_fans_change_tv);


            }
        }
    }
}

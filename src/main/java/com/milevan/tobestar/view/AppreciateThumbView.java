/*
 * Shows a pull-to-refresh grid of the users who liked one theme, three columns wide, and loads
 * further pages as the user nears the end. getRootView builds the grid and starts the first
 * request. GetThumbUpListTask fetches a page through the shared request, response and currentPage
 * fields and reports the outcome to the handler. For later pages the task appends the rows to
 * userSimpleInfos itself, and the handler only advances currentPage and tells the adapter how many
 * rows were added. refresh cancels the running task and requests page 1 again.
 */
package com.milevan.tobestar.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.api.executor.ThemeExecutor;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.request.ThemeListLikeRequest;
import com.milevan.tobestar.api.model.response.ThemeListLikeResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.pagerview.BaseView;

import java.util.List;

public class AppreciateThumbView extends BaseView implements SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView recyclerView;
    /**
     * Users shown in the grid. The SUCCESS case sets it, and the task's onPostExecute extends it
     * for later pages.
     */
    private List<UserSimpleInfo> userSimpleInfos;
    private Message msg;
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int LOAD_MORE = 3;
    private static final int NO_MORE = 4;
    private static final int REFRESH = 5;
    private GetThumbUpListTask getThumbUpListTask;
    /**
     * Page the next task requests. The task reads it in the background, the handler increases it
     * after SUCCESS or LOAD_MORE, and refresh resets it to 1.
     */
    private int currentPage = 1;
    /**
     * Set by requestData and cleared when the handler handles any result except REFRESH; while it
     * is set, scrolling starts no request.
     */
    private boolean isLoading;
    private boolean isNomore;
    private MyAdapter adapter;
    private Intent toUserSpaceIntent;
    private int themeid = 0;
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Shared between the task and this view; every new task replaces the executor and the request
     * object.
     */
    private ThemeExecutor themeExecutor;
    private ThemeListLikeRequest themeListLikeRequest;
    private ThemeListLikeResponse themeListLikeResponse;
    private PaginationBean<UserSimpleInfo> pb;
    public AppreciateThumbView(Context context,int themeid) {
        super(context);
        this.themeid = themeid;
    }

    @Override
    public void initView() {

    }

    public void ScrollToTop(){
        recyclerView.scrollToPosition(0);
    }

    @Override
    public View getRootView() {

        rootView = View.inflate(mContext, R.layout.pager_rankings, null);
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_pager_rankings);
        // Places three items in each row.
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext,3);
        recyclerView.setLayoutManager(layoutManager);

        requestData();
        // Loading starts once the last visible position falls within the last four. With 20 items,
        // any position from 16 up triggers it while scrolling down, provided no load is running
        // and the end has not been reached.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 判断是否接近底部，并且是向下滚动
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount()-4 && dy>0) {
                    //加载更多功能的代码
                    if (isLoading == false && isNomore == false) {
                        requestData();
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Flags a load as in progress and starts a task; the task reads currentPage only when it runs
     * in the background.
     */
    private void requestData(){
        isLoading = true;
        getThumbUpListTask = new GetThumbUpListTask();
        getThumbUpListTask.execute();
    }

    private void toUserSpace(UserSimpleInfo userSimpleInfo){
        toUserSpaceIntent = new Intent();
        toUserSpaceIntent.setClass(mContext,UserSpaceActivity.class);
        toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
        mContext.startActivity(toUserSpaceIntent);
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Binds userSimpleInfos to grid cells; it is created only in SUCCESS, after the list has been
     * set.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        public class ViewHolder extends RecyclerView.ViewHolder{

            public UserIconImageView iv_user_icon;
            public TextView tv_name;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_user_icon = (UserIconImageView) itemView.findViewById(R.id.appreciate_thumb_user_icon);
                tv_name = (TextView) itemView.findViewById(R.id.appreciate_thumb_user_name_text);

            }
        }

        @Override
        public int getItemCount() {
            return userSimpleInfos.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(mContext, R.layout.appreciate_thumb_item_recycle_grid, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                holder.iv_user_icon.setUserIconImage(userSimpleInfos.get(position).getLogo(),userSimpleInfos.get(position).getRole());
                holder.tv_name.setText(userSimpleInfos.get(position).getNickName());
                // The listener opens the space of the user at the position the cell was bound
                // with.
                holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toUserSpace(userSimpleInfos.get(position));
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    private class GetThumbUpListTask extends AsyncTask{


        /**
         * Runs on the thread calling requestData and replaces the shared executor and request.
         */
        public GetThumbUpListTask() {
            themeExecutor = new ThemeExecutor("http://api.star-service.example/");
            themeListLikeRequest = new ThemeListLikeRequest();
        }

        /**
         * Fills the shared request with the theme, the current page and the page size.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            themeListLikeRequest.setThemeId(themeid);
            themeListLikeRequest.setCurrent(currentPage);
            themeListLikeRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
            // Cleared first so that a thrown exception leaves null, and onPostExecute then reports
            // FAIL instead of reusing an older response.
            themeListLikeResponse = null;
            try {
                themeListLikeResponse = themeExecutor.listLike(themeListLikeRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(themeListLikeResponse != null){
                // Code 0 is success. Page 1 replaces the list, a page beyond pb.getLast() means
                // there is no more data, and any other page is appended here before the handler is
                // told.
                if(themeListLikeResponse.getMeta().getCode() == 0){
                    pb = themeListLikeResponse.getData();
                    if(currentPage == 1){
                        msg = Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = pb.getDataList();
                        handler.sendMessage(msg);
                    }else if(currentPage > pb.getLast()){//判断是否已经没有更多页
                        msg = Message.obtain();
                        msg.what = NO_MORE;
                        handler.sendMessage(msg);
                    }else{//请求到更多的数据，添加到列表上
                        // Appended on the UI thread before the message is sent, so the list
                        // already holds these rows when LOAD_MORE is handled.
                        userSimpleInfos.addAll(pb.getDataList());
                        msg = Message.obtain();
                        msg.what = LOAD_MORE;
                        // The handler needs this count to work out where the new rows start.
                        msg.arg1 = pb.getDataList().size();
                        handler.sendMessage(msg);
                    }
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


    /**
     * cancel(true) may interrupt the running request, and a cancelled task's onPostExecute does
     * not run, so its page is dropped; the REFRESH message then requests page 1.
     */
    public void refresh(){
        if (getThumbUpListTask != null) {
            getThumbUpListTask.cancel(true);
        }
        isNomore = false;
        msg = Message.obtain();
        msg.what = REFRESH;
        currentPage = 1;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the thread that created the view and applies each result there.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case SUCCESS:
                    isLoading = false;
                    isNomore = false;
                    currentPage ++;
                    mSwipeLayout.setRefreshing(false);
                    userSimpleInfos = (List<UserSimpleInfo>)message.obj;
                    adapter = new MyAdapter();
                    recyclerView.setAdapter(adapter);
                    break;
                case FAIL:
                    isLoading = false;
                    isNomore = false;
                    Toast.makeText(mContext, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    mSwipeLayout.setRefreshing(false);
                    break;
                // With 40 rows after appending 20, the insert is reported as 20 rows starting at
                // position 20.
                case LOAD_MORE:
                    isLoading = false;
                    isNomore = false;
                    currentPage ++;
                    // arg1 holds the number of items the page appended to the end of the list.
                    adapter.notifyItemRangeInserted(userSimpleInfos.size() - message.arg1, message.arg1);
                    break;
                case NO_MORE:
                    isLoading = false;
                    isNomore = true;
                    Toast.makeText(mContext, "没有更多的数据啦", Toast.LENGTH_SHORT).show();
                    break;
                // refresh already reset currentPage to 1 before sending this message.
                case REFRESH:
                    requestData();
                    break;
            }
        }
    };
}

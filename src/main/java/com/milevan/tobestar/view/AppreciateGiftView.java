/*
 * Shows a pull-to-refresh, endlessly scrolling list of the gifts users gave to one theme, loading
 * pages in the background and applying them on the UI thread. getRootView builds the list and
 * starts the first request, and scrolling to the bottom starts the next one. Each
 * GetGivePresentListTask fetches one page and turns the outcome into a handler message. The
 * handler then advances currentPage, replaces or extends userGiftInfos and clears the loading
 * flags. refresh cancels the running task and restarts from page 1 through the same handler.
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
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.api.executor.ThemeExecutor;
import com.milevan.tobestar.api.model.entity.UserGiftInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.request.ThemeListGiftsRequest;
import com.milevan.tobestar.api.model.response.ThemeListGiftsResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.pagerview.BaseView;
import com.milevan.tobestar.util.Utils;

import java.util.List;

public class AppreciateGiftView extends BaseView implements SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView recyclerView;
    /**
     * Rows shown by the adapter. It stays null until the first SUCCESS message replaces it with
     * page 1's list, and later pages are appended to it.
     */
    private List<UserGiftInfo> userGiftInfos;
    /**
     * Holds the last message built by a task or by refresh; each send obtains a fresh one.
     */
    private Message msg;
    /**
     * Message codes for the handler below: SUCCESS carries page 1's list, LOAD_MORE a later page's
     * list, NO_MORE and FAIL carry nothing, and REFRESH restarts loading.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int LOAD_MORE = 3;
    private static final int NO_MORE = 4;
    private static final int REFRESH = 5;
    private GetGivePresentListTask getGivePresentListTask;
    /**
     * Next page to request, starting at 1. The handler increases it after each SUCCESS or
     * LOAD_MORE, and refresh resets it to 1.
     */
    private int currentPage = 1;
    /**
     * True from requestData until the handler handles the result, which keeps the scroll listener
     * from starting a second request in the meantime.
     */
    private boolean isLoading;
    /**
     * Set by NO_MORE and cleared by refresh or by any other result; while it is true, scrolling
     * requests no more pages.
     */
    private boolean isNomore;
    private MyAdapter adapter;
    private Intent toUserSpaceIntent;
    private int themeid = 0;
    private SwipeRefreshLayout mSwipeLayout;

    private ThemeExecutor themeExecutor;
    private ThemeListGiftsRequest themeListGiftsRequest;
    private ThemeListGiftsResponse themeListGiftsResponse;
    /**
     * Page data of the latest successful response, holding the rows and the last page number.
     */
    private PaginationBean<UserGiftInfo> pb;
    /**
     * Takes the id of the theme whose gifts are listed; every request sends it.
     */
    public AppreciateGiftView(Context context,int themeid) {
        super(context);
        this.themeid = themeid;
    }

    @Override
    public void initView() {

    }

    /**
     * Jumps the list back to its first row; it needs getRootView to have created recyclerView
     * first.
     */
    public void ScrollToTop(){
        recyclerView.scrollToPosition(0);
    }

    /**
     * Inflates the layout and wires the pull-to-refresh and a vertical list. It starts loading the
     * first page before returning the view.
     */
    @Override
    public View getRootView() {

        rootView = View.inflate(mContext, R.layout.pager_rankings, null);
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_pager_rankings);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        requestData();
        // Both flags are checked before requesting, so scrolling starts no request while one is in
        // flight or after NO_MORE.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 判断是否滚动到底部，并且是向下滚动
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount()-1 && dy>0) {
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
     * Marks a load as in progress and starts a new task; the task's page is whatever currentPage
     * holds at this moment.
     */
    private void requestData(){
        isLoading = true;
        getGivePresentListTask = new GetGivePresentListTask();
        getGivePresentListTask.execute();
    }

    /**
     * Opens the space screen of the given user, passing the user info as an extra under
     * "userSimpleInfo".
     */
    private void toUserSpace(UserSimpleInfo userSimpleInfo){
        toUserSpaceIntent = new Intent();
        toUserSpaceIntent.setClass(mContext,UserSpaceActivity.class);
        toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
        mContext.startActivity(toUserSpaceIntent);
    }

    /**
     * Called by the swipe layout when the user pulls down; the SUCCESS or FAIL case stops the
     * spinner later.
     */
    @Override
    public void onRefresh() {
        refresh();
    }


    /**
     * Binds userGiftInfos to rows. It is created only in the SUCCESS case after the list has been
     * set, so the list exists before the adapter first asks for its size.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        public class ViewHolder extends RecyclerView.ViewHolder{

            public UserIconImageView iv_user_icon;
            public TextView tv_name,tv_time,tv_context;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_user_icon = (UserIconImageView) itemView.findViewById(R.id.appreciate_gift_user_icon);
                tv_name = (TextView) itemView.findViewById(R.id.appreciate_gift_user_name_text);
                tv_time = (TextView) itemView.findViewById(R.id.appreciate_gift_time_text);
                tv_context = (TextView) itemView.findViewById(R.id.appreciate_gift_review_content_text);
            }
        }

        @Override
        public int getItemCount() {
            return userGiftInfos.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(mContext, R.layout.appreciate_gift_item_recycle_listview, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                // If an entry lacks its user or gift info, the exception is logged and the row's
                // text and click target are cleared.
                holder.iv_user_icon.setUserIconImage(userGiftInfos.get(position).getActionUserInfo().getLogo(),userGiftInfos.get(position).getActionUserInfo().getRole());
                // The listener looks up its user by the position the row was bound with.
                holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toUserSpace(userGiftInfos.get(position).getActionUserInfo());
                    }
                });
                holder.tv_name.setText(userGiftInfos.get(position).getActionUserInfo().getNickName());
                holder.tv_time.setText(Utils.formatIntervalTime(userGiftInfos.get(position).getAddDatetime()));
                // The row text is the gift description followed by a fixed suffix.
                holder.tv_context.setText(userGiftInfos.get(position).getGiftInfo().getGiftDesc() + "给这个主题～");
            } catch (Exception e) {
                e.printStackTrace();
                holder.tv_name.setText("");
                holder.tv_time.setText("");
                holder.tv_context.setText("");
                holder.iv_user_icon.setOnClickListener(null);
            }
        }
    }

    /**
     * Fetches one page of gifts off the UI thread and reports the outcome to the handler as a
     * message.
     */
    private class GetGivePresentListTask extends AsyncTask{

        private final ThemeExecutor executor;
        private final ThemeListGiftsRequest request;
        private final int page;
        private ThemeListGiftsResponse response;

        /**
         * Runs on the thread calling requestData(). Each task replaces the shared executor and
         * request fields, and keeps its own copies and page for its background work.
         */
        public GetGivePresentListTask() {
            themeExecutor = new ThemeExecutor("http://api.star-service.example/");
            themeListGiftsRequest = new ThemeListGiftsRequest();
            executor = themeExecutor;
            request = themeListGiftsRequest;
            page = currentPage;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Uses the page captured when the task was created. currentPage is not advanced until
            // the handler handles the result.
            request.setThemeId(themeid);
            request.setCurrent(page);
            request.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
            try {
                // A thrown exception leaves response null, which onPostExecute treats as FAIL.
                response = executor.listGifts(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread. AsyncTask skips it once refresh has cancelled the task, so a
         * stale page does not reach the handler.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            themeListGiftsResponse = response;
            if(themeListGiftsResponse != null){
                // A meta code of 0 counts as success; any other code, like a null response, ends
                // in FAIL.
                if(themeListGiftsResponse.getMeta().getCode() == 0){
                    pb = themeListGiftsResponse.getData();
                    // Page 1 replaces the list. A page beyond pb.getLast() means the end was
                    // passed: if getLast() is 3, page 3 gives LOAD_MORE and page 4 gives NO_MORE.
                    if(page == 1){
                        msg = Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = pb.getDataList();
                        handler.sendMessage(msg);
                    }else if(page > pb.getLast()){//判断是否已经没有更多页
                        msg = Message.obtain();
                        msg.what = NO_MORE;
                        handler.sendMessage(msg);
                    }else{//请求到更多的数据，添加到列表上
                        // Appended in LOAD_MORE, where the adapter is told.
                        msg = Message.obtain();
                        msg.what = LOAD_MORE;
                        msg.obj = pb.getDataList();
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
     * Restarts from page 1. cancel(false) lets the running request finish in the background but
     * drops its result, and the REFRESH message then starts the new request from the handler.
     */
    public void refresh(){
        isNomore = false;
        if (getGivePresentListTask != null) {
            getGivePresentListTask.cancel(false);
        }
        msg = Message.obtain();
        msg.what = REFRESH;
        currentPage = 1;
        handler.sendMessage(msg);
    }

    /**
     * Handles every result on the thread that created this view, which is where the list, adapter
     * and flags are updated.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case SUCCESS:
                    isLoading = false;
                    isNomore = false;
                    // After page 1 is loaded, the next request asks for page 2.
                    currentPage ++;
                    mSwipeLayout.setRefreshing(false);
                    userGiftInfos = (List<UserGiftInfo>)message.obj;
                    adapter = new MyAdapter();
                    // The whole list was replaced, so a new adapter is set instead of notifying
                    // the old one.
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
                    currentPage ++;
                    // Appends the page and reports its rows as inserted, whatever its size.
                    List<UserGiftInfo> more = (List<UserGiftInfo>) message.obj;
                    int start = userGiftInfos.size();
                    userGiftInfos.addAll(more);
                    adapter.notifyItemRangeInserted(start, more.size());
                    break;
                case NO_MORE:
                    isLoading = false;
                    isNomore = true;
                    Toast.makeText(mContext, "没有更多的数据啦", Toast.LENGTH_SHORT).show();
                    break;
                case REFRESH:
                    // Reset here as well as in refresh, just before the first page is requested.
                    currentPage = 1;
                    requestData();
                    break;
            }
        }
    };
}

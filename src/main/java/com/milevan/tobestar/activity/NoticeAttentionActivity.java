/*
 * Shows the signed-in user's "follow" notices as a paged list in a pull-to-refresh RecyclerView.
 * Each request runs on a GetNoticeListTask that reads currentPage in the background, stores the
 * response in a shared field, and in onPostExecute posts a result message to handler. The handler
 * then clears flags, advances the page and updates the adapter on the main thread. Scrolling near
 * the end asks for the next page, pull-to-refresh cancels any running task and restarts from page
 * 1, and tapping a row or avatar opens UserSpaceActivity for the user who followed.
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

/**
 * Acts as its own refresh and click listener, so onRefresh and onClick below receive the swipe
 * gesture and the back button.
 */
public class NoticeAttentionActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private BackImageButton backBt;
    private TextView title;
    /**
     * currentPage is the next page to request, starting at 1; the handler advances it after each
     * SUCCESS or LOAD_MORE result.
     */
    private int currentPage = 1, lastPage = 1;
    private SwipeRefreshLayout mSwipeLayout;
    private LinearLayout ll_loading;
    /**
     * Set by requestData and cleared by every result message, so the scroll listener cannot start
     * a second request while one is running.
     */
    private boolean isLoading;
    /**
     * Set only by NO_MORE; it stops scroll loading until a refresh or another result clears it.
     */
    private boolean isNomore;
    private RecyclerView recyclerView;
    private Intent toUserSpaceIntent;
    private MyAdapter adapter;

    /**
     * Shared holder for outgoing messages; each send obtains a fresh Message before filling it.
     */
    private Message msg;
    /**
     * Message codes: REFRESH comes from refresh(), all others from
     * GetNoticeListTask.onPostExecute.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int LOAD_MORE = 3;
    private static final int NO_MORE = 4;
    private static final int REFRESH=5;

    /**
     * State shared between the task and the handler: the response is written in the background and
     * read in onPostExecute, and noticeInfos backs the adapter.
     */
    private NoticeExecutor noticeExecutor;
    private NoticeListRequest noticeListRequest;
    private NoticeListResponse noticeListResponse;
    private GetNoticeListTask getNoticeListTask;
    private PaginationBean<NoticeInfo> pb;
    private List<NoticeInfo> noticeInfos;

    /**
     * Built with the no-argument constructor in onCreate's thread, so it handles messages on the
     * main looper, where touching views is allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    requestData();
                    break;
                case SUCCESS:
                    isLoading = false;
                    isNomore = false;
                    // After page 1 arrives the counter becomes 2, so the next scroll request asks
                    // for page 2.
                    currentPage++;
                    mSwipeLayout.setRefreshing(false);
                   // Replaces the whole list with the first page, so rows from before a refresh
                   // are dropped.
                   noticeInfos = (List<NoticeInfo>) msg.obj;
                    if (noticeInfos.size() == 0) {
                        Toast.makeText(NoticeAttentionActivity.this, "还没有人关注你噢", Toast.LENGTH_SHORT).show();
                    }
                    // A new adapter makes the RecyclerView rebind every row from the replaced
                    // list.
                    adapter = new MyAdapter();
                    recyclerView.setAdapter(adapter);
                    break;
                case FAIL:
                    isLoading = false;
                    isNomore = false;
                    Toast.makeText(NoticeAttentionActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    mSwipeLayout.setRefreshing(false);
                    break;
                case LOAD_MORE:
                    isLoading = false;
                    isNomore = false;
                    // With 20 rows shown and 10 arriving, the task has already grown noticeInfos
                    // to 30, so the inserted range below starts at 20 with a count of 10.
                    currentPage++;
                    // Marks the rows appended by this page, counted in arg1, as inserted at the
                    // end of the list.
                    adapter.notifyItemRangeInserted(noticeInfos.size() - msg.arg1, msg.arg1);
                    break;
                case NO_MORE:
                    isLoading = false;
                    // currentPage is not advanced here, and the flag keeps the scroll listener
                    // from asking again.
                    isNomore = true;
                    Toast.makeText(NoticeAttentionActivity.this, "没有更多的数据啦", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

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

    @Override
    protected void onDestroy() {
        // cancel(true) stops a running request so its onPostExecute is not called, and removing
        // queued messages keeps the handler from touching views after the activity is gone.
        if (getNoticeListTask != null) {
            getNoticeListTask.cancel(true);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Binds the views, starts the first page request, and then attaches the scroll listener that
     * loads later pages.
     */
    public void setupView() {
        backBt = (BackImageButton) this.findViewById(R.id.notice_back_ibtn);
        backBt.setOnClickListener(this);
        title = (TextView) this.findViewById(R.id.notice_title);
        title.setText("关注");
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(this);


        recyclerView = (RecyclerView) this.findViewById(R.id.lv_pager_rankings);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        requestData();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                // Loads more only while scrolling down with one of the last two rows visible: with
                // 20 items, a last visible position of 18 or 19 triggers a request.
                if (lastItemPosition >= layoutManager.getItemCount() - 2 && dy > 0 && !isLoading && !isNomore) {
                    requestData();
                }

            }
        });

    }

    /**
     * A new task is made for each request because an AsyncTask instance can be executed only once.
     */
    private void requestData() {
        isLoading = true;
        getNoticeListTask=new GetNoticeListTask();
        getNoticeListTask.execute();
    }
    private void toUserSpace(UserSimpleInfo userSimpleInfo) {
        toUserSpaceIntent = new Intent();
        toUserSpaceIntent.setClass(NoticeAttentionActivity.this, UserSpaceActivity.class);
        toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
        startActivity(toUserSpaceIntent);
    }

    @Override
    public void onRefresh() {
        refresh();
    }
    /**
     * Cancels the running task so its result is dropped, resets paging to page 1, and starts the
     * reload through a REFRESH message, whose SUCCESS result then replaces the list.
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
        if (v.getId() == R.id.notice_back_ibtn) {
            finish();
        }
    }
    /**
     * Reads the activity's noticeInfos directly, so rows appended by the task show up once the
     * handler sends its insert notice.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        @Override
        public int getItemCount() {
            // noticeInfos stays null until the first SUCCESS, so the list shows no rows before
            // then.
            if (noticeInfos == null) {
                return 0;
            }
            return noticeInfos.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(NoticeAttentionActivity.this, R.layout.notice_attention_recycleview_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {
                holder.iv_user_icon.setUserIconImage(noticeInfos.get(position).getActionUserInfo().getLogo(),noticeInfos.get(position).getActionUserInfo().getRole());
                holder.tv_name.setText(noticeInfos.get(position).getActionUserInfo().getNickName());
                holder.tv_time.setText(Utils.formatIntervalTime(noticeInfos.get(position).getAddDatetime()));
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
            }catch (Exception e){
                // incomplete notice data leaves the item blank
                e.printStackTrace();
                // Clears every field and listener so a recycled holder does not keep data or
                // clicks from the row it showed before.
                holder.iv_user_icon.setUserIconImage("", "");
                holder.tv_name.setText("");
                holder.tv_time.setText("");
                holder.iv_user_icon.setOnClickListener(null);
                holder.layout.setOnClickListener(null);
            }

        }

        /**
         * Caches the item's views once per inflated row so binding does not look them up again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public UserIconImageView iv_user_icon;
            public TextView tv_name, tv_time;
            public LinearLayout layout;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_user_icon = (UserIconImageView) itemView.findViewById(R.id.notice_attention_item_usericon);
                tv_name = (TextView) itemView.findViewById(R.id.notice_attention_item_username);
                tv_time = (TextView) itemView.findViewById(R.id.notice_attention_item_time);
                layout=(LinearLayout)itemView.findViewById(R.id.notice_attention_item_layout);

            }
        }

    }


    /**
     * Each construction replaces the shared executor and request objects, so every run sends a
     * newly built request.
     */
    private class GetNoticeListTask extends AsyncTask {
        public GetNoticeListTask() {
            noticeExecutor = new NoticeExecutor("http://api.example/");
            noticeListRequest=new NoticeListRequest();
        }
        @Override
        protected Object doInBackground(Object[] params) {
            noticeListResponse = null;
            noticeListRequest.setUserId(Utils.getUserId(NoticeAttentionActivity.this));
            noticeListRequest.setNoticeType("follow");
            noticeListRequest.setCurrent(currentPage);
            noticeListRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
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
                    if (currentPage == 1) {
                        msg = Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = pb.getDataList();
                        handler.sendMessage(msg);
                    } else if (currentPage > pb.getLast()) {
                        msg = Message.obtain();
                        msg.what = NO_MORE;
                        handler.sendMessage(msg);
                    } else {
                        // Appends here, on the main thread, before the message is sent, so the
                        // list size already includes the new rows when the handler notifies the
                        // adapter.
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
}

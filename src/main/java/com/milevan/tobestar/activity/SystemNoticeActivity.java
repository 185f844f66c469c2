/*
 * Shows the signed-in user's notices in a pull-to-refresh list that loads further pages as the
 * user scrolls. A background task fetches the page given by currentPage and hands the result to a
 * handler through Messages with SUCCESS, FAIL, LOAD_MORE or NO_MORE codes. The handler updates the
 * list, the adapter and the paging flags on the main thread. The task, the handler and the scroll
 * listener share isLoading, isNomore and currentPage, and these flags decide when another request
 * may start. A refresh resets paging and starts again from page 1.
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
import com.milevan.tobestar.api.model.entity.UserNoticeInfo;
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
 * The activity is its own refresh listener and its own click listener for the back button.
 */
public class SystemNoticeActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener
{
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView recyclerView;
    private BackImageButton backBt;
    private Intent toUserSpaceIntent;

    private NoticeExecutor noticeExecutor;
    private NoticeListRequest noticeListRequest;
    private NoticeListResponse noticeListResponse;
    private PaginationBean<UserNoticeInfo> pb;
    /**
     * Set when a request starts and cleared by the handler, so that scrolling does not start
     * overlapping page loads.
     */
    private boolean isLoading;
    private boolean isNomore;// 是否已经加载所有数据
    /**
     * Always the next page to request: the handler raises it after each page is shown, and refresh
     * resets it to 1.
     */
    private int currentPage = 1;// 默认当前页为第一页
    private int lastPage = 1;// 默认总页数为1页
    private MyAdapter adapter;
    private Message msg;
    /**
     * The list the adapter reads; the first page replaces it and each later page is appended to
     * it.
     */
    private List<UserNoticeInfo> userNoticeInfos;
    private LinearLayout ll_loading;
    private GetNoticeListTask getNoticeListTask;

    /**
     * Message codes shared by the task's completion step, refresh and the handler.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int LOAD_MORE = 3;
    private static final int NO_MORE = 4;
    private static final int REFRESH = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notice);

        setupView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    /**
     * 设置界面
     */
    public void setupView()
    {
        backBt = (BackImageButton) findViewById(R.id.notice_back_ibtn);
        backBt.setOnClickListener(this);

        // 声明 SwipeRefreshLayout
        this.mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        // 设置监听
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(this);

        // 声明 RecyclerView,并设置布局
        recyclerView = (RecyclerView) findViewById(R.id.lv_pager_rankings);

        // Kept final so the scroll listener can ask it for the last visible position and the item
        // count.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Loads the first page straight away, with currentPage still 1.
        requestData();

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Starts a load when scrolling downward reaches one of the last two rows; with 20
                // items, reaching position 18 triggers it.
                if (lastVisibleItem >= layoutManager.getItemCount() - 2 && dy > 0)
                {
                    if (!isLoading && !isNomore)
                    {
                        requestData();
                    }
                }
            }
        });
    }

    private void requestData()
    {
        // The flag is set before the task starts so the scroll listener cannot queue a second
        // request in the meantime.
        isLoading = true;
        getNoticeListTask = new GetNoticeListTask();
        getNoticeListTask.execute();
    }

    /**
     * 列表点击跳转
     *
     * @param userSimpleInfo
     */
    private void toUserSpace(UserSimpleInfo userSimpleInfo)
    {
        // Opens the profile of the user who caused the notice, passing that user's info as the
        // "userSimpleInfo" extra.
        toUserSpaceIntent = new Intent();
        toUserSpaceIntent.setClass(this, UserSpaceActivity.class);
        toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
        startActivity(toUserSpaceIntent);
    }

    /**
     * 刷新数据
     */

    @Override
    public void onRefresh()
    {
        refresh();
    }

    /** 刷新页面*/
    public void refresh()
    {
        // cancel(false) lets a running fetch finish but stops its onPostExecute, so a stale page
        // cannot overwrite the refreshed list.
        getNoticeListTask.cancel(false);
        isNomore = false;
        msg = Message.obtain();
        msg.what = REFRESH;
        currentPage = 1;
        lastPage = 1;
        // The reload happens in the handler's REFRESH case, after the paging state has been reset.
        handler.sendMessage(msg);
    }

    /**
     * 设置适配器
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>
    {

        @Override
        public int getItemCount()
        {

            // The count is the size of the shared list, which the SUCCESS case sets before it
            // creates the adapter.
            return userNoticeInfos.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
        {
            View view = View.inflate(SystemNoticeActivity.this, R.layout.appreciate_gift_item_recycle_listview, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i)
        {
            viewHolder.tv_time.setText(Utils.formatIntervalTime(userNoticeInfos.get(i).getAddDatetime()));

            // A notice without usable actor information shows a blank icon and name instead of
            // stopping the bind.
            try
            {
                viewHolder.iv_user_icon.setUserIconImage(userNoticeInfos.get(i).getActionUserInfo().getLogo(), userNoticeInfos.get(i)
                        .getActionUserInfo().getRole());
                viewHolder.tv_name.setText(userNoticeInfos.get(i).getActionUserInfo().getNickName());
            }
            catch (Exception e)
            {
                viewHolder.iv_user_icon.setUserIconImage("", "");
                viewHolder.tv_name.setText("");
            }

            // The text is built from the notice type: gift, deletion and report notices include
            // the work's name, while "system" and "reminded" notices show their content as it is.
            if (userNoticeInfos.get(i).getNoticeType().equals("themeGift"))
            {
                viewHolder.tv_context.setText("在作品" + userNoticeInfos.get(i).getThemeSimpleInfo().getThemeName()
                        + userNoticeInfos.get(i).getContent() + "你～");
            }
            else if (userNoticeInfos.get(i).getNoticeType().equals("themeDelete"))
            {
                viewHolder.tv_context.setText("你在" + userNoticeInfos.get(i).getThemeSimpleInfo().getThemeName() + "的视频段被创建者"
                        + userNoticeInfos.get(i).getActionUserInfo().getNickName() + "以" + userNoticeInfos.get(i).getContent()
                        + "为由，申请删除，已被管理员处理。");
            }
            else if (userNoticeInfos.get(i).getNoticeType().equals("themeTip"))
            {
                viewHolder.tv_context.setText("你参与的" + userNoticeInfos.get(i).getThemeSimpleInfo().getThemeName() + "被多人举报，已被管理员处理。");
            }
            else if (userNoticeInfos.get(i).getNoticeType().equals("stateTip"))
            {
                viewHolder.tv_context.setText("你参与的" + userNoticeInfos.get(i).getThemeSimpleInfo().getThemeName() + "被多人举报，已被管理员处理。");
            }
            else if (userNoticeInfos.get(i).getNoticeType().equals("system") || userNoticeInfos.get(i).getNoticeType().equals("reminded"))
            {
                viewHolder.tv_context.setText(userNoticeInfos.get(i).getContent());
            }

            // The position i is captured here, so a click opens the actor of the notice bound to
            // this row.
            viewHolder.iv_user_icon.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    toUserSpace(userNoticeInfos.get(i).getActionUserInfo());
                }
            });
        }

        /**
         * Holds the row's four views so each bind skips the lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder
        {

            public TextView tv_name;
            public TextView tv_context;
            public TextView tv_time;
            public UserIconImageView iv_user_icon;

            public ViewHolder(View itemView)
            {
                super(itemView);
                iv_user_icon = (UserIconImageView) itemView.findViewById(R.id.appreciate_gift_user_icon);
                tv_name = (TextView) itemView.findViewById(R.id.appreciate_gift_user_name_text);
                tv_time = (TextView) itemView.findViewById(R.id.appreciate_gift_time_text);
                tv_context = (TextView) itemView.findViewById(R.id.appreciate_gift_review_content_text);

            }
        }

    }

    private class GetNoticeListTask extends AsyncTask
    {

        public GetNoticeListTask()
        {
            // Each new task replaces the shared executor and request, so each fetch starts from a
            // new request.
            noticeExecutor = new NoticeExecutor("http://service-api.example/");
            noticeListRequest = new NoticeListRequest();
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            noticeListRequest.setUserId(Utils.getUserId(SystemNoticeActivity.this));
            noticeListRequest.setCurrent(currentPage);
            noticeListRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
            // Cleared before the call, so a failed fetch leaves null and not the previous page's
            // response.
            noticeListResponse = null;
            try
            {
                noticeListResponse = noticeExecutor.list(noticeListRequest);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);
            if (noticeListResponse != null)
            {
                if (noticeListResponse.getMeta().getCode() == 0)
                {
                    pb = (PaginationBean) noticeListResponse.getData();
                    // Page 1 goes to SUCCESS, which replaces the whole list, whether it came from
                    // the first load or from a refresh.
                    if (currentPage == 1)
                    {
                        msg = Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = pb.getDataList();
                        handler.sendMessage(msg);

                    }
                    else
                    {

                        // A page beyond the server's last page means the end has been reached; for
                        // example, with last = 3, requesting page 4 gives NO_MORE.
                        if (currentPage > pb.getLast())
                        {
                            msg = Message.obtain();
                            msg.what = NO_MORE;
                            handler.sendMessage(msg);

                        }
                        else
                        {
                            // The list grows here, before the handler runs, so LOAD_MORE only has
                            // to announce the inserted range.
                            userNoticeInfos.addAll(pb.getDataList());
                            msg = Message.obtain();
                            msg.what = LOAD_MORE;
                            msg.arg1 = pb.getDataList().size();
                            handler.sendMessage(msg);

                        }
                    }

                }
                else
                {
                    msg = Message.obtain();
                    msg.what = FAIL;
                    handler.sendMessage(msg);
                }

            }
            else
            {
                msg = Message.obtain();
                msg.what = FAIL;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Every case except REFRESH clears isLoading, and REFRESH calls requestData, which sets it
     * again.
     */
    private Handler handler = new Handler()
    {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            case SUCCESS:
                isLoading = false;
                isNomore = false;
                // Page 1 is now shown, so the next scroll asks for page 2.
                currentPage++;
                mSwipeLayout.setRefreshing(false);
                userNoticeInfos = (List<UserNoticeInfo>) msg.obj;
                // A new adapter is created for each first page, so a refresh redraws the list from
                // scratch.
                adapter = new MyAdapter();
                recyclerView.setAdapter(adapter);
                break;

            case FAIL:
                isLoading = false;
                // currentPage is left unchanged, so the next scroll to the bottom asks for the
                // same page again.
                isNomore = false;
                Toast.makeText(SystemNoticeActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                mSwipeLayout.setRefreshing(false);
                break;

            case LOAD_MORE:
                isLoading = false;
                isNomore = false;

                currentPage++;

                // The list already holds the new rows, so they start at size minus arg1; with 20
                // old and 20 new rows, 20 rows are inserted from position 20.
                adapter.notifyItemRangeInserted(userNoticeInfos.size() - msg.arg1, msg.arg1);
                break;

            case NO_MORE:

                isLoading = false;
                // With isNomore set, the scroll listener stops loading until a refresh clears the
                // flag.
                isNomore = true;
                Toast.makeText(SystemNoticeActivity.this, "没有更多的数据啦", Toast.LENGTH_SHORT).show();
                break;

            case REFRESH:
                requestData();

                break;

            default:
                break;
            }
        };
    };

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.notice_back_ibtn:
            this.finish();
            break;
        }
    }

}

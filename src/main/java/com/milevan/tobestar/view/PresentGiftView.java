/*
 * Shows the gifts a user has received in two parts: a header grid of gift types with a received
 * count on each, and below it a paged list of single gift events naming each sender. requestData
 * starts two AsyncTasks, and their onPostExecute callbacks post Message codes to handler. handler
 * swaps in adapters, advances currentPage and sets the isLoading and isNomore flags that gate
 * further loads. The header view holding the grid is inflated once in getRootView and handed to
 * each new list adapter as its position-0 row. Pull-to-refresh cancels the paged task, resets the
 * page counter to 1 and reruns requestData through handler.
 */
package com.milevan.tobestar.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.api.executor.UserExecutor;
import com.milevan.tobestar.api.model.entity.UserGiftCountInfo;
import com.milevan.tobestar.api.model.entity.UserGiftInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.request.UserListGiftCountRequest;
import com.milevan.tobestar.api.model.request.UserListGiftsRequest;
import com.milevan.tobestar.api.model.response.UserListGiftCountResponse;
import com.milevan.tobestar.api.model.response.UserListGiftsResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.pagerview.BaseView;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.List;

public class PresentGiftView extends BaseView implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Message codes the tasks post to handler; the code only compares them, so they just need to
     * differ from each other.
     */
    private static final int FAIL = 2;
    private static final int LOAD_MORE = 3;
    private static final int NO_MORE = 4;
    private static final int REFRESH = 5;// 刷新
    private static final int SUCCESS = 1;
    private static final int SUCCESS1 = 6;

    /**
     * Set once a requested page lies past the server's last page, and cleared by refresh; while
     * true, scrolling to the bottom starts no request.
     */
    private boolean isNomore;

    /**
     * True from requestData until handler processes a result code, so repeated scroll events
     * during a fetch do not start overlapping loads.
     */
    private boolean isLoading;

    /**
     * Each post obtains a new pooled Message and stores it here before sending, so this field only
     * holds the most recent one.
     */
    private Message msg;

    private MyAdapter2 adapter2;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private MyAdapter1 adapter;
    private DisplayImageOptions options = Utils.getoptions();

    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Filled by GetGiftListTask and read by MyAdapter2 and by the grid height calculation in
     * SUCCESS1.
     */
    private List<UserGiftCountInfo> userGiftCountInfo;

    /**
     * Next page to request: it advances only after a page arrives and is reset to 1 by refresh, so
     * after page 1 loads it reads 2.
     */
    private int currentPage = 1;
    private int lastPage = 1;
    private int selectItem = -1;
    private GetGiftListTask getGiftListTask;
    private GetGivePresentListTask getGivePresentListTask;
    private UserExecutor userExecutor;
    private UserListGiftsRequest userListGiftsRequest;
    private UserListGiftsResponse userListGiftsResponse;
    private PaginationBean<UserGiftInfo> pb;
    /**
     * Replaced by the page-1 result, then grown in place by each later page before LOAD_MORE is
     * posted.
     */
    private List<UserGiftInfo> userGiftInfos;
    private Intent toUserSpaceIntent;
    /**
     * Holds recyclerView1; it is scrolled inside recyclerView2 as MyAdapter1's header row rather
     * than laid out on its own.
     */
    private View headview;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case SUCCESS:
                    isLoading = false;
                    isNomore = false;
                    // Page 1 has arrived, so the next scroll-triggered load asks for page 2.
                    currentPage++;
                    mSwipeLayout.setRefreshing(false);
                    userGiftInfos = (List<UserGiftInfo>) msg.obj;
                    // A new adapter on each page-1 result drops the old rows after a refresh; the
                    // header must be attached again because it is per-adapter state.
                    adapter = new MyAdapter1();
                    adapter.addHeadView(headview);
                    recyclerView2.setAdapter(adapter);
                    break;

                case SUCCESS1:
                    adapter2 = new MyAdapter2();
                    recyclerView1.setAdapter(adapter2);
                    // (size + 2) / 3 rounds up to whole rows of the 3-column grid: 7 gifts give 9
                    // / 3 = 3 rows, and 6 give 8 / 3 = 2.
                    setRecyclerViewHeightBasedOnChildren(recyclerView1, (userGiftCountInfo.size() + 2) / 3);
                    break;

                /**
                 * 加载更多
                 */
                case LOAD_MORE:
                    isLoading = false;
                    isNomore = false;
                    currentPage++;
                    // The new rows were already appended to userGiftInfos by the task, so only a
                    // redraw is needed here.
                    adapter.notifyDataSetChanged();
                    break;

                /**
                 * 没有更多的数据了
                 */
                case NO_MORE:
                    isLoading = false;
                    isNomore = true;
                    Toast.makeText(mContext, "没有更多的数据啦", Toast.LENGTH_SHORT).show();
                    break;

                /**
                 * 下拉刷新
                 */
                case REFRESH:
                    // Goes through requestData, so a refresh also reloads the gift counts in the
                    // header grid.
                    requestData();
                    break;

                case FAIL:
                    // FAIL can come from either task, so loading stays locked while the paged task
                    // is still running. If the paged task sent this, it has finished by the time
                    // the message is handled, and loading unlocks.
                    isLoading = getGivePresentListTask.getStatus() != AsyncTask.Status.FINISHED;
                    isNomore = false;
                    Toast.makeText(mContext, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    mSwipeLayout.setRefreshing(false);
                    break;

                default:
                    break;
            }
        }


    };

    /**
     * 根据每一项的高度动态设置    RecyclerView的高度
     *
     * @param recyclerView
     * @param num          行数
     */
    public void setRecyclerViewHeightBasedOnChildren(RecyclerView recyclerView, int num) {
        // Returns before touching layout params when no view is given.
        if (null == recyclerView) {
            return;
        }

        adapter2 = (MyAdapter2) recyclerView.getAdapter();

        android.view.ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Each grid row is 80dp, the same height MyAdapter2 gives each cell, so 3 rows make 240dp,
        // converted to pixels.
        params.height = num * DisplayUtil.dip2px(mContext, 80);
        recyclerView.setLayoutParams(params);
    }


    public PresentGiftView(Context mContext) {
        super(mContext);
    }

    /**
     * 滑动到顶部
     */
    public void ScrollToTop() {
        // Position 0 is the header row, so this also brings the gift grid back into view.
        this.recyclerView2.scrollToPosition(0);
    }

    @Override
    public View getRootView() {
        // The header must exist before any MyAdapter1 is built, because SUCCESS attaches it when
        // the first page arrives.
        headview = View.inflate(mContext, R.layout.pager_giftview_head, null);
        recyclerView1 = (RecyclerView) headview.findViewById(R.id.lv_pager_rankings1);
        rootView = View.inflate(mContext, R.layout.pager_present_gift, null);
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_ly1);
        mSwipeLayout.setColorSchemeResources(
                android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(this);

        // Three columns, matching the divide-by-3 row count used to size this grid.
        final GridLayoutManager layoutManager1 = new GridLayoutManager(mContext, 3);
        recyclerView1.setLayoutManager(layoutManager1);

        recyclerView2 = (RecyclerView) rootView.findViewById(R.id.lv_pager_rankings2);
        final LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
        recyclerView2.setLayoutManager(layoutManager2);

        // Starts the first load while the view is still being built; the results arrive later
        // through handler.
        requestData();

        /**
         * 上滑加载更多
         */
        recyclerView2.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastItemPosition = layoutManager1.findLastVisibleItemPosition();
                // dy > 0 代表上滑
                boolean b = lastItemPosition == layoutManager1.getItemCount() - 1 && dy > 0;
                if (b) {
                    if (!isLoading && !isNomore) {
                        requestData();
                    }
                }
            }
        });

        recyclerView2.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastItemPosition = layoutManager2.findLastVisibleItemPosition();
                // dy > 0 代表上滑
                boolean b = lastItemPosition == layoutManager2.getItemCount() - 1 && dy > 0;
                if (b) {
                    // The flags stop a second request while one is in flight, and stop any request
                    // after the last page.
                    if (!isLoading && !isNomore) {
                        requestData();
                    }
                }
            }
        });


        return rootView;
    }

    private void requestData() {
        // Set before the tasks start so that scroll callbacks during the fetch are ignored.
        isLoading = true; // 正在加载
        getGiftListTask = new GetGiftListTask();
        // Both tasks run on every call, so each page load also fetches the gift counts again.
        getGiftListTask.execute();

        getGivePresentListTask = new GetGivePresentListTask();
        getGivePresentListTask.execute();
    }

    public class MyAdapter2 extends RecyclerView.Adapter<MyAdapter2.ViewHolder2> {

        @Override
        public int getItemCount() {
            // This adapter is only created after SUCCESS1 has filled userGiftCountInfo.
            return userGiftCountInfo.size();
        }

        @Override
        public ViewHolder2 onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = View.inflate(mContext, R.layout.present_gift_item_recycle_grid, null);
            return new ViewHolder2(inflate);
        }

        @Override
        public void onBindViewHolder(ViewHolder2 viewHolder, final int i) {
            ImageLoader.getInstance().displayImage(userGiftCountInfo.get(i).getGiftInfo().getGiftPicture(), viewHolder.iv_gift_icon, options);
            // The fixed 80dp cell height is what setRecyclerViewHeightBasedOnChildren multiplies
            // by the row count.
            viewHolder.item_layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 80)));
            viewHolder.tv_name.setText(userGiftCountInfo.get(i).getGiftInfo().getGiftName());

            viewHolder.msgBadgeView.setBadgePosition(2);
            viewHolder.msgBadgeView.setBadgeMargin(0, 0);
            viewHolder.msgBadgeView.setTextSize(10);

            // Gifts received zero times show no badge; any other count is shown as text on the
            // icon.
            if (userGiftCountInfo.get(i).getCount() != 0) {
                viewHolder.msgBadgeView.setText(userGiftCountInfo.get(i).getCount() + "");
                viewHolder.msgBadgeView.show();
            } else {
                viewHolder.msgBadgeView.hide();
            }

        }

        public class ViewHolder2 extends RecyclerView.ViewHolder {
            public ImageView iv_gift_icon;
            public TextView tv_name;
            BadgeView msgBadgeView;
            public LinearLayout item_layout;

            public ViewHolder2(View itemView) {
                super(itemView);
                item_layout = (LinearLayout) itemView.findViewById(R.id.present_gift_item_grid_layout);
                iv_gift_icon = (ImageView) itemView.findViewById(R.id.present_gift_user_icon);
                tv_name = (TextView) itemView.findViewById(R.id.present_gift_user_name_text);

                // The badge is built around the gift icon, so show and hide act on that icon's
                // corner.
                msgBadgeView = new BadgeView(mContext, iv_gift_icon);
            }
        }

    }

    public class MyAdapter1 extends RecyclerView.Adapter<MyAdapter1.ViewHolder1> {

        /**
         * 添加一个头部
         *
         * @param view 这个参数是指头部View
         */
        public void addHeadView(View view) {
            // headViewSize becomes 1, which onBindViewHolder subtracts to turn adapter positions
            // into list indexes.
            headView = view;
            headViewSize = 1;
            isAddHead = true;
        }

        /**
         * 判断是否还存在头部
         *
         * @param position
         * @return
         */
        public boolean isHeader(int position) {
            // Only position 0 can be the header, and only once addHeadView has run.
            return position == 0 && isAddHead;
        }

        /**
         * 头部View
         */
        private View headView;
        /**
         * Item Type : 头部View的Type
         */
        private int ITEM_VIEW_TYPE_HEADER = 0;
        /**
         * Item Type : 正常的Type
         */
        private int ITEM_VIEW_TYPE_ITEM = 1;
        /**
         * 头部数量
         */
        private int headViewSize = 0;
        /**
         * 是否添加了头部
         */
        private boolean isAddHead = false;

        public MyAdapter1() {
        }

        @Override
        public int getItemViewType(int position) {
            return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            // One slot is always counted for the header, so before any data arrives only the
            // header row shows.
            if (userGiftInfos == null) {
                return 1;
            }
            return userGiftInfos.size() + 1;
        }

        @Override
        public com.milevan.tobestar.view.PresentGiftView.MyAdapter1.ViewHolder1 onCreateViewHolder(ViewGroup parent, int viewType) {
            //加载Item的布局
            if (viewType == ITEM_VIEW_TYPE_HEADER) {
                // The same header view object is wrapped every time a header holder is created.
                return new ViewHolder1(headView);
            } else {
                View inflate = View.inflate(mContext, R.layout.notice_gift_recycleview_item, null);
                return new ViewHolder1(inflate);
            }

        }

        @Override
        public void onBindViewHolder(ViewHolder1 viewHolder, final int position) {
            // The header holds its own grid, so there is nothing to bind for it.
            if (isHeader(position)) {
                return;
            }

            // position - headViewSize maps adapter positions to list indexes: adapter position 1
            // reads userGiftInfos[0].
            viewHolder.iv_user_icon.setUserIconImage(userGiftInfos.get(position - headViewSize).getActionUserInfo().getLogo(), userGiftInfos.get(position - headViewSize).getActionUserInfo().getRole());
            viewHolder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time to look up the sender when the icon
                    // is tapped.
                    toUserSpace(userGiftInfos.get(position - headViewSize).getActionUserInfo());
                }
            });
            viewHolder.tv_name.setText(userGiftInfos.get(position - headViewSize).getActionUserInfo().getNickName());
            viewHolder.tv_time.setText(Utils.formatIntervalTime(userGiftInfos.get(position - headViewSize).getAddDatetime()));
            viewHolder.tv_context.setText(userGiftInfos.get(position - headViewSize).getGiftInfo().getGiftDesc() + "你～");

        }

        public class ViewHolder1 extends RecyclerView.ViewHolder {

            public UserIconImageView iv_user_icon;
            public TextView tv_name, tv_time, tv_context;

            public ViewHolder1(final View itemView) {
                super(itemView);
                // For the header view these lookups find nothing and the fields stay null, which
                // is harmless because header holders are never bound; any exception here is
                // ignored.
                try {
                    iv_user_icon = (UserIconImageView) itemView.findViewById(R.id.notice_gift_item_usericon);
                    tv_name = (TextView) itemView.findViewById(R.id.notice_gift_item_username);
                    tv_time = (TextView) itemView.findViewById(R.id.notice_gift_item_time);
                    tv_context = (TextView) itemView.findViewById(R.id.notice_gift_item_content);
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Loads pages of received gifts. Its constructor replaces the outer userExecutor and
     * userListGiftsRequest fields each time a task is created.
     */
    private class GetGivePresentListTask extends AsyncTask {
        public GetGivePresentListTask() {
            userExecutor = new UserExecutor("http://api.giftapp.example/");
            userListGiftsRequest = new UserListGiftsRequest();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            userListGiftsRequest.setUserId(Utils.getUserId(mContext));
            // currentPage is read when the background work runs, which is after refresh or a
            // handled result has set it.
            userListGiftsRequest.setCurrent(currentPage);
            userListGiftsRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
            try {
                userListGiftsResponse = userExecutor.listGifts(userListGiftsRequest);
            } catch (Exception e) {
                // A null response is how onPostExecute knows the call threw, and it then posts
                // FAIL.
                userListGiftsResponse = null;
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (userListGiftsResponse != null) {
                // A non-zero meta code marks a failed call, even when a response arrived.
                if (userListGiftsResponse.getMeta().getCode() != 0) {
                    msg = android.os.Message.obtain();
                    msg.what = FAIL;
                    handler.sendMessage(msg);
                    return;
                } else {
                    pb = userListGiftsResponse.getData();
                    // Page 1 always goes out through SUCCESS, which replaces the list and builds a
                    // new adapter.
                    if (currentPage == 1) {
                        msg = android.os.Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = pb.getDataList();
                        handler.sendMessage(msg);
                    } else if (currentPage > pb.getLast()) {
                        msg = android.os.Message.obtain();
                        msg.what = NO_MORE;
                        handler.sendMessage(msg);
                        return;
                    } else {
                        // The rows are appended here, before LOAD_MORE reaches handler; that case
                        // only redraws.
                        userGiftInfos.addAll(pb.getDataList());
                        msg = android.os.Message.obtain();
                        msg.what = LOAD_MORE;
                        handler.sendMessage(msg);
                    }
                }


            } else {
                msg = android.os.Message.obtain();
                msg.what = FAIL;
                handler.sendMessage(msg);
            }

        }
    }

    /**
     * Loads the count of each gift type for the header grid, keeping its executor, request and
     * response in its own fields instead of the outer ones.
     */
    private class GetGiftListTask extends AsyncTask {
        private UserListGiftCountResponse userListGiftCountResponse;
        private UserExecutor userExecutor;
        private UserListGiftCountRequest userListGiftCountRequest;

        public GetGiftListTask() {
            userExecutor = new UserExecutor("http://api.giftapp.example/");
            userListGiftCountRequest = new UserListGiftCountRequest();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            userListGiftCountRequest.setUserId(Utils.getUserId(mContext));
            try {
                // When the call throws, the response field stays null and onPostExecute posts
                // FAIL.
                userListGiftCountResponse = userExecutor.listGiftCount(userListGiftCountRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (userListGiftCountResponse != null) {
                if (userListGiftCountResponse.getMeta().getCode() != 0) {
                    msg = android.os.Message.obtain();
                    msg.what = FAIL;
                    handler.sendMessage(msg);
                } else {
                    // The stored list is what MyAdapter2 reads once SUCCESS1 installs it.
                    userGiftCountInfo = userListGiftCountResponse.getData();
                    msg = android.os.Message.obtain();
                    msg.what = SUCCESS1;
                    handler.sendMessage(msg);
                }

            } else {
                msg = android.os.Message.obtain();
                msg.what = FAIL;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 启动到用户空间
     */
    private void toUserSpace(UserSimpleInfo userSimpleInfo) {
        toUserSpaceIntent = new Intent();
        toUserSpaceIntent.setClass(mContext, UserSpaceActivity.class);
        // The sender's info travels to UserSpaceActivity as an extra under the key
        // "userSimpleInfo".
        toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
        mContext.startActivity(toUserSpaceIntent);
    }

    @Override
    public void initView() {


    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes through the same path as a direct call to refresh.
        refresh();
    }

    public void refresh() {
        isNomore = false;
        if (getGivePresentListTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a late result
            // for an old page never reaches handler.
            getGivePresentListTask.cancel(true);
        }
        msg = android.os.Message.obtain();
        msg.what = REFRESH;
        // Reset before REFRESH is handled, so the requestData it triggers asks for page 1 and
        // takes the SUCCESS path.
        currentPage = 1;
        lastPage = 1;
        // The reload runs from handler instead of a direct requestData call.
        handler.sendMessage(msg);
    }


}

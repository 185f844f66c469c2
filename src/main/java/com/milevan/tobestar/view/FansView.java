/*
 * Shows one author's followers in a RecyclerView with pull-to-refresh and paging when the user
 * scrolls to the end. Background AsyncTasks fetch a page of followers, ask the server which of
 * those users the logged-in user follows, and follow or unfollow one user. Their results reach the
 * main thread as Messages on one Handler, which updates the paging flags, the row list and the
 * adapter. The page counter, the row list and the follow-state list are shared by all of these and
 * are matched by row position. A first-page result replaces the list and adapter and a later page
 * is appended; either one is followed by a fresh follow-state check for every row.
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

import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.LoginActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;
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
import com.milevan.tobestar.pagerview.BaseView;
import com.milevan.tobestar.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FansView extends BaseView implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Most recent list fetch; refresh cancels it and the FAIL branch checks whether it is still
     * running.
     */
    private GetFansListTask getFansListTask;

    /**
     * Rows shown by the adapter; a first-page result replaces the list and later pages are
     * appended to it.
     */
    private List<UserInfo> userInfos;
    /**
     * Reused by every task and by refresh to build the next Handler message.
     */
    private Message msg;
    /**
     * Message kinds handled by the Handler below.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int LOAD_MORE = 3;
    private static final int NO_MORE = 4;
    private static final int REFRESH = 5;
    private static final int CHECKSUCCESS = 6;

    /**
     * isLoading blocks further scroll-triggered fetches while one is in flight; isNomore stops
     * them after the server reports a page past its last.
     */
    private boolean isLoading;
    private boolean isNomore;

    private CirCleExecutor cirCleExecutor;
    private CircleListFansRequest circleListFansRequest;
    private CircleListFansResponse circleListFansResponse;
    private PaginationBean<UserInfo> pb;
    /**
     * Next page to request, starting at 1; it is raised only after a page has arrived.
     */
    private int currentPage = 1;
    private int lastPage = 1;

    private MyAdapter adapter;
    private RecyclerView recyclerView;
    private int authorId;

    private Intent toUserSpaceIntent;

    private CheckFollowListTask checkFollowListTask;
    /**
     * User ids sent in the follow check, one per row in row order.
     */
    private List<Integer> checkfollowids = new ArrayList<>();

    private UnFollowUserTask unFollowUserTask;
    private FollowUserTask followUserTask;
    private CircleFollowRequest circleFollowRequest;
    private CircleUnFollowRequest circleUnFollowRequest;
    /**
     * Reply of the latest follow or unfollow task; each of those tasks clears it in its
     * constructor, so a failed call leaves it null.
     */
    private CommonResponse commonResponse;
    /**
     * Follow flags from the server, read by row position: flag 0 shows "+" and a click follows,
     * any other value shows "-" and a click unfollows.
     */
    private List<CheckFollowInfo> checkFollowresult;

    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Created on the thread that builds the view, and all list and adapter changes happen here, so
     * the tasks only post their results instead of touching the UI from the background.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    isLoading = false;
                    isNomore = false;
                    // Page 1 has arrived, so the next scroll-triggered fetch asks for page 2.
                    currentPage++;
                    mSwipeLayout.setRefreshing(false);
                    userInfos = (List<UserInfo>) msg.obj;
                    // A first page replaces the rows and gets a new adapter, and a follow check
                    // then runs for those rows.
                    adapter = new MyAdapter();
                    recyclerView.setAdapter(adapter);
                    checkFollowListTask = new CheckFollowListTask();
                    checkFollowListTask.execute();
                    break;
                case FAIL:
                    // isLoading stays true only while a list fetch is still running, so a failure
                    // posted by a check or follow task does not release paging early.
                    isLoading = getFansListTask != null && getFansListTask.getStatus() != AsyncTask.Status.FINISHED;
                    isNomore = false;
                    Toast.makeText(mContext, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    mSwipeLayout.setRefreshing(false);
                    break;
                case LOAD_MORE:
                    isLoading = false;
                    isNomore = false;
                    currentPage++;
                    // The new page was already appended in GetFansListTask. The count is the
                    // number of rows appended there.
                    adapter.notifyItemRangeInserted(userInfos.size() - msg.arg1, msg.arg1);
                    // The new rows have no follow flags yet, so the follow state of the whole list
                    // is checked again.
                    checkFollowListTask = new CheckFollowListTask();
                    checkFollowListTask.execute();
                    break;
                case NO_MORE:
                    isLoading = false;
                    // The scroll listener requests no more pages until refresh clears this flag.
                    isNomore = true;
                    Toast.makeText(mContext, "没有更多数据啦", Toast.LENGTH_SHORT).show();
                    break;
                case REFRESH:
                    // refresh has already reset the page to 1, so this fetch goes through the
                    // first-page path and replaces the list.
                    requestData();
                    break;
                case CHECKSUCCESS:
                    checkFollowresult = (List<CheckFollowInfo>) msg.obj;
                    // Rebinds every row so the follow buttons pick up the new flags.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    public FansView(Context context, int authorId) {
        super(context);
        this.authorId = authorId;
    }

    /**
     * Needs getRootView to have run first, since that is where the list is created.
     */
    public void ScrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void initView() {

    }

    /**
     * Inflates the layout, wires pull-to-refresh and the list, and starts the first page fetch
     * before the root is returned.
     */
    @Override
    public View getRootView() {
        rootView = View.inflate(mContext, R.layout.pager_rankings,
                null);
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_pager_rankings);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        requestData();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires only while scrolling down with the last row visible; the flags prevent a
                // second fetch while one is running or after the end has been reached.
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1 && dy > 0) {
                    if (!isLoading && !isNomore) {
                        requestData();
                    }
                }
            }
        });
        return rootView;
    }

    private void requestData() {
        // Set before the task starts so scroll events that arrive in the meantime do not start
        // another fetch.
        isLoading = true;
        getFansListTask = new GetFansListTask();
        getFansListTask.execute();
    }

    private void toUserSpace(UserSimpleInfo userSimpleInfo) {
        toUserSpaceIntent = new Intent();
        toUserSpaceIntent.setClass(mContext, UserSpaceActivity.class);
        // Hands the tapped user's summary to the space screen under the extra key
        // "userSimpleInfo".
        toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
        mContext.startActivity(toUserSpaceIntent);
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            // Zero until the first page arrives.
            if (userInfos != null) {
                return userInfos.size();
            }
            return 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
            View view = View.inflate(mContext, R.layout.attention_fans_item_recycle_listview, null);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        /**
         * position is captured when the row is bound, and the click handlers use that same index
         * into userInfos and checkFollowresult.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {
                holder.iv_user_icon.setUserIconImage(userInfos.get(position).getUserSimpleInfo().getLogo(), userInfos.get(position).getUserSimpleInfo().getRole());
                holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toUserSpace(userInfos.get(position).getUserSimpleInfo());
                    }
                });
                holder.tv_name.setText(userInfos.get(position).getUserSimpleInfo().getNickName());
                holder.tv_price.setText(Utils.IntToStringPrice(userInfos.get(position).getUserCountInfo().getSocialStatusVal()));
                holder.tv_works.setText(userInfos.get(position).getUserCountInfo().getVedioCount() + "");
                // The button stays hidden until a follow result exists for this row, for example
                // while the check for newly appended rows is still running.
                if (checkFollowresult == null || position >= checkFollowresult.size() || checkFollowresult.get(position) == null) {
                    holder.tv_change.setVisibility(View.INVISIBLE);
                } else {
                    if (checkFollowresult.get(position).getFlag() == 0) {
                        holder.tv_change.setText("+");
                    } else {
                        holder.tv_change.setText("-");
                    }
                    holder.tv_change.setVisibility(View.VISIBLE);
                }
                holder.tv_change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-out users are sent to login instead of triggering a follow call.
                        if (Utils.getIsLogin(mContext)) {
                            // A click does nothing while this row has no follow result.
                            if (checkFollowresult == null || position >= checkFollowresult.size() || checkFollowresult.get(position) == null) {

                            } else {
                                if (checkFollowresult.get(position).getFlag() == 0) {
                                    followUserTask = new FollowUserTask(position, userInfos.get(position).getUserSimpleInfo().getUserId());
                                    followUserTask.execute();
                                } else {
                                    unFollowUserTask = new UnFollowUserTask(position, userInfos.get(position).getUserSimpleInfo().getUserId());
                                    unFollowUserTask.execute();
                                }
                            }
                        } else {
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                holder.iv_user_icon.setOnClickListener(null);
                holder.tv_price.setText("");
                holder.tv_works.setText("");
                holder.tv_change.setOnClickListener(null);
                holder.tv_change.setVisibility(View.INVISIBLE);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public UserIconImageView iv_user_icon;
            public TextView tv_name;
            public TextView tv_price;
            public TextView tv_works;
            public TextView tv_change;

            public ViewHolder(View view) {
                super(view);
                iv_user_icon = (UserIconImageView) view.findViewById(R.id.attention_fans_user_icon);
                tv_name = (TextView) view.findViewById(R.id.attention_fans_user_name_text);
                tv_price = (TextView) view.findViewById(R.id.attention_fans_user_price_text);
                tv_works = (TextView) view.findViewById(R.id.attention_fans_user_works_text);
                tv_change = (TextView) view.findViewById(R.id.attention_fans_change_tv);
            }
        }
    }

    /**
     * Fetches page currentPage of the author's followers and turns the reply into a SUCCESS,
     * LOAD_MORE, NO_MORE or FAIL message.
     */
    private class GetFansListTask extends AsyncTask {

        /**
         * Runs on the calling thread and resets the shared request and response, so a call that
         * throws ends with a null response and a FAIL.
         */
        public GetFansListTask() {
            cirCleExecutor = new CirCleExecutor("http://api.example/");
            circleListFansRequest = new CircleListFansRequest();
            circleListFansResponse = null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            circleListFansRequest.setUserId(authorId);
            // currentPage is read when the task runs, after any reset by refresh.
            circleListFansRequest.setCurrent(currentPage);
            circleListFansRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
            try {
                circleListFansResponse = cirCleExecutor.listFans(circleListFansRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (circleListFansResponse != null) {
                if (circleListFansResponse.getMeta().getCode() != 0) {
                    msg = Message.obtain();
                    msg.what = FAIL;
                    handler.sendMessage(msg);
                } else {
                    pb = circleListFansResponse.getData();
                    // A page-1 reply goes to SUCCESS and replaces the list; a later page beyond
                    // the server's last page goes to NO_MORE and is dropped.
                    if (currentPage == 1) {
                        msg = Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = pb.getDataList();
                        handler.sendMessage(msg);
                    } else {
                        if (currentPage > pb.getLast()) {
                            msg = Message.obtain();
                            msg.what = NO_MORE;
                            handler.sendMessage(msg);
                        } else {
                            // Appended here on the main thread before LOAD_MORE is handled; with
                            // 20 rows and a 15-row page, the list grows to 35 and rows 20 to 34
                            // are inserted.
                            userInfos.addAll(pb.getDataList());
                            msg = Message.obtain();
                            msg.what = LOAD_MORE;
                            msg.arg1 = pb.getDataList().size();
                            handler.sendMessage(msg);
                        }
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
     * Asks the server which of the listed users the logged-in user follows, and posts the
     * resulting list as CHECKSUCCESS.
     */
    private class CheckFollowListTask extends AsyncTask {
        private CircleCheckFollowResponse circleCheckFollowResponse;
        private CirCleExecutor cirCleExecutor = new CirCleExecutor("http://api.example/");
        private CircleCheckFollowRequest circleCheckFollowRequest = new CircleCheckFollowRequest();

        /**
         * Runs on the main thread from the Handler and takes one id per current row, so reply
         * positions match row positions; a row whose id cannot be read gets 0 to keep that
         * alignment.
         */
        public CheckFollowListTask() {
            checkfollowids.clear();
            for (int i = 0; i < userInfos.size(); i++) {
                try {
                    checkfollowids.add(userInfos.get(i).getUserSimpleInfo().getUserId());
                } catch (Exception e) {
                    checkfollowids.add(0);//处理userId为空的异常
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            circleCheckFollowRequest.setUserId(Utils.getUserId(mContext));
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
            if (circleCheckFollowResponse != null) {
                if (circleCheckFollowResponse.getMeta().getCode() != 0) {
                    msg = Message.obtain();
                    msg.what = FAIL;
                    handler.sendMessage(msg);
                } else {
                    msg = Message.obtain();
                    msg.what = CHECKSUCCESS;
                    msg.obj = circleCheckFollowResponse.getData();
                    handler.sendMessage(msg);
                }
            } else {
                msg = Message.obtain();
                msg.what = FAIL;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Follows one user and updates the flag at the row index it was given.
     */
    private class FollowUserTask extends AsyncTask {
        private int position;
        private int followid;

        /**
         * Reassigns the executor, request and response fields of the outer view, which
         * UnFollowUserTask also uses.
         */
        public FollowUserTask(int position, int followid) {
            cirCleExecutor = new CirCleExecutor("http://api.example/");
            circleFollowRequest = new CircleFollowRequest();
            commonResponse = null;
            this.position = position;
            this.followid = followid;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            circleFollowRequest.setUserId(Utils.getUserId(mContext));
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
            if (commonResponse != null) {
                // Codes 0 and 160202 both mark the row as followed and rebind it; 160201 only
                // shows the server's message; any other code changes nothing.
                if (commonResponse.getMeta().getCode() == 0) {
                    Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT)
                            .show();
                    checkFollowresult.get(position).setFlag(1);
                    adapter.notifyItemChanged(position);
                } else if (commonResponse.getMeta().getCode() == 160201) {
                    Toast.makeText(mContext, commonResponse.getMeta().getMessage(), Toast.LENGTH_SHORT)
                            .show();
                } else if (commonResponse.getMeta().getCode() == 160202) {
                    Toast.makeText(mContext, commonResponse.getMeta().getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    checkFollowresult.get(position).setFlag(1);
                    adapter.notifyItemChanged(position);
                }
            } else {
                msg = Message.obtain();
                msg.what = FAIL;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Unfollows one user and sets its row flag back to 0, in the same way as FollowUserTask.
     */
    private class UnFollowUserTask extends AsyncTask {
        private int position;
        private int followid;

        public UnFollowUserTask(int position, int followid) {
            cirCleExecutor = new CirCleExecutor("http://api.example/");
            circleUnFollowRequest = new CircleUnFollowRequest();
            commonResponse = null;
            this.position = position;
            this.followid = followid;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            circleUnFollowRequest.setUserId(Utils.getUserId(mContext));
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
            if (commonResponse != null) {
                // Codes 0 and 160301 both mark the row as unfollowed; any other nonzero code
                // changes nothing.
                if (commonResponse.getMeta().getCode() == 0) {
                    Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT)
                            .show();
                    checkFollowresult.get(position).setFlag(0);
                    adapter.notifyItemChanged(position);
                } else if (commonResponse.getMeta().getCode() == 160301) {
                    Toast.makeText(mContext, "未关注此用户", Toast.LENGTH_SHORT)
                            .show();
                    checkFollowresult.get(position).setFlag(0);
                    adapter.notifyItemChanged(position);
                }
            } else {
                msg = Message.obtain();
                msg.what = FAIL;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Pull-to-refresh gesture from the SwipeRefreshLayout.
     */
    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Restarts from page 1: it clears the end-of-list flag, cancels the running list fetch, resets
     * the page counter and posts REFRESH so the new fetch starts from the Handler.
     */
    public void refresh() {
        isNomore = false;
        if (getFansListTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a stale page
            // reply cannot be appended after the reset.
            getFansListTask.cancel(false);
        }
        msg = Message.obtain();
        msg.what = REFRESH;
        currentPage = 1;
        lastPage = 1;
        handler.sendMessage(msg);
    }
}

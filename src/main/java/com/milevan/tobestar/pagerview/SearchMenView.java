/*
 * Shows a paged list of users whose nicknames match a search keyword, with a follow toggle on each
 * row. A keyword set through contentKeywords or a swipe refresh starts SearchUserTask at page 1,
 * and scrolling near the bottom fetches the next page. Each task's onPostExecute posts a what-code
 * to the shared handler, which updates currentPage, the loading flags, userInfos and the adapter,
 * and then starts CheckFollowListTask for the whole list when the user is logged in. Follow states
 * arrive in checkFollowresult and are read by index alongside userInfos; FollowUserTask and
 * UnFollowUserTask flip single entries after a click.
 */
package com.milevan.tobestar.pagerview;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.LoginActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.api.executor.CirCleExecutor;
import com.milevan.tobestar.api.executor.UserExecutor;
import com.milevan.tobestar.api.model.entity.CheckFollowInfo;
import com.milevan.tobestar.api.model.entity.UserInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.request.CircleCheckFollowRequest;
import com.milevan.tobestar.api.model.request.CircleFollowRequest;
import com.milevan.tobestar.api.model.request.CircleUnFollowRequest;
import com.milevan.tobestar.api.model.request.UserSearchRequest;
import com.milevan.tobestar.api.model.response.CircleCheckFollowResponse;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.UserSearchResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.UserIconImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * All list state lives in fields of this view and is changed only from the handler and the tasks'
 * onPostExecute, which run on the main thread, so no locking is used.
 */
public class SearchMenView extends BaseView implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private InputMethodManager imm;
    private Intent toUserSpaceIntent;
    private List<UserInfo> userInfos;
    private MyAdapter adapter;
    /**
     * What-codes for the handler; each task's onPostExecute picks one to report its outcome.
     */
    private final int SUCCESS = 1;
    private final int FAIL = 2;
    private final int LOAD_MORE = 3;
    private final int NO_MORE = 4;
    private final int REFRESH = 5;
    private final static int CHECKSUCCESS=6;
    /**
     * Page the next search will request. The handler advances it only after a page arrives
     * (SUCCESS or LOAD_MORE), so a failed page is requested again on the next scroll; after the
     * first page it is 2.
     */
    private int currentPage = 1;
    /**
     * Together with isNomore this gates the scroll listener: isLoading blocks overlapping page
     * requests, and isNomore stops paging once the server reports no page past the current one.
     */
    private boolean isLoading;
    private boolean isNomore;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Stays false until the first search starts, so scrolling before any search never triggers
     * paging.
     */
    private Boolean issearch = false;
    /**
     * Page data from the latest successful search; its getLast value is compared with currentPage
     * to detect the end.
     */
    private PaginationBean<UserInfo> pb;
    private String keywords = "";
    /**
     * Rebuilt by each CheckFollowListTask in the same order as userInfos, so the results can be
     * matched to rows by index.
     */
    private List<Integer> checkfollowids = new ArrayList<>();
    /**
     * Follow states matched to userInfos by index: entry i is read as the state of row i, and a
     * flag of 0 means not followed.
     */
    private List<CheckFollowInfo> checkFollowresult;
    /**
     * Shared by all tasks; each send stores a fresh Message.obtain() result here before handing it
     * to the handler.
     */
    private Message msg;
    DisplayImageOptions options = Utils.getoptions();
    private CheckFollowListTask checkFollowListTask;
    /**
     * Latest search task started; SearchUserTask.onPostExecute compares itself against this to
     * drop results from replaced searches.
     */
    private SearchUserTask searchUserTask;

    public SearchMenView(Context context) {
        super(context);
    }

    /**
     * 搜索内容
     */
    public void contentKeywords(String keywords) {
        this.keywords = keywords;
        // An empty keyword is only stored: no request is made and the rows already shown stay in
        // place.
        if (!keywords.equals("")) {
            onRefresh();
        }
    }

    @Override
    public void initView() {

    }

    /**
     * Jumps straight to the first row without animation; recyclerView is null until getRootView
     * has run.
     */
    public void ScrollToTop(){
        recyclerView.scrollToPosition(0);
    }

    /**
     * Marks a load in flight and starts a new search; replacing searchUserTask makes any earlier
     * task's result be ignored when it finishes. The keyword and page are read later, in
     * doInBackground.
     */
    private void requestData() {
        isLoading = true;
        issearch = true;
        searchUserTask = new SearchUserTask();
        searchUserTask.execute();
    }

    @Override
    public View getRootView() {
        // mSwipeLayout and recyclerView are assigned only here, and onRefresh, the handler and the
        // tasks use them, so this must run before any search.
        rootView = View.inflate(mContext, R.layout.pager_rankings, null);
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_pager_rankings);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        // Fetches the next page when the user scrolls down close to the end of the list.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && issearch) {
                    // Triggers within four rows of the end: with 20 rows and row 16 as the last
                    // visible one, 16 + 4 >= 20 starts a request for currentPage.
                    if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 4 >= ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount()) {
                        if (!isLoading && !isNomore) {
                            requestData();
                        }
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onRefresh() {
        if (!keywords.equals("")) {
            // A refresh restarts paging from page 1 and clears both flags, so even a list that had
            // reached its end can load again.
            currentPage = 1;
            isLoading = false;
            isNomore = false;
            requestData();
        } else {
            // With no keyword there is nothing to search, so the spinner started by the swipe is
            // stopped here.
            mSwipeLayout.setRefreshing(false);
        }
    }

    private void toUserSpace(UserSimpleInfo userSimpleInfo) {
        toUserSpaceIntent = new Intent();
        toUserSpaceIntent.setClass(mContext, UserSpaceActivity.class);
        // The target activity receives the user under the extra key "userSimpleInfo".
        toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
        mContext.startActivity(toUserSpaceIntent);
    }

    /**
     * Reads userInfos, keywords and checkFollowresult straight from the outer fields, so a data
     * change only needs a notify call; a new instance is set on each first page.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = View.inflate(mContext, R.layout.list_searchmen_item, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position){
            try {
                holder.usericon.setUserIconImage(userInfos.get(position).getUserSimpleInfo().getLogo(), userInfos.get(position).getUserSimpleInfo().getRole());
                holder.usericon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is captured at bind time; the click uses whatever row userInfos
                        // holds at that index when tapped.
                        toUserSpace(userInfos.get(position).getUserSimpleInfo());
                    }
                });
                // A null nickname shows as empty text and skips highlighting.
                SpannableString keyword_highlight = new SpannableString(userInfos.get(position).getUserSimpleInfo().getNickName() == null ? "" : userInfos.get(position).getUserSimpleInfo().getNickName());
                // 不区分大小写高亮搜索关键字
                if (userInfos.get(position).getUserSimpleInfo().getNickName() != null && userInfos.get(position).getUserSimpleInfo().getNickName().toUpperCase().indexOf(keywords.toUpperCase()) != -1) {
                    // Both strings are upper-cased, so the match ignores case: nickname "StarMan"
                    // with keyword "man" finds "MAN" at index 4 and colours characters 4 to 7 of
                    // the original text.
                    keyword_highlight.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.reward_bg_normal)), userInfos.get(position).getUserSimpleInfo().getNickName().toUpperCase().indexOf(keywords.toUpperCase()), userInfos.get(position).getUserSimpleInfo().getNickName().toUpperCase().indexOf(keywords.toUpperCase()) + keywords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.username.setText(keyword_highlight);

                // The toggle shows only once a follow state exists for this index; before the
                // check returns, or when not logged in, it stays hidden.
                if (checkFollowresult != null && position < checkFollowresult.size() && checkFollowresult.get(position) != null) {
                    if (checkFollowresult.get(position).getFlag() == 0) {
                        holder.tv_change.setBackgroundResource(R.drawable.add_contact);
                        holder.tv_change.setText("+关注 ");
                        holder.tv_change.setTextColor(0xffd74f7d);
                    } else {
                        holder.tv_change.setBackgroundResource(R.drawable.add_already);
                        holder.tv_change.setText("已关注");
                        holder.tv_change.setTextColor(0xff727374);
                    }
                    holder.tv_change.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the row's layout the same whether or not
                    // the state has loaded.
                    holder.tv_change.setVisibility(View.INVISIBLE);
                }
                holder.tv_change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logged-out users are sent to the login screen instead; a logged-in tap
                        // with no follow state for the row does nothing.
                        if (Utils.getIsLogin(mContext)){
                            if (checkFollowresult != null && position < checkFollowresult.size() && checkFollowresult.get(position) != null) {
                                // 根据是否已关注，关注或取消关注
                                if (checkFollowresult.get(position).getFlag() == 0) {
                                    new FollowUserTask(position, userInfos.get(position).getUserSimpleInfo().getUserId()).execute();
                                } else {
                                    new UnFollowUserTask(position,userInfos.get(position).getUserSimpleInfo().getUserId()).execute();
                                }
                            }
                        }else {
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        }

                    }
                });
            }catch (Exception e){

            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            UserIconImageView usericon;
            TextView username;
            TextView tv_change;

            public ViewHolder(View itemView) {
                super(itemView);
                usericon = (UserIconImageView) itemView.findViewById(R.id.item_searchmen_user_icon);
                username = (TextView) itemView.findViewById(R.id.item_searchmen_user_name_text);
                tv_change = (TextView) itemView.findViewById(R.id.itme_searchmen_change_tv);
            }
        }

        @Override
        public int getItemCount() {
            // Zero before the first successful search, when userInfos is still null.
            return (null == userInfos) ? 0 : userInfos.size();
        }
    }

    /**
     * Built without a Looper argument, so messages are handled on the thread that created this
     * view; every list, flag and adapter change goes through here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    isLoading = false;
                    isNomore = false;
                    // After page 1 arrives the next request asks for page 2.
                    currentPage++;
                    mSwipeLayout.setRefreshing(false);
                    userInfos = (List<UserInfo>) msg.obj;
                    // A fresh adapter replaces the old one, so each new search rebinds the whole
                    // list from the top.
                    adapter = new MyAdapter();
                    recyclerView.setAdapter(adapter);
                    // 查询是否关注
                    if (Utils.getIsLogin(mContext)){
                        checkFollowListTask = new CheckFollowListTask();
                        checkFollowListTask.execute();
                    }
                    break;
                case FAIL:
                    // Also sent by the follow-check, follow and unfollow tasks when their call
                    // fails; in every case it clears both paging flags and stops the spinner.
                    isLoading = false;
                    isNomore = false;
                    Toast.makeText(mContext, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    mSwipeLayout.setRefreshing(false);
                    break;
                case LOAD_MORE:
                    isLoading = false;
                    isNomore = false;
                    // The page just shown is counted so the next scroll asks for the following
                    // one.
                    currentPage++;
                    // The new page was already appended in onPostExecute, so its rows (arg1 of
                    // them) are the last ones in userInfos and are reported as inserted.
                    adapter.notifyItemRangeInserted(userInfos.size() - msg.arg1, msg.arg1);
                    // Follow states are re-fetched for the whole list, not just the new rows, so
                    // indices keep matching userInfos.
                    if (Utils.getIsLogin(mContext)){
                        checkFollowListTask = new CheckFollowListTask();
                        checkFollowListTask.execute();
                    }
                    break;
                case NO_MORE:
                    isLoading = false;
                    // Stays true until onRefresh clears it, so further scrolls make no request.
                    isNomore = true;
                    Toast.makeText(mContext, "没有更多的数据啦", Toast.LENGTH_SHORT).show();
                    break;
                case REFRESH:
                    // Restarts at page 1 without touching isNomore.
                    currentPage = 1;
                    requestData();
                    break;
                case CHECKSUCCESS:
                    checkFollowresult = (List<CheckFollowInfo>) msg.obj;
                    // A full rebind because every row's toggle may change with the new states.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * Runs one page of the nickname search off the main thread and reports the result to the
     * handler.
     */
    private class SearchUserTask extends AsyncTask {

        private UserExecutor userExecutor = new UserExecutor("http://api.example/");
        private UserSearchRequest userSearchRequest = new UserSearchRequest();
        private UserSearchResponse userSearchResponse;

        public SearchUserTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // keywords and currentPage are read when the task runs, not when it is created.
            userSearchRequest.setNickName(keywords);
            userSearchRequest.setCurrent(currentPage);
            userSearchRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
            try {
                userSearchResponse = userExecutor.search(userSearchRequest);
            } catch (Exception e) {
                // A failed call leaves userSearchResponse null, which onPostExecute reports as
                // FAIL.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A response from a search that a newer request has replaced is dropped.
            if (this != searchUserTask) {
                return;
            }
            if (userSearchResponse != null) {
                // A non-zero meta code is treated like a network failure.
                if (userSearchResponse.getMeta().getCode() == 0) {
                    pb = userSearchResponse.getData();
                    // Page 1 replaces the list; later pages are appended.
                    if (currentPage == 1) {
                        msg = Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = pb.getDataList();
                        handler.sendMessage(msg);
                    } else {
                        // With getLast() of 3, a request for page 4 reports NO_MORE and appends
                        // nothing.
                        if (currentPage > pb.getLast()) {
                            msg = Message.obtain();
                            msg.what = NO_MORE;
                            handler.sendMessage(msg);
                        } else {
                            // Appended here on the main thread before LOAD_MORE is sent, so the
                            // handler can work out the inserted range from the new size.
                            userInfos.addAll(pb.getDataList());
                            msg = Message.obtain();
                            msg.what = LOAD_MORE;
                            msg.arg1 = pb.getDataList().size();
                            handler.sendMessage(msg);
                        }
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

    /**
     * Asks the server which users in the current list the logged-in user follows and posts the
     * per-row result as CHECKSUCCESS.
     */
    private class CheckFollowListTask extends AsyncTask {

        private CircleCheckFollowRequest circleCheckFollowRequest = new CircleCheckFollowRequest();
        private CirCleExecutor cirCleExecutor = new CirCleExecutor("http://api.example/");
        private CircleCheckFollowResponse circleCheckFollowResponse;

        public CheckFollowListTask() {

            // This runs on the thread that creates the task, so the ids reflect userInfos at that
            // moment. Starting a new list keeps ids from earlier pages from being sent twice.
            checkfollowids = new ArrayList<>();
            for (int i = 0; i < userInfos.size(); i++) {
                try {
                    checkfollowids.add(userInfos.get(i).getUserSimpleInfo().getUserId());
                }catch (Exception e){
                    // A row without a readable user id still gets an entry, 0, so later ids keep
                    // their index.
                    checkfollowids.add(0);
                }
            }
            circleCheckFollowRequest.setFollowIds(checkfollowids);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The logged-in user's id is read when the task runs.
            circleCheckFollowRequest.setUserId(Utils.getUserId(mContext));
            try {

                circleCheckFollowResponse = cirCleExecutor.checkFollow(circleCheckFollowRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (circleCheckFollowResponse != null) {
                // A non-zero code is reported as FAIL, which shows the connection toast and leaves
                // the previous follow states in place.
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
     * Follows one user; on success it updates only that row's cached state so the toggle redraws
     * without another full check.
     */
    private class FollowUserTask extends AsyncTask {

        private int position;
        private int followid;
        private CircleFollowRequest circleFollowRequest = new CircleFollowRequest();
        private CirCleExecutor cirCleExecutor = new CirCleExecutor("http://api.example/");
        private CommonResponse commonResponse;

        public FollowUserTask(int position, int followid) {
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
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (commonResponse != null) {
                if (commonResponse.getMeta().getCode() == 0) {

                    Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                    // Both bounds are checked because the list may have been replaced by a new
                    // search since the tap.
                    if (checkFollowresult != null && position < checkFollowresult.size()) {
                        checkFollowresult.get(position).setFlag(1);
                    }
                    if (position < adapter.getItemCount()) {
                        adapter.notifyItemChanged(position);
                    }
                } else if (commonResponse.getMeta().getCode() == 160202) {

                    Toast.makeText(mContext, commonResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                    if (checkFollowresult != null && position < checkFollowresult.size()) {
                        checkFollowresult.get(position).setFlag(1);
                    }
                    if (position < adapter.getItemCount()) {
                        adapter.notifyItemChanged(position);
                    }
                } else {
                    // Any other code only shows the server's message; the cached state and the
                    // toggle stay as they were.
                    Toast.makeText(mContext, commonResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // No response at all goes through FAIL, so besides the connection toast it also
                // clears the paging flags.
                msg = Message.obtain();
                msg.what = FAIL;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Mirror of FollowUserTask that unfollows and sets the row's flag back to 0 on success.
     */
    private class UnFollowUserTask extends AsyncTask {

        private int position;
        private int followid;
        private CircleUnFollowRequest circleUnFollowRequest = new CircleUnFollowRequest();
        private CirCleExecutor cirCleExecutor = new CirCleExecutor("http://api.example/");
        private CommonResponse commonResponse;

        public UnFollowUserTask(int position, int followid) {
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
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (commonResponse != null) {
                if (commonResponse.getMeta().getCode() == 0) {

                    Toast.makeText(mContext, "取消关注成功", Toast.LENGTH_SHORT).show();
                    if (checkFollowresult != null && position < checkFollowresult.size()) {
                        checkFollowresult.get(position).setFlag(0);
                    }
                    if (position < adapter.getItemCount()) {
                        adapter.notifyItemChanged(position);
                    }
                } else if (commonResponse.getMeta().getCode() == 160301) {

                    Toast.makeText(mContext, commonResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                    if (checkFollowresult != null && position < checkFollowresult.size()) {
                        checkFollowresult.get(position).setFlag(0);
                    }
                    if (position < adapter.getItemCount()) {
                        adapter.notifyItemChanged(position);
                    }
                } else {
                    // Any other code only shows the server's message; the toggle keeps its current
                    // state.
                    Toast.makeText(mContext, commonResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // As in FollowUserTask, a missing response is reported through FAIL and also
                // clears the paging flags.
                msg = Message.obtain();
                msg.what = FAIL;
                handler.sendMessage(msg);
            }
        }
    }

}

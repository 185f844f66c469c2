/*
 * A user-search screen: a keyword typed in the text field or sent with the search button starts a
 * paged search, and the results fill a single-column RecyclerView with a follow toggle for each
 * user. Background AsyncTasks call the remote executors and report back through one Handler by
 * message code. The handler updates the paging state (currentPage, isLoading, isNomore), rebuilds
 * or extends the adapter, and after each page starts a follow-status check for the whole list. The
 * follow flags are matched to userInfos by index, and the follow or unfollow tasks flip one flag
 * and redraw that row. Scrolling near the end fetches the next page, while pull-to-refresh
 * restarts from page 1.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.CirCleExecutor;
import com.milevan.tobestar.api.executor.UserExecutor;
import com.milevan.tobestar.api.model.entity.CheckFollowInfo;
import com.milevan.tobestar.api.model.entity.UserInfo;
import com.milevan.tobestar.api.model.request.CircleCheckFollowRequest;
import com.milevan.tobestar.api.model.request.CircleFollowRequest;
import com.milevan.tobestar.api.model.request.CircleUnFollowRequest;
import com.milevan.tobestar.api.model.request.UserSearchRequest;
import com.milevan.tobestar.api.model.response.CircleCheckFollowResponse;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.UserSearchResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.UserIconImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click and refresh listener, so the back button, the search button and the
 * swipe layout all route through onClick and onRefresh.
 */
public class SearchMenActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private BackImageButton cancelTv;
    private TextView title;
    private EditText keywordstext;
    private TextView search;

    private SwipeRefreshLayout searchswipe;
    private RecyclerView searchrecycler;

    private ProgressBar progressBar;

    private InputMethodManager imm;
    private MyAdapter mAdapter;
    private CheckFollowListTask checkFollowListTask;
    private SearchUserTask searchUserTask;

    /**
     * Message codes for the handler; each what value selects one branch of handleMessage, and all
     * six codes, CHECKSUCCESS included, are distinct.
     */
    private final int SUCCESS = 1;
    private final int FAIL = 2;
    private final int LOAD_MORE = 3;
    private final int NO_MORE = 4;
    private final int REFRESH = 5;

    /**
     * Next page to request; it is reset to 1 for every new search or refresh and raised by one
     * only after a page arrives, so once the first page succeeds it is 2 and the next scroll load
     * asks for page 2.
     */
    private int currentPage = 1;
    /**
     * isLoading blocks scroll-triggered loads while a search is in flight; isNomore blocks them
     * once the server reports there is no page past the last.
     */
    private boolean isLoading;
    private boolean isNomore;

    /**
     * Stays false until the first request, so scrolling before any search never starts one.
     */
    private Boolean issearch = false;
    /**
     * Trimmed keyword of the latest search; a refresh is ignored while it is empty.
     */
    private String keyworks = "";

    private PaginationBean<UserInfo> pb;
    private List<UserInfo> userInfos;
    /**
     * Follow flags from the latest check, read by row position, so entry i belongs to userInfos
     * entry i; it is null until the first check returns.
     */
    private List<CheckFollowInfo> checkFollowresult;

    private final static int CHECKSUCCESS = 6;

    /**
     * User ids sent with each follow check, in row order.
     */
    private List<Integer> checkfollowids = new ArrayList<Integer>();

    /**
     * Shared slot for the latest outgoing message; each send obtains a fresh Message into it.
     */
    private Message msg;

    DisplayImageOptions options = Utils.getoptions();

    /**
     * Runs on the main thread, so every view and list update from the background tasks happens
     * here rather than in doInBackground.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // First page: replaces the whole list and the adapter, then asks for the follow
                // flags of the new rows.
                case SUCCESS:
                    isLoading = false;
                    isNomore = false;
                    currentPage++;
                    // Stops the pull-to-refresh spinner, which is still showing when the search
                    // came from onRefresh.
                    searchswipe.setRefreshing(false);
                    userInfos = (List<UserInfo>) msg.obj;
                    mAdapter = new MyAdapter();
                    searchrecycler.setAdapter(mAdapter);
                    progressBar.setVisibility(View.INVISIBLE);
                    checkFollowListTask = new CheckFollowListTask();
                    checkFollowListTask.execute();
                    break;
                // Sent by any task whose call threw or returned a nonzero code; clearing the
                // loading flags lets the next scroll or refresh try again.
                case FAIL:
                    isLoading = false;
                    isNomore = false;
                    searchswipe.setRefreshing(false);
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(SearchMenActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    break;
                // Later page: userInfos was already extended in onPostExecute, so only the new
                // range is announced.
                case LOAD_MORE:
                    isLoading = false;
                    isNomore = false;
                    currentPage++;
                    // Inserts the rows of the page just appended, whose count arrives in arg1.
                    // With 40 rows loaded after a page of 20, rows 20 to 39 are inserted.
                    mAdapter.notifyItemRangeInserted(userInfos.size() - msg.arg1, msg.arg1);
                    progressBar.setVisibility(View.INVISIBLE);
                    // Flags are fetched again for the whole list, not only the new page, because
                    // the check request carries every loaded id.
                    checkFollowListTask = new CheckFollowListTask();
                    checkFollowListTask.execute();
                    break;
                // Scroll loading stays off until a new search or a refresh clears isNomore.
                case NO_MORE:
                    isLoading = false;
                    isNomore = true;
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(SearchMenActivity.this, "没有更多数据咯..", Toast.LENGTH_SHORT).show();
                    break;
                // Restarts from page 1 with the current keyword.
                case REFRESH:
                    currentPage = 1;
                    requestData();
                    break;
                // Redraws every row so the follow toggles appear with the right sign.
                case CHECKSUCCESS:
                    checkFollowresult = (List<CheckFollowInfo>) msg.obj;
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_wroks);
        setupView();
    }

    /**
     * Looks up views and wires listeners; the back, title and action views are found inside the
     * title bar view, whose child ids are searched only within it.
     */
    private void setupView() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        cancelTv = (BackImageButton) findViewById(R.id.searchworks_title_bar).findViewById(R.id.back);
        cancelTv.setOnClickListener(this);

        title = (TextView) findViewById(R.id.searchworks_title_bar).findViewById(R.id.title);
        title.setText("搜索用户");

        findViewById(R.id.searchworks_title_bar).findViewById(R.id.action).setVisibility(View.INVISIBLE);

        keywordstext = (EditText) findViewById(R.id.searchworks_keywords_text);
        keywordstext.setHint("请输入用户昵称关键字");
        // The keyboard's search action runs the same steps as the search button: an empty keyword
        // only shows a toast, otherwise the search restarts at page 1 and the keyboard closes.
        // Returning true consumes the action.
        keywordstext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyworks = keywordstext.getText().toString().trim();
                    if (keyworks.equals("")) {
                        Toast.makeText(SearchMenActivity.this, "关键字不能为空哦..", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    currentPage = 1;
                    requestData();
                    imm.hideSoftInputFromWindow(keywordstext.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        search = (TextView) findViewById(R.id.searchworks_search);
        search.setOnClickListener(this);

        searchswipe = (SwipeRefreshLayout) findViewById(R.id.searchworks_swipe);
        searchswipe.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        searchswipe.setOnRefreshListener(this);

        searchrecycler = (RecyclerView) findViewById(R.id.searchworks_recycler);
        // A one-column GridLayoutManager subclasses LinearLayoutManager, which the casts in
        // onScrolled depend on.
        searchrecycler.setLayoutManager(new GridLayoutManager(this, 1));
        searchrecycler.setItemAnimator(new DefaultItemAnimator());
        searchrecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger a load.
                if (dy > 0) {
                    int lastitemposition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    int totalitemcount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount();
                    // Loads ahead when the last visible row is within four of the end: with 20
                    // rows, reaching index 16 gives 16 + 4 >= 20, so the next page is requested.
                    if (lastitemposition + 4 >= totalitemcount) {
                        if (dy > 0 && issearch && !isLoading && !isNomore) {
                            requestData();
                        }
                    }
                }
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.searchworks_progressBar);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**极光统计打开*/
        JPushInterface.onResume(this);
        /**友盟统计打开*/
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**极光统计暂停*/
        JPushInterface.onPause(this);
        /**友盟统计暂停*/
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages so no queued result touches the views after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets isLoading before starting the task so scroll events cannot start a second one; storing
     * the new task in searchUserTask makes an older task's result be ignored in onPostExecute.
     */
    private void requestData() {
        isLoading = true;
        issearch = true;
        progressBar.setVisibility(View.VISIBLE);
        searchUserTask = new SearchUserTask();
        searchUserTask.execute();
    }

    @Override
    public void onRefresh() {
        if (!keyworks.equals("")) {
            currentPage = 1;
            isLoading = false;
            isNomore = false;
            requestData();
        } else {
            searchswipe.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.searchworks_search:
                keyworks = keywordstext.getText().toString().trim();
                if (keyworks.equals("")) {
                    Toast.makeText(SearchMenActivity.this, "关键字不能为空哦..", Toast.LENGTH_SHORT).show();
                    return;
                }
                currentPage = 1;
                requestData();
                imm.hideSoftInputFromWindow(keywordstext.getWindowToken(), 0);
                break;
        }
    }

    /**
     * Shows userInfos directly, so each change to that list must be followed by a notify call or a
     * new adapter, as the handler does.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(SearchMenActivity.this, R.layout.list_searchmen_item, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                // Any exception while binding is caught, so a bad row is cleared of its text,
                // button and click handlers.
                holder.usericon.setUserIconImage(userInfos.get(position).getUserSimpleInfo().getLogo(), userInfos.get(position).getUserSimpleInfo().getRole());
                holder.usericon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(SearchMenActivity.this, UserSpaceActivity.class);
                        intent.putExtra("userSimpleInfo", userInfos.get(position).getUserSimpleInfo());
                        startActivity(intent);
                    }
                });
                holder.username.setText(userInfos.get(position).getUserSimpleInfo().getNickName());
                // The toggle shows only when a flag exists for this index: flag 0 shows plus
                // (follow), any other value shows minus (unfollow), and rows without a flag hide
                // it.
                if (checkFollowresult != null && position < checkFollowresult.size() && checkFollowresult.get(position) != null) {
                    if (checkFollowresult.get(position).getFlag() == 0) {
                        holder.tv_change.setText("+");
                    } else {
                        holder.tv_change.setText("-");
                    }
                    holder.tv_change.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_change.setVisibility(View.INVISIBLE);
                }
                // The flag is read again at click time, so a toggle whose flag changed since
                // binding sends the matching request.
                holder.tv_change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (checkFollowresult != null && position < checkFollowresult.size() && checkFollowresult.get(position) != null) {
                            if (checkFollowresult.get(position).getFlag() == 0) {
                                new FollowUserTask(position, userInfos.get(position).getUserSimpleInfo().getUserId()).execute();
                            } else {
                                new UnFollowUserTask(position, userInfos.get(position).getUserSimpleInfo().getUserId()).execute();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                holder.username.setText("");
                holder.tv_change.setVisibility(View.INVISIBLE);
                holder.usericon.setOnClickListener(null);
                holder.tv_change.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            if (userInfos == null) {
                return 0;
            }
            return userInfos.size();
        }

        /**
         * Holds the icon, name and toggle views of one row, looked up once when the row is
         * inflated.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            UserIconImageView usericon;
            TextView username;
            TextView fans;
            TextView value;
            TextView tv_change;
            TextView follow;

            public ViewHolder(View itemView) {
                super(itemView);
                usericon = (UserIconImageView) itemView.findViewById(R.id.item_searchmen_user_icon);
                username = (TextView) itemView.findViewById(R.id.item_searchmen_user_name_text);
                tv_change = (TextView) itemView.findViewById(R.id.itme_searchmen_change_tv);

            }
        }
    }

    /**
     * Runs one page request with the page and keyword fixed at construction, then turns the
     * response into one handler message.
     */
    private class SearchUserTask extends AsyncTask {
        private UserExecutor userExecutor = new UserExecutor("http://api.sample-service.example/");
        private UserSearchRequest userSearchRequest = new UserSearchRequest();

        /**
         * Stays null when the call throws, which onPostExecute reports as FAIL.
         */
        private UserSearchResponse userSearchResponse;

        private int page;
        private String nickName;

        public SearchUserTask() {
            super();
            page = currentPage;
            nickName = keyworks;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // keyworks and currentPage are read when the task is created, not when it runs.
            userSearchRequest.setNickName(nickName);
            userSearchRequest.setCurrent(page);
            userSearchRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
            try {
                userSearchResponse = userExecutor.search(userSearchRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Results of a task replaced by a newer search or refresh are dropped.
            if (this != searchUserTask) {
                return;
            }
            if (userSearchResponse != null) {
                // A nonzero meta code counts as failure.
                if (userSearchResponse.getMeta().getCode() != 0) {
                    msg = Message.obtain();
                    msg.what = FAIL;
                    handler.sendMessage(msg);
                } else {
                    pb = userSearchResponse.getData();
                    // Page 1 is sent as SUCCESS even when its list is empty, which gives an empty
                    // adapter.
                    if (page == 1) {
                        msg = Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = pb.getDataList();
                        handler.sendMessage(msg);
                    } else {
                        // A requested page above pb.getLast() means the results are exhausted.
                        if (page > pb.getLast()) {
                            msg = Message.obtain();
                            msg.what = NO_MORE;
                            handler.sendMessage(msg);
                        } else {
                            // Appends on the main thread before the message is sent, so LOAD_MORE
                            // can size the inserted range from arg1.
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
     * Asks the server which of the loaded users the current user follows; the result list is
     * indexed like userInfos.
     */
    private class CheckFollowListTask extends AsyncTask {
        private CirCleExecutor cirCleExecutor = new CirCleExecutor("http://api.sample-service.example/");
        private CircleCheckFollowRequest circleCheckFollowRequest = new CircleCheckFollowRequest();

        private CircleCheckFollowResponse circleCheckFollowResponse;

        /**
         * Builds the id list on the main thread at construction, reading userInfos in row order; a
         * row whose user info throws gets id 0 so later ids keep their positions.
         */
        public CheckFollowListTask() {
            super();
            checkfollowids = new ArrayList<Integer>();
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
        protected Object doInBackground(Object[] params) {
            // The current user's id comes from Utils.getUserId.
            circleCheckFollowRequest.setUserId(Utils.getUserId(SearchMenActivity.this));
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
            // Any failure sends FAIL, which also clears the loading flags and shows the network
            // toast; the old flags then stay in place.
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
     * Follows one user for the row at position, then marks that row's flag as 1 and redraws it.
     */
    private class FollowUserTask extends AsyncTask {
        private CirCleExecutor cirCleExecutor = new CirCleExecutor("http://api.sample-service.example/");
        private CircleFollowRequest circleFollowRequest = new CircleFollowRequest();

        private CommonResponse commonResponse;

        private int followid;
        private int position;

        /**
         * Keeps the row index and the id of the user to follow; the caller reads that id from
         * userInfos at click time.
         */
        public FollowUserTask(int position, int followid) {
            this.position = position;
            this.followid = followid;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            circleFollowRequest.setUserId(Utils.getUserId(SearchMenActivity.this));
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
                // Code 0 and code 160202 both set the flag to 1 and redraw the row, the second
                // showing the server's message instead of the success toast; any other code only
                // shows the message.
                if (commonResponse.getMeta().getCode() == 0) {
                    Toast.makeText(SearchMenActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    // The size checks skip the update when a newer search has shortened the lists
                    // since the click.
                    if (checkFollowresult != null && position < checkFollowresult.size()) {
                        checkFollowresult.get(position).setFlag(1);
                    }
                    if (position < mAdapter.getItemCount()) {
                        mAdapter.notifyItemChanged(position);
                    }
                } else if (commonResponse.getMeta().getCode() == 160202) {
                    Toast.makeText(SearchMenActivity.this, commonResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                    if (checkFollowresult != null && position < checkFollowresult.size()) {
                        checkFollowresult.get(position).setFlag(1);
                    }
                    if (position < mAdapter.getItemCount()) {
                        mAdapter.notifyItemChanged(position);
                    }
                } else {
                    Toast.makeText(SearchMenActivity.this, commonResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A call that threw leaves the response null and goes through FAIL, which shows
                // the network toast.
                msg = Message.obtain();
                msg.what = FAIL;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Mirrors FollowUserTask: on code 0 or 160301 the row's flag becomes 0 and the row is redrawn,
     * so the toggle shows plus again; other codes only show the server's message.
     */
    private class UnFollowUserTask extends AsyncTask {
        private CirCleExecutor cirCleExecutor = new CirCleExecutor("http://api.sample-service.example/");
        private CircleUnFollowRequest circleUnFollowRequest = new CircleUnFollowRequest();

        private CommonResponse commonResponse;

        private int followid;
        private int position;

        public UnFollowUserTask(int position, int followid) {
            this.position = position;
            this.followid = followid;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            circleUnFollowRequest.setUserId(Utils.getUserId(SearchMenActivity.this));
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
                    Toast.makeText(SearchMenActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                    if (checkFollowresult != null && position < checkFollowresult.size()) {
                        checkFollowresult.get(position).setFlag(0);
                    }
                    if (position < mAdapter.getItemCount()) {
                        mAdapter.notifyItemChanged(position);
                    }
                } else if (commonResponse.getMeta().getCode() == 160301) {
                    Toast.makeText(SearchMenActivity.this, commonResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                    if (checkFollowresult != null && position < checkFollowresult.size()) {
                        checkFollowresult.get(position).setFlag(0);
                    }
                    if (position < mAdapter.getItemCount()) {
                        mAdapter.notifyItemChanged(position);
                    }
                } else {
                    Toast.makeText(SearchMenActivity.this, commonResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // As in FollowUserTask, a call that threw goes through FAIL.
                msg = Message.obtain();
                msg.what = FAIL;
                handler.sendMessage(msg);
            }
        }
    }
}

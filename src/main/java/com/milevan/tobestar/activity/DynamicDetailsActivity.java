/*
 * Shows one post, a UserStateInfo passed in the launching Intent, with its author, text and
 * picture grid as a RecyclerView header, followed by a paged list of its comments. onRefresh
 * resets to page 1 and starts GetDynamicsListTask. Its result goes back through a Handler message,
 * which updates the shared comment list, page counter and loading flags; scrolling near the end
 * asks for the next page. Tapping another user's comment sets up a reply, CommentTask posts the
 * text and refreshes on success, and tapping one's own comment offers deletion through
 * DeleteCommentTask. All three tasks call StateExecutor off the main thread and apply their
 * results on it.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.StateExecutor;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.entity.UserStateCommentInfo;
import com.milevan.tobestar.api.model.entity.UserStateInfo;
import com.milevan.tobestar.api.model.entity.UserStatePictureInfo;
import com.milevan.tobestar.api.model.request.StateCommentRequest;
import com.milevan.tobestar.api.model.request.StateDeleteCommentRequest;
import com.milevan.tobestar.api.model.request.StateListCommentRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.StateListCommentResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.ImageUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.UserIconImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class DynamicDetailsActivity extends Activity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Kept so that onRefresh can cancel a list request that is still running before it resets
     * paging and starts a new one.
     */
    private GetDynamicsListTask getDynamicsListTask;

    private RecyclerView detailrecycler;
    private MyAdapter mAdapter;
    /**
     * The post's own view (avatar, name, text, pictures), inflated once and handed to each adapter
     * as its position-0 header so it scrolls with the comments.
     */
    private View headview;
    private BackImageButton cancelTv;
    private SwipeRefreshLayout detailswipe;

    private EditText commentedittext;
    private Button commentbutton;

    /**
     * isLoading is set here, before the task starts, and cleared only by the handler, so the
     * scroll listener cannot start a second page request while one is pending.
     */
    private void requestData() {
        isLoading = true;
        getDynamicsListTask = new GetDynamicsListTask();
        getDynamicsListTask.execute();
    }


    /**
     * The keyboard is hidden before the task starts, but the text stays in the field until
     * CommentTask reports success.
     */
    private void sendComment() {
        // All spaces are removed before the length check, so input made only of spaces is never
        // sent. The text is posted as typed, spaces included.
        String comments = commentedittext.getText().toString();
        // 判断长度
        if (comments.replace(" ", "").length() < 1) {// 去空格判断
            return;
        }
        // 隐藏输入框
        hideCommentLayout();
        CommentTask commentTask = new CommentTask(comments);
        commentTask.execute();
    }

    // 隐藏评论框
    private void hideCommentLayout() {
        // Only the soft keyboard is dismissed; the input field and its text stay in place, so a
        // failed post leaves the text ready to send again.
        inputMethodManager.hideSoftInputFromWindow(commentedittext.getWindowToken(), 0);
    }

    /**
     * The post being shown; it stays null when the Intent carries no "userStateInfo" extra, and
     * changeview and the send button then do nothing.
     */
    private UserStateInfo userStateInfo;
    /**
     * Set when another user's comment is tapped; CommentTask uses it only while replyFlag is true.
     */
    private UserSimpleInfo replyUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_dynamic_details);
        Intent intent = getIntent();
        if (intent != null
                && intent.getSerializableExtra("userStateInfo") != null) {
            this.userStateInfo = (UserStateInfo) intent
                    .getSerializableExtra("userStateInfo");
        }
        // Fetched before any click can arrive, because both the reply path and hideCommentLayout
        // call into it.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Order matters: setupView creates the views and adapter that changeview fills and that
        // the first refresh's handler messages update.
        setupView();
        changeview();
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the matching calls in onPause so the JPush and Umeng SDKs see each
        // foreground period of this screen.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    private UserIconImageView usericon;
    private TextView username;
    private TextView usersign;
    private GridView detailgv;

    /**
     * Looks up the title bar, header, refresh layout, list and comment controls. The header is
     * given to the adapter instead of being placed in the layout, so the post scrolls together
     * with the comments.
     */
    private void setupView() {
        cancelTv = (BackImageButton) findViewById(R.id.dynamic_detail_title_bar)
                .findViewById(R.id.back);
        cancelTv.setOnClickListener(this);
        // INVISIBLE keeps the action button's space in the title bar while hiding it.
        findViewById(R.id.dynamic_detail_title_bar).findViewById(R.id.action)
                .setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.dynamic_detail_title_bar)
                .findViewById(R.id.title)).setText("动态");

        headview = getLayoutInflater().inflate(
                R.layout.activity_dynamic_details_head, null);
        usericon = (UserIconImageView) headview
                .findViewById(R.id.dynamic_detail_usericon);
        username = (TextView) headview
                .findViewById(R.id.dynamic_detail_username_tex);
        usersign = (TextView) headview
                .findViewById(R.id.dynamic_detail_usersign_text);
        detailgv = (GridView) headview.findViewById(R.id.dynamic_detail_gv);

        detailswipe = (SwipeRefreshLayout) findViewById(R.id.dynamic_detail_swipe);
        detailswipe.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        detailswipe.setOnRefreshListener(this);
        // 获取reclcyclerView初始化
        detailrecycler = (RecyclerView) findViewById(R.id.dynamic_detail_recycler);
        detailrecycler.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        detailrecycler.setItemAnimator(new DefaultItemAnimator());

        commentedittext = (EditText) findViewById(R.id.dynamic_detail_comment_edittext);
        commentbutton = (Button) findViewById(R.id.dynamic_detail_send_comment_button);
        commentbutton.setOnClickListener(this);

        mAdapter = new MyAdapter();
        mAdapter.addHeadView(headview);
        detailrecycler.setAdapter(mAdapter);

        // 滑动加载
        detailrecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = ((LinearLayoutManager) recyclerView
                        .getLayoutManager()).findLastVisibleItemPosition();
                int totalItemCount = recyclerView.getLayoutManager()
                        .getItemCount();

                // Loads the next page only while scrolling down and when the last visible row is
                // within two of the end. For example, with the header plus 10 comments (11 items),
                // a last visible index of 9 gives 9 + 2 = 11, which is at least 11, so a request
                // starts.
                if (dy > 0 && (lastVisibleItem + 2) >= totalItemCount) {
                    if (dy > 0) {

                        // Skips the request while one is in flight or after the server reported no
                        // further pages; SUCCESS clears isNomore again after a refresh.
                        if (!isLoading && !isNomore)
                            requestData();
                    }
                }
            }
        });
    }

    /**
     * The comment list shared by the adapter, handler and tasks. Null means nothing has loaded
     * yet, and the adapter then shows only the header.
     */
    private List<UserStateCommentInfo> userStateCommentInfo;
    private final int SUCCESS = 1;
    private final int FAIL = 2;
    private final int LOAD_MORE = 3;
    private final int NO_MORE = 4;
    private final int REFRESH = 5;
    /**
     * The page the next list request asks for. It is advanced only by the SUCCESS and LOAD_MORE
     * messages, so a failed request retries the same page.
     */
    private int currentPage = 1;
    private boolean isNomore;
    private boolean isLoading;
    /**
     * Holds the last successful page response; its getLast() is compared with currentPage to
     * detect the end.
     */
    private PaginationBean<UserStateCommentInfo> pb;
    /**
     * Shared by every sender; each send obtains a new Message before filling it.
     */
    private Message msg;
    /**
     * Created on the main thread during construction, so every message from the tasks is handled
     * on the main thread, where touching views and the shared list is allowed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // First page: the list is replaced by the page's data and a new adapter with the
                // header re-added is installed, then currentPage moves from 1 to 2.
                case SUCCESS:
                    isLoading = false;
                    isNomore = false;
                    currentPage++;
                    detailswipe.setRefreshing(false);
                    userStateCommentInfo = (List<UserStateCommentInfo>) msg.obj;
                    mAdapter = new MyAdapter();
                    mAdapter.addHeadView(headview);
                    detailrecycler.setAdapter(mAdapter);

                    break;
                // Stops the spinner and clears isLoading without advancing currentPage, so the
                // next scroll or swipe asks for the same page again.
                case FAIL:
                    isLoading = false;
                    isNomore = false;
                    detailswipe.setRefreshing(false);
                    Toast.makeText(DynamicDetailsActivity.this,
                            "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    break;
                // The new rows were already appended in GetDynamicsListTask.onPostExecute; this
                // step advances the page and redraws.
                case LOAD_MORE:
                    isLoading = false;
                    isNomore = false;
                    currentPage++;
                    mAdapter.notifyDataSetChanged();

                    break;
                // Sets isNomore so that the scroll listener stops requesting, until a refresh
                // brings a new SUCCESS.
                case NO_MORE:
                    isLoading = false;
                    isNomore = true;
                    detailswipe.setRefreshing(false);
                    break;
                case REFRESH:
                    requestData();
                    break;
            }
        }

    };

    // listView根据子条目来修改自己的高度的
    public void setListViewHeightBasedOnChildren(GridView listView, int co) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter the count is unknown, so the height is left unchanged; changeview
        // therefore sets the adapter before calling this.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        Point p = DisplayUtil.getScreenMetrics(this);
        // 每行按正方形计算高度
        for (int i = 0; i < listAdapter.getCount();) {
            totalHeight = totalHeight + (p.x - DisplayUtil.dip2px(this, 20)) / co;
            i = i + co;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A single column adds no gap. Otherwise the number of gaps is count / co in integer
        // division, so 5 pictures in 3 columns add one 5dp gap and 6 pictures add two.
        if (co == 1) {
            params.height = totalHeight;
        } else {
            params.height = totalHeight + DisplayUtil.dip2px(this, 5)
                    * (listAdapter.getCount() / co);
        }
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Shared display options for the ImageLoader calls that load the grid pictures.
     */
    private DisplayImageOptions options = Utils.getoptions();

    /**
     * Fills the header from userStateInfo and builds the picture grid; it does nothing when no
     * post was passed in.
     */
    private void changeview() {
        if (userStateInfo != null) {
            usericon.setUserIconImage(userStateInfo.getUserSimpleInfo()
                    .getLogo(), userStateInfo.getUserSimpleInfo().getRole());
            username.setText(userStateInfo.getUserSimpleInfo().getNickName());
            usersign.setText(userStateInfo.getStateInstr());

            // Picks the column count from the picture count: 1 picture uses one full-width column,
            // 2 or 4 use two columns (4 gives a 2x2 grid), and any other count uses three.
            int co = 3;// gridview的列数
            if (userStateInfo.getPictures().size() == 1) {
                co = 1;
            } else if (userStateInfo.getPictures().size() == 2
                    || userStateInfo.getPictures().size() == 4) {
                co = 2;
            }

            // Copied to a final local so that the anonymous adapter below can read it.
            final int numColumns = co;
            detailgv.setNumColumns(co);
            detailgv.setAdapter(new BaseAdapter() {

                @Override
                public View getView(int position, View convertView,
                                    ViewGroup parent) {
                    View v = LayoutInflater.from(
                            DynamicDetailsActivity.this).inflate(
                            R.layout.item_state, null);
                    ImageView iv = (ImageView) v.findViewById(R.id.iv_pic);
                    // A lone picture fills the width and so loads the middle-size image; grids
                    // load the small one.
                    if (numColumns == 1) {
                        ImageLoader.getInstance().displayImage(
                                ImageUtil.getMiddleImage(((UserStatePictureInfo) userStateInfo
                                        .getPictures().get(position))
                                        .getPictureUrl()), iv, options);
                    } else {
                        ImageLoader.getInstance().displayImage(
                                ImageUtil.getSmallImage(((UserStatePictureInfo) userStateInfo
                                        .getPictures().get(position))
                                        .getPictureUrl()), iv, options);
                    }

                    return v;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public Object getItem(int position) {
                    return null;
                }

                @Override
                public int getCount() {
                    // The picture count also drives the row loop in
                    // setListViewHeightBasedOnChildren, so both see the same size.
                    return userStateInfo.getPictures().size();
                }
            });
            // Must follow setAdapter, because the height method returns early while the grid has
            // no adapter.
            setListViewHeightBasedOnChildren(detailgv, co);
            detailgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Opens the image viewer with the whole picture list and the tapped index. The
                    // cast works only if the list's runtime class is Serializable.
                    Intent i = new Intent(DynamicDetailsActivity.this,
                            TouchImageViewActivity.class);
                    i.putExtra("URl",
                            (Serializable) userStateInfo.getPictures());
                    i.putExtra("position", position);
                    DynamicDetailsActivity.this.startActivity(i);

                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen. The send button needs a logged-in user, otherwise it
        // opens LoginActivity and leaves the typed text in place.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.dynamic_detail_send_comment_button:
                if (Utils.getIsLogin(this)) {
                    if (userStateInfo != null) {
                        sendComment();
                    }
                } else {
                    Intent i = new Intent(this, LoginActivity.class);
                    startActivity(i);
                }
                break;
        }
    }

    /**
     * Runs on swipe, from onCreate and after a successful comment. Cancelling the old task stops
     * its onPostExecute, and clearing queued messages stops a pending SUCCESS or LOAD_MORE from
     * advancing the page after the reset to 1.
     */
    @Override
    public void onRefresh() {
        if (getDynamicsListTask != null) {
            getDynamicsListTask.cancel(true);
        }
        handler.removeCallbacksAndMessages(null);
        userStateCommentInfo = null;
        currentPage = 1;

        requestData();
    }

    /**
     * Posts one comment on the current post, as a reply when replyFlag is set, and reloads the
     * list on success.
     */
    private class CommentTask extends AsyncTask {
        private StateExecutor stateExecutor = new StateExecutor("http://api.example/");
        private StateCommentRequest stateCommentRequest = new StateCommentRequest();
        private CommonResponse stateCommentResponse;
        private String commentText;

        public CommentTask(String commentText) {
            this.commentText = commentText;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The request carries the logged-in user as the commenter, plus the post's author and
            // id taken from userStateInfo.
            stateCommentRequest.setUserId(Utils
                    .getUserId(DynamicDetailsActivity.this));
            stateCommentRequest.setAuthorUserId(userStateInfo
                    .getUserSimpleInfo().getUserId());
            stateCommentRequest.setStateId(userStateInfo.getStateId());
            stateCommentRequest.setCommentType("chart");
            stateCommentRequest.setCommentText(commentText);
            // Sends the chosen user's id only while a reply is armed; otherwise it sends 0, which
            // the adapter also treats as "not a reply" when it renders comments.
            stateCommentRequest
                    .setReplyUserId(!replyFlag || replyUserInfo == null ? 0
                            : replyUserInfo.getUserId().intValue());
            // A thrown call leaves the response null, which onPostExecute reports as a failure.
            try {
                stateCommentResponse = this.stateExecutor
                        .commentState(stateCommentRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A meta code of 0 is the success signal, as in the other tasks.
            if (stateCommentResponse != null
                    && stateCommentResponse.getMeta().getCode() == 0) {
                Toast.makeText(DynamicDetailsActivity.this, "评论成功",
                        Toast.LENGTH_SHORT).show();
                commentedittext.setText("");
                commentedittext.setHint("请输入评论……");
                // Clears the reply state and hint so that the next comment is a plain comment,
                // then reloads from page 1 to show the new entry.
                replyFlag = false;
                onRefresh();
            } else {
                Toast.makeText(DynamicDetailsActivity.this, "评论失败,请稍后重试",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches one page of comments (10 per page) for currentPage and turns the result into a
     * handler message.
     */
    private class GetDynamicsListTask extends AsyncTask {

        private StateExecutor stateExecutor = new StateExecutor("http://api.example/");
        private StateListCommentRequest stateListCommentRequest = new StateListCommentRequest();
        private StateListCommentResponse stateListCommentResponse;

        public GetDynamicsListTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            stateListCommentRequest.setAuthorUserId(userStateInfo
                    .getUserSimpleInfo().getUserId());
            stateListCommentRequest.setStateId(userStateInfo.getStateId());
            // currentPage is read here off the main thread. It still equals the requested page
            // when onPostExecute runs, because only the handler, afterwards, advances it.
            stateListCommentRequest.setCurrent(currentPage);
            stateListCommentRequest.setPageSize(10);

            try {
                stateListCommentResponse = this.stateExecutor
                        .listComment(stateListCommentRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null response (the call threw) and a non-zero meta code both become FAIL.
            if (stateListCommentResponse != null) {
                if (stateListCommentResponse.getMeta().getCode() != 0) {
                    msg = Message.obtain();
                    msg.what = FAIL;
                    handler.sendMessage(msg);
                } else {
                    pb = stateListCommentResponse.getData();

                    // Page 1 replaces the list through SUCCESS. A later page past getLast()
                    // becomes NO_MORE; otherwise its rows are appended here, on the main thread,
                    // before LOAD_MORE redraws. For example, with getLast() = 3, pages 2 and 3
                    // append, and the request for page 4 gets NO_MORE.
                    if (currentPage == 1) {// 如果是第一次,刷新数据
                        msg = Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = pb.getDataList();
                        handler.sendMessage(msg);

                    } else if (currentPage > pb.getLast()) {
                        msg = Message.obtain();
                        msg.what = NO_MORE;
                        handler.sendMessage(msg);
                    } else {
                        userStateCommentInfo.addAll(pb.getDataList());
                        msg = Message.obtain();
                        msg.what = LOAD_MORE;
                        handler.sendMessage(msg);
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
     * Shows the header at position 0 and one comment row for each list entry; comment indexes are
     * the adapter position minus headViewSize.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        /**
         * 1 once a header is added, 0 before; every access to the comment list subtracts it from
         * the adapter position.
         */
        private int headViewSize;
        private View headView;
        private boolean isAddHead;
        private int ITEM_VIEW_TYPE_HEADER = 0;
        private int ITEM_VIEW_TYPE_ITEM = 1;

        public void addHeadView(View headView) {
            this.headView = headView;
            this.headViewSize = 1;
            isAddHead = true;
        }

        public boolean isHeader(int position) {
            return position == 0 && isAddHead;
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                return ITEM_VIEW_TYPE_HEADER;
            } else {
                return ITEM_VIEW_TYPE_ITEM;
            }
        }

        @Override
        public int getItemCount() {
            // Before the first page arrives only the header row exists.
            if (userStateCommentInfo == null) {
                return 1;
            } else {
                return userStateCommentInfo.size() + headViewSize;
            }

        }


        /**
         * The header type reuses the single header view. Comment rows inflate the comment layout.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == ITEM_VIEW_TYPE_HEADER) {
                return new ViewHolder(headView);
            }
            View view = View.inflate(DynamicDetailsActivity.this,
                    R.layout.list_comments_item_layout, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            UserIconImageView usericon;
            RelativeLayout userlayout;
            TextView username;
            TextView commentstime;
            TextView commentscontent;

            public ViewHolder(View view) {
                super(view);
                usericon = (UserIconImageView) view
                        .findViewById(R.id.comments_list_user_icon);
                userlayout = (RelativeLayout) view
                        .findViewById(R.id.comments_list_user_layout);
                username = (TextView) view
                        .findViewById(R.id.comments_list_user_name_text);
                commentstime = (TextView) view
                        .findViewById(R.id.comments_list_time_text);
                commentscontent = (TextView) view
                        .findViewById(R.id.comments_list_content_text);
            }
        }

        /**
         * Binds one comment row. The click listeners capture this bind's position, so the comment
         * they act on is the one at that index when tapped.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder,
                                     final int position) {

            try {
                // The header's content is set once in changeview, so nothing is bound here.
                if (isHeader(position)) {
                    return;
                }
                holder.usericon.setUserIconImage(userStateCommentInfo
                        .get(position - headViewSize).getUserSimpleInfo()
                        .getLogo(), userStateCommentInfo
                        .get(position - headViewSize).getUserSimpleInfo()
                        .getRole());
                holder.usericon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(DynamicDetailsActivity.this,
                                UserSpaceActivity.class);
                        i.putExtra("userSimpleInfo", userStateCommentInfo
                                .get(position - headViewSize).getUserSimpleInfo());
                        DynamicDetailsActivity.this.startActivity(i);
                    }
                });
                holder.username.setText(userStateCommentInfo
                        .get(position - headViewSize).getUserSimpleInfo()
                        .getNickName());
                holder.commentstime.setText(Utils
                        .formatIntervalTime(userStateCommentInfo.get(position
                                - headViewSize).getAddDatetime()));

                // A comment counts as a reply only when it has reply user info with a non-zero id;
                // otherwise the plain text is shown.
                if (userStateCommentInfo.get(position - headViewSize).getReplyUserInfo() != null && userStateCommentInfo.get(position - headViewSize).getReplyUserInfo().getUserId() != 0) {
                    SpannableString s = new SpannableString("回复 " + userStateCommentInfo.get(position - headViewSize).getReplyUserInfo().getNickName()
                            + ": " + userStateCommentInfo.get(position - headViewSize).getCommentText());
                    // The prefix "回复 " is 3 characters long, so 0 to 3 colours it.
                    s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comments_content)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The name starts at index 3, and the end 3 + name length + 2 also covers ":
                    // ". With a 3-character name the span is 3 to 8.
                    s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.spiro_disco_ball)), 3, userStateCommentInfo.get(position - headViewSize).getReplyUserInfo().getNickName().length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.commentscontent.setText(s);
                } else {
                    holder.commentscontent.setText(userStateCommentInfo.get(
                            position - headViewSize).getCommentText());
                }
                // 设置监听
                holder.userlayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Compares the logged-in id with the comment author's id: one's own
                        // comment opens a delete dialog, and any other comment starts a reply to
                        // its author.
                        if (Utils.getUserId(DynamicDetailsActivity.this)
                                == userStateCommentInfo.get(position - headViewSize).getUserSimpleInfo().getUserId()
                                .intValue()) {// 是否是自己的评论
                            // dialog编辑操作
                            new AlertDialog.Builder(
                                    DynamicDetailsActivity.this)
                                    .setItems(
                                            new String[]{"删除", "取消"},
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    // Index 0 is the first dialog item; any other choice
                                                    // just closes the dialog.
                                                    if (which == 0) {
                                                        // 删除
                                                        new DeleteCommentTask(
                                                                position
                                                                        - headViewSize)
                                                                .execute();

                                                    }
                                                }
                                            }).show();
                        } else {
                            // Arms a reply. The hint names the target, focus and the keyboard move
                            // to the field, and replyUserInfo with replyFlag tell CommentTask whom
                            // to reply to.
                            commentedittext.setHint("回复:"
                                    + userStateCommentInfo
                                    .get(position - headViewSize)
                                    .getUserSimpleInfo().getNickName());
                            commentedittext.setFocusable(true);
                            commentedittext.setFocusableInTouchMode(true);
                            commentedittext.requestFocus();
                            inputMethodManager.showSoftInput(commentedittext,
                                    0);
                            replyUserInfo = userStateCommentInfo.get(
                                    position - headViewSize).getUserSimpleInfo();

                            replyFlag = true;
                        }
                    }
                });
            } catch (Exception e) {
            }

        }

    }

    /**
     * True from tapping another user's comment until a comment posts successfully; a failed post
     * keeps it set.
     */
    private boolean replyFlag = false;
    private InputMethodManager inputMethodManager;

    /**
     * Deletes the comment at a list index (adapter position already minus the header) and removes
     * it locally on success, without reloading.
     */
    private class DeleteCommentTask extends AsyncTask {
        private StateExecutor stateExecutor = new StateExecutor("http://api.example/");
        private StateDeleteCommentRequest stateDeleteCommentRequest = new StateDeleteCommentRequest();
        private CommonResponse stateDeleteCommentResponse;
        private int position;

        public DeleteCommentTask(int position) {
            this.position = position;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            stateDeleteCommentRequest.setAuthorUserId(userStateInfo
                    .getUserSimpleInfo().getUserId());
            stateDeleteCommentRequest.setStateId(userStateInfo.getStateId());
            // The list is read here on the background thread; the index must still point to the
            // same comment when the task runs.
            stateDeleteCommentRequest
                    .setStateCommentId(userStateCommentInfo.get(position)
                            .getStateCommentId());
            try {
                stateDeleteCommentResponse = this.stateExecutor
                        .deleteComment(stateDeleteCommentRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (stateDeleteCommentResponse != null
                    && stateDeleteCommentResponse.getMeta().getCode() == 0) {
                // Removes by the same index only after the server confirms, then redraws; a
                // failure leaves the list unchanged and shows a toast.
                userStateCommentInfo.remove(position);
                mAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(DynamicDetailsActivity.this, "删除失败,请稍后重试",
                        Toast.LENGTH_SHORT).show();
            }

        }
    }
}

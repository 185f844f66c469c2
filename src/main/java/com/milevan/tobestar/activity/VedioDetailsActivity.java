/*
 * Shows one video's detail screen: a header row with the author and a player, a second row with
 * vote and reward buttons, and a paged list of comments under them, all in one RecyclerView.
 * onCreate binds the views, fetches the video detail and the user's vote state when the intent
 * carries a theme id, and loads the first page of comments. Each network call runs in its own
 * AsyncTask; the comment-list task reports to a Handler that updates the shared paging flags and
 * the adapter. Scrolling loads more pages and moves playback between the header player and a small
 * floating player.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.GiftExecutor;
import com.milevan.tobestar.api.executor.VedioExecutor;
import com.milevan.tobestar.api.model.entity.CheckVedioLikeInfo;
import com.milevan.tobestar.api.model.entity.ThemeVedioInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.entity.VedioCommentInfo;
import com.milevan.tobestar.api.model.entity.VedioDetailInfo;
import com.milevan.tobestar.api.model.request.GiftRewardRequest;
import com.milevan.tobestar.api.model.request.VedioCheckLikeRequest;
import com.milevan.tobestar.api.model.request.VedioCommentRequest;
import com.milevan.tobestar.api.model.request.VedioDeleteCommentRequest;
import com.milevan.tobestar.api.model.request.VedioGetRequest;
import com.milevan.tobestar.api.model.request.VedioLikeRequest;
import com.milevan.tobestar.api.model.request.VedioListCommentRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.VedioCheckLikeResponse;
import com.milevan.tobestar.api.model.response.VedioGetResponse;
import com.milevan.tobestar.api.model.response.VedioListCommentResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.MyVideoPlayer;
import com.milevan.tobestar.view.UserIconImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VedioDetailsActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private DisplayImageOptions options = Utils.getoptions();
    private MyAdapter mAdapter;
    private RecyclerView detailrecycler;
    private VedioDetailInfo vedioDetailInfo;
    private EditText commentedittext;
    private Button commentbutton;
    private BackImageButton cancelTv;
    private UserIconImageView usericon;
    private TextView username;
    private TextView usersign;
    private TextView themename;
    private MyVideoPlayer myvideoplayer;
    private MyVideoPlayer smallvideoplayer;
    private LinearLayout votelayout;
    private LinearLayout rewardlayout;
    private SwipeRefreshLayout detailswipe;
    /**
     * Values of Message.what that GetVedioListCommentTask sends to the handler; each one resets or
     * advances the paging state in a different way.
     */
    private final int SUCCESS = 1;
    private final int FAIL = 2;
    private final int LOAD_MORE = 3;
    private final int NO_MORE = 4;
    private final int REFRESH = 5;
    /**
     * True from requestData until the handler gets a result, so scroll events cannot start a
     * second page request for the same page.
     */
    private boolean isLoading;
    /**
     * Set by NO_MORE and cleared by any other result; while set, scrolling no longer asks for
     * pages.
     */
    private boolean isNomore;
    /**
     * The page the next comment request asks for. It is 1 before the first load, and the handler
     * raises it after each page that arrives, so after page 1 it is 2.
     */
    private int currentPage = 1;
    private PaginationBean<VedioCommentInfo> pb;
    /**
     * Comments the adapter shows, in server order. It is null after a refresh until page 1
     * arrives, and the adapter then shows only the two header rows.
     */
    private List<VedioCommentInfo> vedioCommentInfo;
    /**
     * A single field shared by every send to the handler; each send first assigns it a fresh
     * Message.obtain().
     */
    private Message msg;
    private Intent intent;
    /**
     * Holds -1 when the intent has no theme id. That value skips the detail and vote-state
     * requests and keeps both players from restarting.
     */
    private int themeId;
    private int vedioId;
    /**
     * The author of the comment being replied to, set by tapping another user's comment.
     * CommentTask sends its id, or 0 when this is null.
     */
    private UserSimpleInfo replyUserInfo;
    private boolean replyFlag = false;
    /**
     * Kept so onRefresh can cancel the page request that is still running before it starts again
     * from page 1.
     */
    private GetVedioListCommentTask getVedioListCommentTask;
    private InputMethodManager inputMethodManager;
    /**
     * Rows 0 and 1 of the list. They are inflated once in setupView and handed to every adapter
     * instance the handler creates.
     */
    private View headview;
    private View secondvie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity's window is shown, so playback does not dim or
        // lock the device.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_vedio_details);
        intent = getIntent();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Binds the widgets before any task starts, because every task's onPostExecute writes to
        // these fields.
        setupView();
        themeId = intent.getIntExtra("themeId", -1);
        // The video id is read only when a theme id is present. Both detail requests use it, so
        // they start only in that case.
        if (themeId != -1) {
            vedioId = intent.getIntExtra("vedioId", -1);
            new GetVedioTask().execute();
            new VedioCheckLikeTask().execute();
        }
        // The first comment page is requested whether or not a theme id came in, and this goes
        // through the same path as a pull-to-refresh.
        onRefresh();

    }


    /**
     * Runs once GetVedioTask has stored vedioDetailInfo. It fills the header row and the title
     * bar, then hands both players the same one-video source.
     */
    private void initializemyvedio() {

        usericon.setUserIconImage(vedioDetailInfo.getVedioInfo().getUserSimpleInfo().getLogo(), vedioDetailInfo.getVedioInfo().getUserSimpleInfo().getRole());
        username.setText(vedioDetailInfo.getVedioInfo().getUserSimpleInfo().getNickName());

        usersign.setText(Utils.formatIntervalTime(vedioDetailInfo.getVedioInfo().getUploadDatetime()));

        TextView tv = (TextView) findViewById(R.id.vedio_detail_title_bar).findViewById(R.id.title);
        tv.setText(vedioDetailInfo.getThemeSimpleInfo().getThemeName() + "");
        // The players take a page of theme videos, so the single video is wrapped in a one-item
        // page. Its theme and video ids come from the intent, and its urls, sequence number and
        // author come from the fetched detail.
        PaginationBean<ThemeVedioInfo> v = new PaginationBean<ThemeVedioInfo>(1, 1, 1);
        final ThemeVedioInfo themeVedioInfo = new ThemeVedioInfo();
        themeVedioInfo.setThemeId(themeId);
        themeVedioInfo.setThumbUrl(vedioDetailInfo.getVedioInfo().getThumbUrl());
        themeVedioInfo.setVedioUrl(vedioDetailInfo.getVedioInfo().getVedioUrl());
        themeVedioInfo.setVedioId(vedioId);
        themeVedioInfo.setSequenceNo(vedioDetailInfo.getVedioInfo().getSequenceNo());
        themeVedioInfo.setUserSimpleInfo(vedioDetailInfo.getVedioInfo().getUserSimpleInfo());
        v.setDataList(new ArrayList<ThemeVedioInfo>() {
            {
                add(themeVedioInfo);
            }
        });
        // The large and small players get the same list, so either one can take over playback when
        // the header scrolls in or out of view.
        myvideoplayer.setVideoPath(vedioDetailInfo.getThemeSimpleInfo().getThemeName(), v);
        smallvideoplayer.setVideoPath(vedioDetailInfo.getThemeSimpleInfo().getThemeName(), v);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume and pause lifecycle to the push and analytics SDKs, which track the
        // activity's visible session.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }


    private void setupView() {
        // Wires the title bar, both header rows, both players, the swipe layout, the list and the
        // comment box. The adapter gets the two header views before it is attached, so positions 0
        // and 1 are taken from the start.
        cancelTv = (BackImageButton) findViewById(R.id.vedio_detail_title_bar).findViewById(R.id.back);
        cancelTv.setOnClickListener(this);
        findViewById(R.id.vedio_detail_title_bar).findViewById(R.id.action).setVisibility(View.INVISIBLE);

        // Inflated with no parent because the adapter uses it as its row view. It becomes the
        // ViewHolder for position 0.
        headview = getLayoutInflater().inflate(R.layout.activity_vedio_details_head, null);
        usericon = (UserIconImageView) headview.findViewById(R.id.vedio_detail_usericon);
        username = (TextView) headview.findViewById(R.id.vedio_detail_username_tex);
        usersign = (TextView) headview.findViewById(R.id.vedio_detail_usersign_text);
        themename = (TextView) headview.findViewById(R.id.vedio_detail_themename);

        myvideoplayer = (MyVideoPlayer) headview.findViewById(R.id.vedio_detail_player);
        // Both players start hidden. They are filled later by initializemyvedio after the detail
        // request succeeds.
        myvideoplayer.hide();
        // Of the player callbacks, only onStartVedio does anything here; the rest are left empty
        // on purpose.
        myvideoplayer.setMyVideocallback(new MyVideoPlayer.MyVideocallback() {
            @Override
            public void onVideoClick(int position) {

            }

            @Override
            public void enableDisableSwipeRefresh(Boolean falg) {

            }

            @Override
            public void onBack() {

            }

            @Override
            public void onMoreListClick(int position) {

            }

            @Override
            public void onpaging() {

            }

            @Override
            public void onStartVedio() {
                // The header player restarts only when the screen was opened with a theme id, the
                // same case in which a video source is set.
                if (themeId != -1) {
                    myvideoplayer.restartvideo();
                    Log.i("restartvideo", "2");
                }

            }

            @Override
            public void onPrepared(int position, int playposition) {


            }

            @Override
            public void onAddVedio(int position) {

            }


        });
        smallvideoplayer = (MyVideoPlayer) findViewById(R.id.vedio_detail_small_play);
        smallvideoplayer.hide();
        smallvideoplayer.setMyVideocallback(new MyVideoPlayer.MyVideocallback() {
            @Override
            public void onVideoClick(int position) {

            }

            @Override
            public void enableDisableSwipeRefresh(Boolean falg) {

            }

            @Override
            public void onBack() {

            }

            @Override
            public void onMoreListClick(int position) {

            }

            @Override
            public void onpaging() {

            }

            @Override
            public void onStartVedio() {
                // The small player restarts only while its floating layout is shown. Otherwise a
                // start event would play the small copy behind the visible header player.
                if (themeId != -1 && findViewById(R.id.vedio_detail_small_layout).getVisibility() == View.VISIBLE) {
                    smallvideoplayer.restartvideo();
                }

            }

            @Override
            public void onPrepared(int position, int playposition) {

            }

            @Override
            public void onAddVedio(int position) {

            }
        });


        // Holds the vote and reward buttons. It becomes the ViewHolder for position 1, and this
        // activity handles clicks on both buttons.
        secondvie = getLayoutInflater().inflate(R.layout.activity_vedio_details_head_second, null);
        votelayout = (LinearLayout) secondvie.findViewById(R.id.vedio_detail_second_vote);
        votelayout.setOnClickListener(this);
        rewardlayout = (LinearLayout) secondvie.findViewById(R.id.vedio_detail_second_reward);
        rewardlayout.setOnClickListener(this);

        detailswipe = (SwipeRefreshLayout) findViewById(R.id.vedio_detail_swipe);
        detailswipe.setColorSchemeResources(
                android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        detailswipe.setOnRefreshListener(this);

        detailrecycler = (RecyclerView) findViewById(R.id.vedio_detail_recycler);
        detailrecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        detailrecycler.setItemAnimator(new DefaultItemAnimator());


        commentedittext = (EditText) findViewById(R.id.vedio_detail_comment_edittext);
        commentbutton = (Button) findViewById(R.id.vedio_detail_send_comment_button);
        commentbutton.setOnClickListener(this);
        mAdapter = new MyAdapter();
        mAdapter.addHeadView(headview);
        mAdapter.addSecondView(secondvie);
        detailrecycler.setAdapter(mAdapter);
        // One listener does two jobs: it triggers page loads as the user nears the end of the
        // list, and it switches playback between the header player and the floating player based
        // on the first visible row.
        detailrecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load the next page when scrolling down near the end of the list
                if (dy > 0
                        && ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 2 >= recyclerView
                        .getLayoutManager().getItemCount()) {

                    // Example: with 2 header rows and 10 comments the count is 12. Once row 10 is
                    // the last visible one, 10 + 2 >= 12, so page 2 is requested, but only if no
                    // request is running and the last page has not been passed.
                    if (dy > 0) {
                        if (!isLoading && !isNomore) {
                            requestData();
                        }
                    }
                }
                // switch between the header player and the small floating player
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0
                        && findViewById(R.id.vedio_detail_small_layout).getVisibility() == View.VISIBLE) {
                    // Each branch also checks the current visibility of the floating layout. That
                    // way the stop and restart pair runs once when the header leaves or returns,
                    // not on every scroll event.
                    findViewById(R.id.vedio_detail_small_layout).setVisibility(View.INVISIBLE);
                    smallvideoplayer.stopVideo();
                    myvideoplayer.restartvideo();
                    Log.i("restartvideo", "3");
                } else if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() != 0
                        && findViewById(R.id.vedio_detail_small_layout).getVisibility() != View.VISIBLE) {
                    findViewById(R.id.vedio_detail_small_layout).setVisibility(View.VISIBLE);
                    myvideoplayer.stopVideo();
                    smallvideoplayer.restartvideo();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });

    }

    private void requestData() {
        // The flag is set before the task starts, so a scroll event that arrives before the result
        // cannot queue a duplicate request.
        isLoading = true;
        getVedioListCommentTask = new GetVedioListCommentTask();
        getVedioListCommentTask.execute();
    }

    /**
     * Created on the main thread, so its updates to the views and paging flags run on the UI
     * thread, after the task's onPostExecute has posted the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only page 1 comes here. It replaces the whole list, clears the spinner and moves
                // currentPage to 2.
                case SUCCESS:
                    isLoading = false;
                    isNomore = false;
                    currentPage++;
                    detailswipe.setRefreshing(false);
                    vedioCommentInfo = (List<VedioCommentInfo>) msg.obj;
                    // A fresh adapter is attached instead of notifying the old one. Each new
                    // adapter registers both header views again, so its header count is 2 again.
                    mAdapter = new MyAdapter();
                    mAdapter.addHeadView(headview);
                    mAdapter.addSecondView(secondvie);
                    detailrecycler.setAdapter(mAdapter);
                    // Reattaching the adapter rebinds the header row, so the header player is
                    // restarted here.
                    myvideoplayer.restartvideo();
                    Log.i("restartvideo", "0");
                    break;
                case FAIL:
                    isLoading = false;
                    isNomore = false;
                    detailswipe.setRefreshing(false);
                    Toast.makeText(VedioDetailsActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    break;
                // The new items were already appended to the list by the task. Here the page
                // counter only moves forward and the adapter is told to redraw.
                case LOAD_MORE:
                    isLoading = false;
                    isNomore = false;
                    currentPage++;
                    mAdapter.notifyDataSetChanged();
                    break;
                // Example: with getLast at 3, pages 2 and 3 are appended and currentPage becomes
                // 4. The request for page 4 then comes here, and isNomore stops any further scroll
                // loads until page 1 is loaded again.
                case NO_MORE:
                    isLoading = false;
                    isNomore = true;
                    detailswipe.setRefreshing(false);
                    break;
                // Starts a new comment load with whatever page currentPage holds.
                case REFRESH:
                    requestData();
                    break;
            }
        }
    };


    /**
     * A comment that is empty after trimming is dropped without a request. Otherwise the keyboard
     * is hidden and the text is posted.
     */
    private void sendComment() {
        String comment = commentedittext.getText().toString().trim();
        if (comment.length() < 1) {
            return;
        }
        hideCommentLayout();
        CommentTask task = new CommentTask(comment);
        task.execute();


    }

    private void hideCommentLayout() {
        inputMethodManager.hideSoftInputFromWindow(commentedittext.getWindowToken(), 0);
    }


    @Override
    public void onClick(View view) {
        // Vote, reward and comment each need a logged-in user and open the login screen when there
        // is none. Vote and reward also wait for the video detail, because their requests read its
        // ids.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.vedio_detail_second_reward:
                if (Utils.getIsLogin(this)) {
                    if (vedioDetailInfo != null) {
                        new GiftRewardTask().execute();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.vedio_detail_second_vote:

                if (Utils.getIsLogin(this)) {
                    if (vedioDetailInfo != null) {
                        new VedioLikeTask().execute();
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.vedio_detail_send_comment_button:
                if (Utils.getIsLogin(this)) {
                    sendComment();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }

    }

    @Override
    public void onRefresh() {
        // A task cancelled with cancel(false) may still finish its network call, but AsyncTask
        // then skips its onPostExecute. Its page cannot land on top of the list that is being
        // reset here.
        if (getVedioListCommentTask != null) {
            getVedioListCommentTask.cancel(false);
        }
        // Clearing the list and going back to page 1 makes the coming result take the SUCCESS
        // path, which rebuilds the adapter with fresh data.
        vedioCommentInfo = null;
        currentPage = 1;
        requestData();

    }

    /**
     * Lists two fixed header rows followed by one row per comment. A comment at position p is read
     * from index p minus headViewSize.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private View headView;
        private View secondView;
        private boolean isAddHead;
        /**
         * These view types are the positions of the rows they describe: 0 is the player header, 1
         * is the vote and reward row, and every later position is a comment.
         */
        private int ITEM_VIEW_TYPE_HEADER = 0;
        private int ITEM_VIEW_TYPE_SECOND = 1;
        private int ITEM_VIEW_TYPE_ITEM = 2;
        /**
         * Counts the header views added: addHeadView and addSecondView each add one. After
         * setupView or the handler's rebuild it is 2.
         */
        private int headViewSize = 0;

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout userlayout;
            UserIconImageView usericon;
            TextView username;
            TextView commentstime;
            TextView commentscontent;

            public ViewHolder(View itemView) {
                super(itemView);
                usericon = (UserIconImageView) itemView.findViewById(R.id.comments_list_user_icon);
                userlayout = (RelativeLayout) itemView.findViewById(R.id.comments_list_user_layout);
                username = (TextView) itemView.findViewById(R.id.comments_list_user_name_text);
                commentstime = (TextView) itemView.findViewById(R.id.comments_list_time_text);
                commentscontent = (TextView) itemView.findViewById(R.id.comments_list_content_text);

            }
        }


        /**
         * Each call adds one to the header count, so calling either method twice would shift every
         * comment index by one more.
         */
        public void addHeadView(View headview) {
            headView = headview;
            headViewSize++;
            isAddHead = true;
        }

        public void addSecondView(View secondvie) {
            secondView = secondvie;
            headViewSize++;
            isAddHead = true;
        }

        /**
         * Decides whether onBindViewHolder fills comment fields. With no header added, every
         * position counts as a comment row.
         */
        public int isHeader(int i) {
            if (!isAddHead) {
                return ITEM_VIEW_TYPE_ITEM;
            }
            switch (i) {
                case 0:
                    return ITEM_VIEW_TYPE_HEADER;
                case 1:
                    return ITEM_VIEW_TYPE_SECOND;
                default:
                    return ITEM_VIEW_TYPE_ITEM;
            }
        }

        /**
         * The view type depends only on the position, so the two header views are never handed out
         * for comment rows.
         */
        @Override
        public int getItemViewType(int i) {
            switch (i) {
                case 0:
                    return ITEM_VIEW_TYPE_HEADER;
                case 1:
                    return ITEM_VIEW_TYPE_SECOND;
                default:
                    return ITEM_VIEW_TYPE_ITEM;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The header types reuse the single inflated header views rather than inflating new
            // ones. Comment rows each inflate the comment item layout.
            if (i == ITEM_VIEW_TYPE_HEADER) {
                return new ViewHolder(headView);
            } else if (i == ITEM_VIEW_TYPE_SECOND) {
                return new ViewHolder(secondView);
            } else {
                View view = View.inflate(VedioDetailsActivity.this, R.layout.list_comments_item_layout, null);
                return new ViewHolder(view);
            }
        }

        /**
         * Fills comment rows from vedioCommentInfo and attaches the tap action for the author
         * area. The header rows are left as they are, and any failure while binding leaves the row
         * blank.
         */
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            try {


                // the two header rows are bound elsewhere
                if (isHeader(i) == ITEM_VIEW_TYPE_ITEM) {

                        // Example: position 2 shows comment 0 and position 11 shows comment 9,
                        // because the two header rows come first.
                        viewHolder.usericon.setUserIconImage(vedioCommentInfo.get(i - headViewSize).getUserSimpleInfo().getLogo(), vedioCommentInfo.get(i - headViewSize).getUserSimpleInfo().getRole());
                        viewHolder.username.setText(vedioCommentInfo.get(i - headViewSize).getUserSimpleInfo().getNickName());
                        viewHolder.commentstime.setText(Utils.formatIntervalTime(vedioCommentInfo.get(i - headViewSize).getAddDatetime()));

                        if (vedioCommentInfo.get(i - headViewSize).getReplyUserInfo() != null && vedioCommentInfo.get(i - headViewSize).getReplyUserInfo().getUserId() != 0) {
                            // A reply is shown as a prefix, the target's nickname, a colon and the
                            // text. The spans below color each part.
                            SpannableString spannableString = new SpannableString("回复 " + vedioCommentInfo.get(i - headViewSize).getReplyUserInfo().getNickName() + ": " + vedioCommentInfo.get(i - headViewSize).getCommentText());
                            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comments_content)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The prefix is three characters long, two plus a space, so the
                            // nickname starts at 3. The end, 5 plus the nickname length, also
                            // covers the colon and space. For a three-letter nickname the span
                            // runs from 3 to 8.
                            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.spiro_disco_ball)), 3, 5 + vedioCommentInfo.get(i - headViewSize).getReplyUserInfo().getNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            viewHolder.commentscontent.setText(spannableString);


                        } else {
                            viewHolder.commentscontent.setText(vedioCommentInfo.get(i - headViewSize).getCommentText());
                        }


                        // The listener keeps the position it was bound at, so the index it uses is
                        // the row's position at that bind.
                        viewHolder.userlayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // On your own comment the tap offers deletion. On anyone else's it
                                // starts a reply to that author.
                                if (Utils.getUserId(VedioDetailsActivity.this) == vedioCommentInfo.get(i - headViewSize).getUserSimpleInfo().getUserId()) {

                                    new AlertDialog.Builder(VedioDetailsActivity.this).setItems(new String[]{"删除", "取消"}, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == 0) {
                                                // Only the first dialog item, at index 0, deletes.
                                                // The second item only closes the dialog.
                                                new DeleteCommentTask(i - headViewSize).execute();
                                            }
                                        }
                                    }).show();

                                } else {
                                    // The hint names the user being replied to. Focus and the soft
                                    // keyboard are requested so typing can start at once.
                                    commentedittext.setHint("回复:" + vedioCommentInfo.get(i - headViewSize).getUserSimpleInfo().getNickName());
                                    commentedittext.setFocusable(true);
                                    commentedittext.setFocusableInTouchMode(true);
                                    commentedittext.requestFocus();
                                    inputMethodManager.showSoftInput(commentedittext, 0);
                                    // Stored for CommentTask, which sends this user's id as the
                                    // reply target until a comment is posted.
                                    replyUserInfo = vedioCommentInfo.get(i - headViewSize).getUserSimpleInfo();
                                    replyFlag = true;

                                }

                            }
                        });

                }
            } catch (Exception e) {
                // Any exception while binding, such as an index out of range after the list
                // changed, leaves the row blank and unclickable.
                viewHolder.userlayout.setOnClickListener(null);
                viewHolder.username.setText("");
                viewHolder.commentstime.setText("");
                viewHolder.commentscontent.setText("");
            }


        }

        @Override
        public int getItemCount() {
            // Before page 1 arrives, or after a refresh clears the list, only the two header rows
            // are counted.
            if (vedioCommentInfo == null) {
                return headViewSize;
            }
            return vedioCommentInfo.size() + headViewSize;

        }
    }

    /**
     * Deletes one comment on the server. On success it removes the same object from the local list
     * instead of reloading.
     */
    private class DeleteCommentTask extends AsyncTask {
        private VedioExecutor vedioExecutor;
        private VedioDeleteCommentRequest vedioDeleteCommentRequest;
        private CommonResponse vedioDeleteCommentResponse;
        private VedioCommentInfo comment;

        public DeleteCommentTask(int i) {
            // The comment object is captured here, at construction. Removing it later by object
            // rather than by index means pages added while the request runs do not shift the
            // target.
            comment = vedioCommentInfo.get(i);
            vedioExecutor = new VedioExecutor("http://api.video-app.example/");
            vedioDeleteCommentRequest = new VedioDeleteCommentRequest();
            vedioDeleteCommentRequest.setVedioCommentId(comment.getVedioCommentId());
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                vedioDeleteCommentResponse = vedioExecutor.deletecomment(vedioDeleteCommentRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A null response means the call threw. It is handled the same as a non-zero server
            // code, with a failure toast.
            if (vedioDeleteCommentResponse != null && vedioDeleteCommentResponse.getMeta().getCode() == 0) {

                // A refresh started meanwhile has dropped the list; it reloads without it.
                if (vedioCommentInfo != null) {
                    vedioCommentInfo.remove(comment);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(VedioDetailsActivity.this, "删除失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Fetches one page of ten comments for vedioId. The result goes to the handler as a message,
     * and the task never touches the views itself.
     */
    private class GetVedioListCommentTask extends AsyncTask {
        private VedioExecutor vedioExecutor;
        private VedioListCommentRequest vedioListCommentRequest;
        private VedioListCommentResponse vedioListCommentResponse;

        public GetVedioListCommentTask() {
            vedioExecutor = new VedioExecutor("http://api.video-app.example/");
            vedioListCommentRequest = new VedioListCommentRequest();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // currentPage is read here, when the task runs, not when it is created. A refresh that
            // resets the counter before the run therefore asks for page 1.
            vedioListCommentRequest.setVedioId(vedioId);
            vedioListCommentRequest.setCurrent(currentPage);
            vedioListCommentRequest.setPageSize(10);
            try {
                vedioListCommentResponse = vedioExecutor.listComment(vedioListCommentRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (vedioListCommentResponse != null) {
                if (vedioListCommentResponse.getMeta().getCode() != 0) {
                    msg = Message.obtain();
                    msg.what = FAIL;
                    handler.sendMessage(msg);
                } else {
                    pb = vedioListCommentResponse.getData();

                    // Page 1 is handed over whole so the handler can replace the list. Later pages
                    // are checked against the last page the server reports.
                    if (currentPage == 1) {
                        msg = Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = pb.getDataList();
                        handler.sendMessage(msg);
                    } else {
                        // Asking past getLast means the previous page was the final one. Nothing
                        // is appended in that case.
                        if (currentPage > pb.getLast()) {
                            msg = Message.obtain();
                            msg.what = NO_MORE;
                            handler.sendMessage(msg);
                        } else {
                            // Later pages are appended here, on the main thread, before LOAD_MORE
                            // tells the adapter to redraw.
                            vedioCommentInfo.addAll(pb.getDataList());
                            msg = Message.obtain();
                            msg.what = LOAD_MORE;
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
     * Posts a comment on the current video, or a reply when a comment author was picked. A success
     * reloads the comments from page 1 so the new entry shows up.
     */
    private class CommentTask extends AsyncTask {
        private VedioExecutor vedioExecutor;
        private VedioCommentRequest vedioCommentRequest;
        private CommonResponse vedioCommentResponse;
        private String commentText;

        public CommentTask(String text) {
            vedioExecutor = new VedioExecutor("http://api.video-app.example/");
            vedioCommentRequest = new VedioCommentRequest();
            commentText = text;

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The request is built in the background step, so it uses the reply target as it
            // stands when the task runs.
            vedioCommentRequest.setUserId(Utils.getUserId(VedioDetailsActivity.this));
            vedioCommentRequest.setVedioId(vedioId);
            vedioCommentRequest.setCommentType("chart");
            vedioCommentRequest.setCommentText(commentText);
            // A user id of 0 means the comment is not a reply.
            vedioCommentRequest.setReplyUserId(replyUserInfo == null ? 0 : replyUserInfo.getUserId());
            try {
                vedioCommentResponse = vedioExecutor.comment(vedioCommentRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // On success the box and its hint are reset and the reply target is cleared, so the
            // next comment is not a reply by accident.
            if (vedioCommentResponse != null && vedioCommentResponse.getMeta().getCode() == 0) {
                Toast.makeText(VedioDetailsActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                commentedittext.setText("");
                commentedittext.setHint("请输入评论……");
                replyFlag = false;
                replyUserInfo = null;
                onRefresh();
            } else {
                Toast.makeText(VedioDetailsActivity.this, "评论失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Asks whether the current user already voted for this video. It sends a list holding one
     * entry, and a flag of 1 in the first result marks the vote button as selected.
     */
    private class VedioCheckLikeTask extends AsyncTask {
        private VedioExecutor vedioExecutor;
        private VedioCheckLikeRequest vedioCheckLikeRequest;
        private VedioCheckLikeResponse vedioCheckLikeResponse;
        private CheckVedioLikeInfo checkVedioLikeInfo;

        public VedioCheckLikeTask() {
            vedioExecutor = new VedioExecutor("http://api.video-app.example/");
            vedioCheckLikeRequest = new VedioCheckLikeRequest();
            checkVedioLikeInfo = new CheckVedioLikeInfo();
            checkVedioLikeInfo.setVedioId(vedioId);
            checkVedioLikeInfo.setThemeId(themeId);
            // The flag goes out as 0. The server's answer in the same field is what gets checked
            // afterwards.
            checkVedioLikeInfo.setFlag(0);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            vedioCheckLikeRequest.setUserId(Utils.getUserId(VedioDetailsActivity.this));
            vedioCheckLikeRequest.setCheckVedios(new ArrayList<CheckVedioLikeInfo>() {
                {
                    add(checkVedioLikeInfo);
                }
            });
            try {
                vedioCheckLikeResponse = vedioExecutor.checkLike(vedioCheckLikeRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Only the first result is read, matching the single entry sent.
            if (vedioCheckLikeResponse != null && vedioCheckLikeResponse.getMeta().getCode() == 0 && vedioCheckLikeResponse.getData().get(0).getFlag() == 1) {
                votelayout.setSelected(true);
            }
        }
    }

    /**
     * Loads the video's detail. Until it succeeds, vedioDetailInfo stays null, the player has no
     * source, and vote and reward do nothing.
     */
    private class GetVedioTask extends AsyncTask {
        private VedioExecutor vedioExecutor;
        private VedioGetRequest vedioGetRequest;
        private VedioGetResponse vedioGetResponse;

        public GetVedioTask() {
            vedioExecutor = new VedioExecutor("http://api.video-app.example/");
            vedioGetRequest = new VedioGetRequest();

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            vedioGetRequest.setVedioId(vedioId);
            try {
                vedioGetResponse = vedioExecutor.getVediodetail(vedioGetRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A non-zero code or a failed call leaves the screen as it is. Only a successful
            // response with no data shows the deleted-video toast.
            if (vedioGetResponse != null && vedioGetResponse.getMeta().getCode() == 0) {
                if (vedioGetResponse.getData() != null) {
                    // Stored before initializemyvedio runs, since that method and the vote and
                    // reward tasks read it.
                    vedioDetailInfo = vedioGetResponse.getData();
                    initializemyvedio();
                } else {
                    Toast.makeText(VedioDetailsActivity.this, "该视频已被删除", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }


    /**
     * Sends a reward to the video's author. On a non-zero code it shows the server's message, and
     * when the call failed it shows nothing.
     */
    private class GiftRewardTask extends AsyncTask {


        private GiftExecutor giftExecutor;
        private GiftRewardRequest giftRewardRequest;
        private CommonResponse giftRewardResponse;

        public GiftRewardTask() {
            giftExecutor = new GiftExecutor("http://api.video-app.example/");
            giftRewardRequest = new GiftRewardRequest();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            giftRewardRequest.setUserId(Utils.getUserId(VedioDetailsActivity.this));
            // setXb is given the fixed value 50 on every reward request. The author and resource
            // ids come from the fetched detail.
            giftRewardRequest.setXb(50);
            giftRewardRequest.setAuthorId(vedioDetailInfo.getVedioInfo().getUserSimpleInfo().getUserId());
            giftRewardRequest.setRewardType("vedio");
            giftRewardRequest.setResourceId(vedioDetailInfo.getVedioInfo().getVedioId());
            try {
                giftRewardResponse = giftExecutor.reward(giftRewardRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A null response, meaning the call threw, ends the task with no toast.
            if (giftRewardResponse != null) {
                if (giftRewardResponse.getMeta().getCode() == 0) {
                    Toast.makeText(VedioDetailsActivity.this, "打赏成功", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(VedioDetailsActivity.this, giftRewardResponse.getMeta().getMessage() + "", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * Casts the user's vote for this video, using theme, author and video ids from the fetched
     * detail.
     */
    private class VedioLikeTask extends AsyncTask {
        private VedioExecutor vedioExecutor;
        private VedioLikeRequest vedioLikeRequest;
        private CommonResponse vedioLikeResponse;

        public VedioLikeTask() {
            vedioExecutor = new VedioExecutor("http://api.video-app.example/");
            vedioLikeRequest = new VedioLikeRequest();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            vedioLikeRequest.setUserId(Utils.getUserId(VedioDetailsActivity.this));
            vedioLikeRequest.setThemeId(vedioDetailInfo.getThemeSimpleInfo().getThemeId());
            vedioLikeRequest.setAuthorUserId(vedioDetailInfo.getVedioInfo().getUserSimpleInfo().getUserId());
            vedioLikeRequest.setVedioId(vedioDetailInfo.getVedioInfo().getVedioId());
            try {
                vedioLikeResponse = vedioExecutor.like(vedioLikeRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (vedioLikeResponse != null) {

                // A success code and the code 140301 both mark the vote button as selected, each
                // with its own toast. Any other code changes nothing.
                if (vedioLikeResponse.getMeta().getCode() == 0) {
                    votelayout.setSelected(true);

                    Toast.makeText(VedioDetailsActivity.this, "投票成功", Toast.LENGTH_SHORT).show();
                } else if (vedioLikeResponse.getMeta().getCode() == 140301) {
                    votelayout.setSelected(true);
                    Toast.makeText(VedioDetailsActivity.this, "您已投票", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }


}

/*
 * Shows a vertically scrolling feed of themes in which each row is a video player, fetches the
 * feed from the server page by page, and autoplays the row the user has scrolled to. requestData
 * starts a page request, run by one of the AsyncTask inner classes chosen by hometype. The result
 * is posted as SUCCESS, LOAD_MORE, NO_MORE or FAIL to the main-thread handler, which updates the
 * shared list themeInfos, the page counter and the adapter. Scrolling pulls the next page when the
 * end is near and, after a delay, has the handler start the last fully visible row and stop the
 * previous one. Lifecycle callbacks pause and resume that playback, and row menus open sharing,
 * favorites, reporting and publishing screens.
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.FavoritesExecutor;
import com.milevan.tobestar.api.executor.HomeExecutor;
import com.milevan.tobestar.api.model.entity.NearbyThemeInfo;
import com.milevan.tobestar.api.model.entity.ThemeInfo;
import com.milevan.tobestar.api.model.entity.ThemeVedioInfo;
import com.milevan.tobestar.api.model.entity.UserInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.request.FavoritesAddRequest;
import com.milevan.tobestar.api.model.request.HomeFollowRequest;
import com.milevan.tobestar.api.model.request.HomeNearbyRequest;
import com.milevan.tobestar.api.model.request.HomeRecommendRequest;
import com.milevan.tobestar.api.model.request.HomeSquareRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.HomeFollowResponse;
import com.milevan.tobestar.api.model.response.HomeNearbyResponse;
import com.milevan.tobestar.api.model.response.HomeRecommendResponse;
import com.milevan.tobestar.api.model.response.HomeSquareResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.constant.Constant;
import com.milevan.tobestar.entity.TipAddInfo;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.HeadControlPanel;
import com.milevan.tobestar.view.MyCustomShareBoard;
import com.milevan.tobestar.view.MyVideoPlayer;
import com.milevan.tobestar.view.ProgressView.ProgressView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 发现刷新
 * */
public class MainActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,
        HeadControlPanel.HeadPanelCallback,
        View.OnClickListener {
    /**
     * Receives the UserSimpleInfo returned under request code 2048 in onActivityResult.
     */
    private UserInfo userInfo;
    private HeadControlPanel headControlPanel;
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Refreshed from Utils.getisFirstIn each time goGuide runs.
     */
    boolean isFirstIn = false;
    private int GO_GUIDE = 1001;
    /**
     * Message codes for the handler: the tasks post SUCCESS, FAIL, LOAD_MORE and NO_MORE,
     * onRefresh posts REFRESH and the autoplay runnable posts START.
     */
    private final int SUCCESS = 1;
    private final int FAIL = 2;
    private final int LOAD_MORE = 3;
    private final int NO_MORE = 4;
    private final int REFRESH = 5;
    private final int START = 100;
    /**
     * True from requestData until the handler processes a result message; meanwhile it blocks
     * scroll-triggered loads and tab switches.
     */
    private boolean isLoading;
    /**
     * Set by NO_MORE once the requested page is past the server's last page; cleared by onRefresh
     * and by every other result message, so paging can resume.
     */
    private boolean isNomore;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MyAdapter adapter;
    /**
     * Paging data of the last square or follow response; LOAD_MORE reads its list size to learn
     * how many rows were appended.
     */
    private PaginationBean<ThemeInfo> pb;
    /**
     * Number of the next page to request. onRefresh resets it to 1, and SUCCESS and LOAD_MORE
     * advance it, so it is 2 right after the first page.
     */
    private int currentPage = 1;
    /**
     * Rows the adapter shows; SUCCESS replaces the list, and the tasks append to it before posting
     * LOAD_MORE.
     */
    private List<ThemeInfo> themeInfos;
    /**
     * New list built for page 1 of the nearby feed, holding each NearbyThemeInfo's ThemeInfo so
     * the adapter handles one type.
     */
    private List<ThemeInfo> nearthemeInfos;
    /**
     * Current user's id, read once in onCreate; sent with follow and favorites requests and
     * compared with theme authors to offer or block reporting.
     */
    private int userId;
    private GetSquareListTask getSquareListTask;
    private GetFollowListTask getFollowListTask;
    private GetRecommendListTask getRecommendListTask;
    private GetNearListTask getNearListTask;
    private ProgressView progressBar;
    /**
     * Menu labels rebuilt for every bound row; index 0 is share, 1 is favorite and 2 is report,
     * matching the cases in onMoreListClick.
     */
    private List<String> morelist = new ArrayList<>();
    private HashMap<String, String> hometypemap;
    /**
     * Feed selector: 0 and 1 load the square feed, 2 the nearby feed and 3 the follow feed.
     */
    private int hometype = 0;
    /**
     * Adapter position the next START should play; lastposition is the row last started, which
     * START stops when the two differ.
     */
    private int nowposition = 0;
    private int lastposition = 0;
    /**
     * Shared slot for the message being built; each send obtains a new Message first.
     */
    private Message msg;
    /**
     * Gates the restart in START. stopvdedio clears it, while startvdedio, requestData and the
     * no-row-visible branch of the scroll listener set it.
     */
    private Boolean isOnResume = false;//判断是否可以播放的
    /**
     * When true, the next scroll event schedules playback even if the fully visible row is the one
     * already playing. The scroll listener sets it when no row is fully visible and clears it once
     * playback is scheduled.
     */
    private Boolean isscrollstart=true;
    /**
     * Paging data of the last nearby response, read by LOAD_MORE when hometype is 2.
     */
    private PaginationBean<NearbyThemeInfo> nearpb;

    /**
     * Delay in milliseconds between picking a row and playing it, so a row that is scrolled past
     * quickly is not started.
     */
    private int posttime = 600;
    private String TAG = "MainActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is shown, so the device does not sleep during
        // playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        userId = Utils.getUserId(MainActivity.this);
        setContentView(R.layout.activity_main);
        // init has no body; setupView must run before requestData, because requestData uses
        // progressBar, which setupView looks up.
        init();
        setupView();
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startvdedio();
        // Resume is forwarded to the push and analytics libraries; onPause mirrors these calls.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(MainActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopvdedio();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(MainActivity.this);
    }

    /**
     * Re-enables playback and plays the row at nowposition after 300 ms through the START path.
     */
    private void startvdedio(){
       isOnResume=true;
        handler.postDelayed(runnable,300);
    }
    /**
     * Disables playback, then stops the row at lastposition if that row is still laid out.
     */
    private void stopvdedio(){
        isOnResume=false;
        // Removing with null drops every pending runnable and message on this handler, including
        // START and any queued REFRESH or result messages.
        handler.removeCallbacksAndMessages(null);
        // The holder is null when that position is not laid out, for example after a long scroll,
        // and then nothing is stopped.
        if (recyclerView.findViewHolderForAdapterPosition(lastposition)!=null){
            ((MyAdapter.SquareViewHolder)recyclerView.findViewHolderForAdapterPosition(lastposition)).iv_myvideoplayer.stopVideo();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void goGuide() {
        isFirstIn = Utils.getisFirstIn(this);
        // The guide activity opens on top of this one only while the stored first-in flag is true.
        if (isFirstIn) {
            Intent intent = new Intent(this, NewbiesAssistActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Share service used by the share board in row menus and by the SSO callback in
     * onActivityResult.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    private void setupView() {
        headControlPanel = (HeadControlPanel) findViewById(R.id.head_panel_layout);
        if (headControlPanel != null) {
            headControlPanel.setHeadCallback(this);
        }
        progressBar = (ProgressView) findViewById(R.id.progressBar);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView)findViewById(R.id.recycle_square);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The scroll listener drives both paging and autoplay.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls (positive dy) can trigger paging.
                if (dy > 0) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // Loads the next page when the last visible row is within two of the end: with
                    // 10 rows, reaching position 8 gives 8+2>=10 and calls requestData. isLoading
                    // and isNomore stop duplicate requests and requests past the last page.
                    if (lastVisibleItemPosition + 2 >= layoutManager.getItemCount() && !isLoading && !isNomore) {
                        requestData();
                    }
                }
                // Autoplay scheduling is skipped while nowposition is -1.
                if (nowposition==-1){
                    return;
                }
                Log.i(TAG, "nowposition is "+nowposition+ "findLastCompletelyVisibleItemPosition is"+layoutManager.findLastCompletelyVisibleItemPosition());
                // -1 means no row is fully visible, for example with two rows each partly on
                // screen. Playback stops, and isOnResume and isscrollstart are set so the next
                // fully visible row starts even if it has the same position.
                if (layoutManager.findLastCompletelyVisibleItemPosition()==-1) {
                    stopvdedio();
                    isOnResume = true;
                    isscrollstart = true;
                    return;
                }
                // Schedules playback when the fully visible row changed, or when scrolling resumes
                // on the already playing row after a stop. Removing the pending runnable first
                // means only a row that stays fully visible for posttime ms is played.
                if (lastposition!=layoutManager.findLastCompletelyVisibleItemPosition()||(isscrollstart&&(nowposition==lastposition&&nowposition==layoutManager.findLastCompletelyVisibleItemPosition()))){//说明已经切换到另一个viedo看。
                    handler.removeCallbacks(runnable);
                    nowposition=layoutManager.findLastCompletelyVisibleItemPosition();
                    Log.i(TAG, "nowposition is "+nowposition+ "lastposition is"+lastposition);
                    handler.postDelayed(runnable,posttime);
                    isscrollstart=false;
                }
            }
        });

    }

    /**
     * Created on the main thread while the activity is built, so handleMessage runs on the UI
     * thread and may touch views; task results reach the UI through it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case START:
                    // The target row may have been recycled by the time the delay ends; in that
                    // case nothing plays.
                    if (recyclerView.findViewHolderForAdapterPosition(nowposition)==null) {
                        return;
                    }
                    // Stops the previously started row before starting another, so the old and new
                    // rows do not play together.
                    if (lastposition!=nowposition){
                        if (recyclerView.findViewHolderForAdapterPosition(lastposition)!=null) {
                            ((MyAdapter.SquareViewHolder) recyclerView.findViewHolderForAdapterPosition(lastposition)).iv_myvideoplayer.stopVideo();
                            Log.i(TAG, "第" + lastposition + "个视频暂停啦");
                        }else {
                            Log.i(TAG, "第" + lastposition + "个ViewHolder==null");
                        }
                    }
                    Log.i(TAG, posttime+"毫秒啦第" + nowposition + "个视频开始啦");
                    // While playback is disabled the new row is not started and lastposition stays
                    // as it was, so the START posted by onResume plays nowposition.
                    if (isOnResume) {
                           ((MyAdapter.SquareViewHolder) recyclerView.findViewHolderForAdapterPosition(nowposition)).iv_myvideoplayer.restartvideo();
                           lastposition=nowposition;
                    }
                    break;
                case REFRESH:
                    // REFRESH is queued by onRefresh after currentPage was set to 1, so this loads
                    // the first page again.
                    requestData();
                    break;
                case SUCCESS:
                    // Page 1 arrived: currentPage becomes 2, and the list and adapter are replaced
                    // so the old rows and positions are discarded.
                    isLoading = false;
                    isNomore = false;
                    currentPage++;
                    mSwipeLayout.setRefreshing(false);
                    themeInfos = (List<ThemeInfo>) msg.obj;
                    adapter = new MyAdapter();
                    recyclerView.setAdapter(adapter);
                    // Drops any START still queued for a row of the old list before scheduling row
                    // 0.
                    handler.removeCallbacksAndMessages(null);
                    nowposition=0;//没有滚动，则分享的位置为第一个位置
                    handler.postDelayed(runnable,posttime);
                    // Runs after every successful first-page load, so the guide can also open
                    // after a refresh or tab switch.
                    goGuide();
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case FAIL:
                    // FAIL keeps the current list and currentPage, so the next scroll or refresh
                    // asks for the same page again.
                    isLoading = false;
                    isNomore = false;
                    Toast.makeText(MainActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    mSwipeLayout.setRefreshing(false);
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case LOAD_MORE:
                    isLoading = false;
                    isNomore = false;
                    currentPage++;
                    // Nearby pages are counted from nearpb and all others from pb, matching the
                    // field the running task filled.
                    int added = hometype == 2 ? nearpb.getDataList().size() : pb.getDataList().size();
                    // The appended rows sit at the end of themeInfos: after adding 10 rows to 20,
                    // the insert starts at 30-10=20 with a count of 10.
                    adapter.notifyItemRangeInserted(themeInfos.size() - added, added);
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case NO_MORE:
                    // NO_MORE keeps currentPage and sets isNomore, so scrolling stops requesting
                    // until onRefresh clears it.
                    isLoading = false;
                    isNomore = true;
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };
    /**
     * Posts START instead of playing directly, so each delayed start goes through the handler's
     * checks.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(START);
        }
    };
    /**
     * Returns whether the event's getX and getY lie inside the rectangle that starts at the view's
     * screen position and spans its width and height, edges included.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
//获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        view.getLocationOnScreen(location);

        int x = location[0];
        int y = location[1];
        if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y
                || ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    /**
     * Starts one fetch of currentPage for the current feed; the task reads currentPage when it
     * runs in the background.
     */
    private void requestData() {
        progressBar.setVisibility(View.VISIBLE);
        isLoading = true;
        // Re-enables playback so the row scheduled after SUCCESS can start.
        isOnResume=true;
        // hometype 0 and 1 both run the square task; a value outside 0 to 3 starts no task.
        switch (hometype) {
            case 0:
                getSquareListTask = new GetSquareListTask();
                getSquareListTask.execute();
                break;
            case 1:
                getSquareListTask = new GetSquareListTask();
                getSquareListTask.execute();
                break;
            case 2:
                getNearListTask= new GetNearListTask();
                getNearListTask.execute();
                break;
            case 3:
                getFollowListTask = new GetFollowListTask();
                getFollowListTask.execute();
                break;
        }
        // Sends the feed type as an analytics event on every page request, first or later.
        hometypemap = new HashMap<>();
        hometypemap.put("hometype", hometype+"");
        MobclickAgent.onEvent(this, "hometype", hometypemap);
    }

    @Override
    public void onMoreClick() {
        // The more button closes this activity.
        finish();
    }

    @Override
    public void onSelectClick() {
        // Ignored while a page loads, so hometype cannot change under a request that is still
        // running.
        if (isLoading) {
            return;
        }
        hometype=0;
        onRefresh();
        // true highlights this tab; onSquareClick passes false for the other tab.
        headControlPanel.setTextSelect(true);
    }

    @Override
    public void onSquareClick() {
        if (isLoading) {
            return;
        }
        hometype=1;
        onRefresh();
        headControlPanel.setTextSelect(false);

    }

    @Override
    public void onPublishClick() {
        // A user who is not logged in is sent to login instead of publishing; the analytics event
        // records the publishing user id.
        if (Utils.getIsLogin(this)) {
            startActivity(new Intent(this, PublishFirstActivity.class));//发布主题
            HashMap<String, String> publishthememap = new HashMap<>();
            publishthememap.put("userId",userId+"");
            MobclickAgent.onEvent(this,"PublishTheme", publishthememap);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging before queueing REFRESH, so the task asks for page 1 and its SUCCESS
        // replaces the whole list.
        isNomore = false;
        msg = Message.obtain();
        msg.what = REFRESH;
        currentPage = 1;
        handler.sendMessage(msg);
        // Hides the pull spinner at once; progressBar shows the load instead.
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Both request codes handled below need the returned Intent.
        if (data == null) {
            return;
        }
        if (requestCode == 2048) {//信息页传来信息
            try {
                // Any exception, such as missing extras, is ignored and leaves userInfo unchanged.
                UserSimpleInfo userSimpleInfo = (UserSimpleInfo) data.getExtras().getSerializable("UserSimpleInfo");
                userInfo.setUserSimpleInfo(userSimpleInfo);
            } catch (Exception e) {
            }
        }else  if (requestCode==8){//视频播放返回
            // Result of WorkDetailsActivity, which onVideoClick starts with code 8. themeorder is
            // that row's adapter position (0 if absent), and the row takes back the returned video
            // paging data.
            ThemeInfo themeInfoback = (ThemeInfo) data.getSerializableExtra("ThemeInfo");
            themeInfos.get(data.getIntExtra("themeorder", 0)).setPb(themeInfoback.getPb());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key gets no special handling; the default behavior applies.
            case KeyEvent.KEYCODE_BACK:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init() {

    }

    /**
     * 获取广场内容
     */
    private class GetSquareListTask extends AsyncTask {
        /**
         * Each task builds its own executor and request; an AsyncTask runs only once, so
         * requestData creates a new task for every page.
         */
        private HomeExecutor homeExecutor = new HomeExecutor("http://api.video-app.example/");
        private HomeSquareRequest homeSquareRequest = new HomeSquareRequest();
        private HomeSquareResponse homeSquareResponse = new HomeSquareResponse();

        public GetSquareListTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the UI thread with a fixed page size of 10; the device id identifies the
            // requester.
            homeSquareRequest.setDevId(Utils.getDeviceId(MainActivity.this));
            homeSquareRequest.setCurrent(currentPage);
            homeSquareRequest.setPageSize(10);
            try {
                homeSquareResponse = homeExecutor.square(homeSquareRequest);
            } catch (Exception e) {
                // Exceptions are printed and swallowed, leaving the response field at its previous
                // value.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Success needs a non-null response with meta code 0; any other outcome posts FAIL.
            if (homeSquareResponse != null) {
                if (homeSquareResponse.getMeta().getCode() == 0) {
                    pb = homeSquareResponse.getData();
                    // onPostExecute runs on the UI thread, the same thread on which the adapter
                    // reads themeInfos.
                    if (currentPage == 1) {
                        msg = Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = pb.getDataList();
                        handler.sendMessage(msg);
                    } else {
                        // Past the last page: currentPage 3 with getLast() 2 posts NO_MORE and
                        // appends nothing.
                        if (currentPage > pb.getLast()) {
                            msg = Message.obtain();
                            msg.what = NO_MORE;
                            handler.sendMessage(msg);
                        } else {
                            // Rows are appended before LOAD_MORE is sent, so the handler can
                            // compute the insert start from the new list size.
                            themeInfos.addAll(pb.getDataList());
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
            } else {
                msg = Message.obtain();
                msg.what = FAIL;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 获取关注列表
     */
    private class GetFollowListTask extends AsyncTask {
        private HomeExecutor homeExecutor = new HomeExecutor("http://api.video-app.example/");
        private HomeFollowRequest homeFollowRequest = new HomeFollowRequest();
        /**
         * Starts as null, so a request that throws leaves it null and leads to FAIL.
         */
        private HomeFollowResponse homeFollowResponse;

        public GetFollowListTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The follow feed is requested by user id rather than device id.
            homeFollowRequest.setUserId(userId);
            homeFollowRequest.setCurrent(currentPage);
            homeFollowRequest.setPageSize(10);
            try {
                homeFollowResponse = homeExecutor.follow(homeFollowRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (homeFollowResponse != null) {
                if (homeFollowResponse.getMeta().getCode() == 0) {
                    pb = homeFollowResponse.getData();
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
                            themeInfos.addAll(pb.getDataList());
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
            } else {
                msg = Message.obtain();
                msg.what = FAIL;
                handler.sendMessage(msg);
            }

        }
    }

    /*
    * 获取推荐列表
    * */
    private class GetRecommendListTask extends AsyncTask {
        private HomeExecutor homeExecutor = new HomeExecutor("http://api.video-app.example/");
        private HomeRecommendRequest homeRecommendRequest = new HomeRecommendRequest();
        private HomeRecommendResponse homeRecommendResponse = new HomeRecommendResponse();

        public GetRecommendListTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            homeRecommendRequest.setDevId(Utils.getDeviceId(MainActivity.this));
            homeRecommendRequest.setCurrent(currentPage);
            homeRecommendRequest.setPageSize(10);
            try {
                homeRecommendResponse = homeExecutor.recommend(homeRecommendRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (homeRecommendResponse != null) {
                if (homeRecommendResponse.getMeta().getCode() == 0) {
                    // The same page-1, end-of-feed and append branching as the square task,
                    // filling pb.
                    pb = homeRecommendResponse.getData();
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
                            themeInfos.addAll(pb.getDataList());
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
            } else {
                msg = Message.obtain();
                msg.what = FAIL;
                handler.sendMessage(msg);
            }
        }
    }

    /*
     * 获取附近列表
     * */
    private class GetNearListTask extends AsyncTask {
        private HomeExecutor homeExecutor = new HomeExecutor("http://api.video-app.example/");
        private HomeNearbyRequest homeNearbyRequest = new HomeNearbyRequest();
        private HomeNearbyResponse homeNearbyResponse = new HomeNearbyResponse();

        public GetNearListTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            homeNearbyRequest.setDevId(Utils.getDeviceId(MainActivity.this));
            homeNearbyRequest.setCurrent(currentPage);
            homeNearbyRequest.setPageSize(10);
            // Sends a fixed distance with the coordinates stored in Constant.
            homeNearbyRequest.setDistance(5000000);
            // Both branches send the stored value: 0 when it is 0, otherwise the value itself;
            // latitude is handled the same way.
            if (Constant.userlongitude == 0) {
                homeNearbyRequest.setLongitude(0);
            } else {
                homeNearbyRequest.setLongitude(Constant.userlongitude);
            }
            if (Constant.userlatitude == 0) {
                homeNearbyRequest.setLatitude(0);
            } else {
                homeNearbyRequest.setLatitude(Constant.userlatitude);
            }
            try {
                homeNearbyResponse = homeExecutor.nearby(homeNearbyRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (homeNearbyResponse != null) {
                if (homeNearbyResponse.getMeta().getCode() == 0) {
                    // Kept in nearpb rather than pb because the nearby paging holds
                    // NearbyThemeInfo entries.
                    nearpb = homeNearbyResponse.getData();
                    if (currentPage == 1) {
                        nearthemeInfos = new ArrayList<>();
                        msg = Message.obtain();
                        msg.what = SUCCESS;
                        int nearby=0;
                        // Unwraps each nearby entry to its ThemeInfo; SUCCESS then makes this list
                        // themeInfos.
                        for (nearby=0;nearby<nearpb.getDataList().size();nearby++){//转一下ThemeInfo类型
                            nearthemeInfos.add(nearpb.getDataList().get(nearby).getThemeInfo());
                        }
                        msg.obj=nearthemeInfos;
                        handler.sendMessage(msg);
                    } else {
                        // nearpb's last page number ends the feed, as pb's does in the other
                        // tasks.
                        if (currentPage > nearpb.getLast()) {
                            msg = Message.obtain();
                            msg.what = NO_MORE;
                            handler.sendMessage(msg);
                        } else {
                            int nearby=0;
                            // Appends the unwrapped entries; LOAD_MORE counts them through nearpb.
                            for (nearby=0;nearby<nearpb.getDataList().size();nearby++){
                                themeInfos.add(nearpb.getDataList().get(nearby).getThemeInfo());
                            }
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
            } else {
                msg = Message.obtain();
                msg.what = FAIL;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Adapter over themeInfos; it is created only in SUCCESS, right after themeInfos is assigned.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.SquareViewHolder> {
        @Override
        public int getItemCount() {
            return themeInfos.size();
        }

        @Override
        public SquareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent view.
            View view = View.inflate(MainActivity.this, R.layout.item_myvideoplayer, null);
            SquareViewHolder squareViewHolder = new SquareViewHolder(view);
            return squareViewHolder;
        }

        @Override
        public void onBindViewHolder(final SquareViewHolder holder, final int position) {
            // The add button shows only while the part quantity exceeds the finish quantity: 5
            // parts with 3 finished shows it, and 5 with 5 hides it.
            holder.iv_myvideoplayer.setAddBtVisible( themeInfos.get(position).getThemeSimpleInfo().getPartQuantity().intValue() > themeInfos.get(position).getThemeSimpleInfo().getFinishQuantity().intValue());
            morelist = new ArrayList<>();
            morelist.add("分 享");
            morelist.add("收 藏");
            // Report is offered only on other users' themes; if author data is missing, the
            // exception is ignored and only share and favorite remain.
            try{
                if (userId!=themeInfos.get(position).getThemeSimpleInfo().getUserSimpleInfo().getUserId()) {
                    morelist.add("举 报");
                }
            }catch (Exception e){}

            holder.iv_myvideoplayer.setHeadMoreList(morelist);
            holder.iv_myvideoplayer.setthumbvisible();
            // The player gets the theme name and its video paging data; setthumbvisible shows the
            // thumbnail first.
            holder.iv_myvideoplayer.setVideoPath(themeInfos.get(position).getThemeSimpleInfo().getThemeName(),themeInfos.get(position).getPb());
            holder.iv_myvideoplayer.setLookandLike(themeInfos.get(position).getThemeCountInfo().getLookCount(),themeInfos.get(position).getThemeCountInfo().getLikeCount(),themeInfos.get(position).getThemeSimpleInfo().getFinishQuantity());
            // The callbacks capture the bind-time position and read themeInfos when they fire.
            holder.iv_myvideoplayer.setMyVideocallback(new MyVideoPlayer.MyVideocallback() {
                @Override
                public void onBack() {

                }

                @Override
                public void onPrepared(int duration, int currentposition) {
                }

                @Override
                public void onStartVedio() {

                }

                @Override
                public void onVideoClick(int index) {
                  // Started for result code 8 so onActivityResult can copy the video data back
                  // into this row; position carries the player's index and themeorder the row.
                  Intent intent=new Intent(MainActivity.this, WorkDetailsActivity.class);
                  intent.putExtra("ThemeInfo", (Serializable) themeInfos.get(position));
                    intent.putExtra("themeId", themeInfos.get(position).getThemeSimpleInfo().getThemeId());
                    intent.putExtra("position", index);
                    intent.putExtra("themeorder",position);
                    holder.iv_myvideoplayer.setthumbvisible();
                    startActivityForResult(intent,8);
                }

                @Override
                public void onpaging() {

                }

                @Override
                public void onMoreListClick(int item) {
                    switch (item) {
                        case 0:
                            // The share board uses the thumbnail of the first video in the row's
                            // paging data.
                            MyCustomShareBoard MyCustomShareBoard = new MyCustomShareBoard(MainActivity.this, mController, themeInfos.get(position).getThemeSimpleInfo(), ((ThemeVedioInfo) themeInfos.get(position).getPb().getDataList().get(0)).getThumbUrl());
                            MyCustomShareBoard.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                            break;
                        case 1:
                            // Favoriting needs a login; otherwise the login screen opens.
                            if (Utils.getIsLogin(MainActivity.this)) {
                                AddFavoritesTask addFavoritesTask = new AddFavoritesTask(themeInfos.get(position).getThemeSimpleInfo().getThemeId());
                                addFavoritesTask.execute();
                            } else {
                                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            }
                            break;
                        case 2:
                            // Reporting one's own theme is refused with a message.
                            if (userId==themeInfos.get(position).getThemeSimpleInfo().getUserSimpleInfo().getUserId()) {
                                Toast.makeText(MainActivity.this,"不能举报自己的作品哦",Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // The report targets the theme and its author, with type "theme" and
                            // resource id 0.
                            TipAddInfo tipAddInfo = new TipAddInfo();
                            tipAddInfo.setTipType("theme");
                            tipAddInfo.setTipUserId(themeInfos.get(position).getThemeSimpleInfo().getUserSimpleInfo().getUserId());
                            tipAddInfo.setTipThemeId(themeInfos.get(position).getThemeSimpleInfo().getThemeId());
                            tipAddInfo.setTipResourceId(0);
                            Intent intent= new Intent(MainActivity.this, ReportActivity.class);
                            intent.putExtra("TipAddInfo", tipAddInfo);
                            startActivity(intent);
                            break;
                    }
                }

                @Override
                public void onAddVedio(int index) {
                    if (Utils.getIsLogin(MainActivity.this)) {
                        // Goes straight to publishing when the theme's part question or answer is
                        // null, the question is empty, or the theme belongs to the current user;
                        // otherwise QuestionActivity opens first with the whole ThemeInfo.
                        if (themeInfos.get(position).getThemeSimpleInfo().getPartQuestion()==null||themeInfos.get(position).getThemeSimpleInfo().getPartAnswer()==null||themeInfos.get(position).getThemeSimpleInfo().getPartQuestion().equals("")||(themeInfos.get(position).getThemeSimpleInfo().getUserSimpleInfo().getUserId() == Utils.getUserId(MainActivity.this))) {
                            Intent intent = new Intent(MainActivity.this, PublishFirstActivity.class);
                            // The index received from the player is passed under the themeId key.
                            intent.putExtra("themeId",index);
                            intent.putExtra("themename",themeInfos.get(position).getThemeSimpleInfo().getThemeName());
                            intent.putExtra("shotDuration",themeInfos.get(position).getThemeSimpleInfo().getShotDuration());
                            startActivity(intent);
                            HashMap<String, String> publishthememap = new HashMap<>();
                            publishthememap.put("userId", userId+"");
                            MobclickAgent.onEvent(MainActivity.this,"PublishVedio", publishthememap);
                        } else {
                            Intent intent = new Intent(MainActivity.this, QuestionActivity.class);
                            intent.putExtra("themeId",index);
                            intent.putExtra("ThemeInfo", (Serializable) themeInfos.get(position));
                            startActivity(intent);
                        }
                    } else{
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    }
                }

                @Override
                public void enableDisableSwipeRefresh(Boolean enable) {
                    // Lets the player turn pull-to-refresh on or off so its own touch gestures do
                    // not start a refresh.
                    mSwipeLayout.setEnabled(enable);
                }
            });
        }


        /**
         * Holds the row's MyVideoPlayer, which the autoplay code reaches through
         * findViewHolderForAdapterPosition.
         */
        public class SquareViewHolder extends RecyclerView.ViewHolder {
          public MyVideoPlayer iv_myvideoplayer;

            public SquareViewHolder (View itemView) {
                super(itemView);
                iv_myvideoplayer= (MyVideoPlayer) itemView.findViewById(R.id.iv_myvideoplayer);
                // The player's progress bar is hidden as soon as the row is created.
                iv_myvideoplayer.hideProgressBar();
            }
        }


        /**
         * Adds one theme to the current user's favorites in the background.
         */
        private class AddFavoritesTask extends AsyncTask {
            private FavoritesExecutor favoritesExecutor = new FavoritesExecutor("http://api.video-app.example/");
            private FavoritesAddRequest favoritesAddRequest = new FavoritesAddRequest();
            private CommonResponse favoritesAddResponse;
            private int themeId;

            public AddFavoritesTask(int themeId) {
                this.themeId = themeId;
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // userId is read when the task runs; the theme id was fixed at construction from
                // the clicked row.
                favoritesAddRequest.setUserId(userId);
                favoritesAddRequest.setThemeId(themeId);
                try {
                    favoritesAddResponse = favoritesExecutor.addFavorites(favoritesAddRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // A null response, left after an exception, shows nothing; otherwise a success
                // toast or the server's message is shown.
                if (favoritesAddResponse != null) {
                    if (favoritesAddResponse.getMeta().getCode() == 0) {
                        Toast.makeText(MainActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivity.this, favoritesAddResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

}

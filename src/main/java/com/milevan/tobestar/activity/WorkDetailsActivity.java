/*
 * Shows one theme's list of videos in a custom player, with a two-page pager under it (comments at
 * index 0, console at index 1), plus buttons for like, gift, follow, comment and a "more" menu.
 * The theme data either arrives whole in the Intent or is fetched by GetThemeTask; in both cases
 * initializemyvedio pushes it into the player and child pages and then starts the gift-list and
 * like-status requests. Videoposition, updated each time the player prepares a video, is the
 * shared index that the like, follow and gift tasks read into themeInfo's data list and the
 * like-status result list. The gift popup is usable only after GetGiftlistTask and then
 * GetLibraryGiftlistTask have built its pages. finish() hands the possibly updated themeInfo back
 * to the caller with result code 8.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.CirCleExecutor;
import com.milevan.tobestar.api.executor.FavoritesExecutor;
import com.milevan.tobestar.api.executor.GiftExecutor;
import com.milevan.tobestar.api.executor.ThemeExecutor;
import com.milevan.tobestar.api.executor.VedioExecutor;
import com.milevan.tobestar.api.model.entity.CheckVedioLikeInfo;
import com.milevan.tobestar.api.model.entity.GiftInfo;
import com.milevan.tobestar.api.model.entity.ThemeInfo;
import com.milevan.tobestar.api.model.entity.UserXBLibraryGiftInfo;
import com.milevan.tobestar.api.model.request.CircleFollowRequest;
import com.milevan.tobestar.api.model.request.FavoritesAddRequest;
import com.milevan.tobestar.api.model.request.GiftGiveRequest;
import com.milevan.tobestar.api.model.request.GiftListRequest;
import com.milevan.tobestar.api.model.request.ThemeGetRequest;
import com.milevan.tobestar.api.model.request.UserGetXBLibraryGiftRequest;
import com.milevan.tobestar.api.model.request.VedioCheckLikeRequest;
import com.milevan.tobestar.api.model.request.VedioLikeRequest;
import com.milevan.tobestar.api.model.request.VedioUnLikeRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.GiftGiveResponse;
import com.milevan.tobestar.api.model.response.GiftListResponse;
import com.milevan.tobestar.api.model.response.ThemeGetResponse;
import com.milevan.tobestar.api.model.response.UserGetXBLibraryGiftResponse;
import com.milevan.tobestar.api.model.response.VedioCheckLikeResponse;
import com.milevan.tobestar.entity.UploadThemeInfo;
import com.milevan.tobestar.pagerview.CommentsView;
import com.milevan.tobestar.pagerview.ConsoleView;
import com.milevan.tobestar.pagerview.PopGiftView;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.MyCustomShareBoard;
import com.milevan.tobestar.view.MyNoScrollViewPager;
import com.milevan.tobestar.view.MyVideoPlayer;
import com.milevan.tobestar.view.UserIconImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 作品详情页面，包含了评论列表，控制台，作品视频播放，点赞，礼物，关注，分享等功能
 */
public class WorkDetailsActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    //自定义的作品视频播放的控件
    public MyVideoPlayer myvideoplayer;

    private Intent intent;//意图
    private List<View> pagerLists;//活动页面集合
    private MyNoScrollViewPager mViewPager;//活动页面
    private DisplayImageOptions options = Utils.getoptions();//图片加载配置
    private EditText commentedittext;//编辑框
    private Button sendcomment;//发送评论按钮
    private RelativeLayout workcommenteditlayout;//编辑框整体布局
	private LinearLayout workcommentslayout;//查看评论按钮
    private RelativeLayout workconsolelayout;//查看控制台按钮
    private LinearLayout workgiftlayout;//送礼按钮
    private LinearLayout workfollowlayout;//关注按钮
    private LinearLayout worklikelayout;//点赞按钮
    private UserIconImageView workuser;//作者头像
    private ImageView workback;//返回按钮
    private ImageView worklikeiv;//点赞图标
    private TextView worklike;//点赞数量
    private TextView workgift;//送礼数量
    /**
     * Index into themeInfo.getPb().getDataList() and checkVedioLikeInforesult. The like, unlike
     * and gift tasks copy it in their constructors, so a reply updates the video that was playing
     * when the request started, even if playback has moved on.
     */
    private int Videoposition=0;//当前视频在列表中的位置
    /**
     * Read from the Intent and returned unchanged in finish(), so the caller gets back the same
     * value it passed in.
     */
    private int themeorder;
    private InputMethodManager imm;

    /**
     * The user's balance data, set by GetLibraryGiftlistTask and replaced by each successful gift
     * send; its xb value is shown in the popup with the "星币" suffix.
     */
    private UserXBLibraryGiftInfo xBLibraryGiftInfo;
    private List<GiftInfo> giftInfo;//透传的礼物列表
    private PopupWindow giftpopupWindow;//礼物弹窗
    private TextView giftxbvalue,giftmarket,giftclose;//礼物弹窗按钮
    private ViewPager giftViewPager;//礼物列表页面
    private List<View> giftpagerLists;//礼物弹窗中隐藏活动界面的集合
    private MygiftPagerAdapter mygiftPagerAdapter;//礼物列表适配器
    private LinearLayout ll;
    private ImageView iv;
    /**
     * One indicator dot per gift page, rebuilt by addpointer; the gift pager's page listener marks
     * only the dot at the selected index.
     */
    private List<ImageView> ivList;
    /**
     * Gates opening the gift popup in onClick; set true only once gift pages have been built, or
     * after a successful send.
     */
    private Boolean isShowpager = false; //当前是否有礼物信息

    //点赞的popwindow
    private PopupWindow likepopupWindow;//点赞弹窗
    /**
     * Request payload built by VedioCheckLikeTask's constructor: one entry per video in the data
     * list, each starting with flag 0.
     */
    private List<CheckVedioLikeInfo> checkVedioLikeInfolist;//视频点赞状态信息集合，用于提交给服务请求点赞状态
    /**
     * Server reply read by position in step with the data list; flag 1 means the current user
     * liked that video, and the like and unlike tasks set the flag locally after a successful
     * call.
     */
    private List<CheckVedioLikeInfo> checkVedioLikeInforesult;//视频点赞状态信息结果集合，服务器透传点赞状态信息
    private ImageView popgiftimage;//点赞弹窗中的图标
    private View popWinView;//点赞弹窗

    //控制台
    private ConsoleView consolView;//控制台界面

    //评论界面
    private CommentsView commentsView;//评论界面

    //页面数据
    private ThemeInfo themeInfo;//透传的主题信息
    /**
     * Set by giftOnCheck and used as the index into giftInfo when the send button is pressed.
     */
    private int checkGiftno = 0;//当前选择的礼物小标
    /**
     * -1 means the Intent carried no theme id, so ThemeInfo itself is expected in the Intent; any
     * other value triggers a server fetch.
     */
    private int themeId;//作品id
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Labels for the player's "more" menu; a label's index is the item number that onMoreListClick
     * switches on.
     */
    private List<String> morelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on for as long as this window is visible, so playback is not cut off by
        // the display timeout.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_work_details);
        intent = this.getIntent();
        // Must run before any theme data is applied, because initializemyvedio and the tasks use
        // the views, commentsView and consolView created here.
        setupView();
        if (intent != null) {
            // Picks the data source: no id means the caller passed ThemeInfo, position and
            // themeorder directly, so setup runs at once.
            themeId = intent.getIntExtra("themeId", -1);
            if(themeId == -1){
                themeInfo = (ThemeInfo) intent.getSerializableExtra("ThemeInfo");
                Videoposition = intent.getIntExtra("position", 0);
                themeorder=intent.getIntExtra("themeorder",0);
                initializemyvedio();
            }else{
                // Setup waits for GetThemeTask.onPostExecute, which calls initializemyvedio only
                // if the server answers with code 0.
                new GetThemeTask().execute();
            }
        }
    }

    /**
     * Applies themeInfo to the player, the comments page and the console page, builds the "more"
     * menu and starts requestData. Any exception thrown along the way ends the method quietly, so
     * the later steps, including requestData, are skipped.
     */
    private void initializemyvedio(){
        try {
            myvideoplayer.setVideoPath(themeInfo.getThemeSimpleInfo().getThemeName(),themeInfo.getPb());
            // The add button shows only while planned parts exceed finished parts: for example, 5
            // planned and 3 finished shows it, while 5 and 5 hides it.
            if (themeInfo.getThemeSimpleInfo().getPartQuantity() > themeInfo.getThemeSimpleInfo().getFinishQuantity()){
                myvideoplayer.setAddBtVisible(true);
            }else{
                myvideoplayer.setAddBtVisible(false);
            }
            myvideoplayer.setLookandLike(themeInfo.getThemeCountInfo().getLookCount(), themeInfo.getThemeCountInfo().getLikeCount(), themeInfo.getThemeSimpleInfo().getFinishQuantity());
            if(commentsView != null){
                commentsView.setThemeId(themeInfo.getThemeSimpleInfo().getThemeId());
            }
            if(consolView != null){
                consolView.setthemeInfo(themeInfo.getPb(),themeInfo.getThemeSimpleInfo().getUserSimpleInfo().getUserId());
            }
            // Cleared first so a repeated call does not append the labels a second time.
            morelist.clear();
            morelist.add("分享");
            morelist.add("收藏");
            morelist.add("点赞列表");
            morelist.add("送礼列表");
            morelist.add("上传管理");
            // Only the logged-in owner of the theme gets the sixth entry, index 5, so the "发布设置"
            // branch in onMoreListClick is reachable only for that user.
            if(themeInfo.getThemeSimpleInfo().getUserSimpleInfo().getUserId() == Utils.getUserId(this) && Utils.getIsLogin(this)){
                morelist.add("发布设置");
            }
            myvideoplayer.setHeadMoreList(morelist);

            requestData();
        } catch (Exception e) {
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any exception from the player is swallowed so that the push and analytics resume
            // calls below still run.
            myvideoplayer.restartvideo();
        } catch (Exception e) {
        }
        //极光推送的统计分析
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // As in onResume, player errors are ignored so the pause bookkeeping still happens.
            myvideoplayer.stopVideo();
        } catch (Exception e) {
        }
        //极光推送的统计分析
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //将弹窗关闭
        if (likepopupWindow != null) {
            // The like popup is attached to this window, so it is dismissed here before the window
            // goes away.
            likepopupWindow.dismiss();
        }
    }

    @Override
    public void finish() {
        // Reuses the launching Intent as the result, so the caller receives themeInfo with any
        // like and gift counts changed on this screen.
        Intent intent = getIntent();
        intent.putExtra("ThemeInfo",themeInfo);
        intent.putExtra("themeorder",themeorder);
        setResult(8, intent);
        super.finish();
    }

    //初始化视频，评论，控制台等界面
    private void setupView() {
        // Order of pagerLists matters: the comments view is added first (index 0) and the console
        // view second (index 1), and onPageSelected relies on index 0 being comments.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        myvideoplayer = (MyVideoPlayer) findViewById(R.id.work_myvideoplayer);
        commentedittext = (EditText) findViewById(R.id.works_comment_edittext);
        sendcomment = (Button) findViewById(R.id.works_send_comment_button);
        sendcomment.setOnClickListener(this);
        mViewPager = (MyNoScrollViewPager) findViewById(R.id.work_vp);
        mViewPager.setOnPageChangeListener(this);
        pagerLists = new ArrayList<>();
        commentsView = new CommentsView(this);
        pagerLists.add(commentsView.getRootView());

        commentsView.setBottomCallback(new CommentsView.CommentCallback() {
            @Override
            public void onReplay(String replaymessage) {
                // A reply starts from an empty box whose hint is the text supplied by the comments
                // page, then focuses the box and shows the edit bar with the keyboard.
                commentedittext.setText("");
                commentedittext.setHint(replaymessage);
                commentedittext.setFocusable(true);
                commentedittext.setFocusableInTouchMode(true);
                commentedittext.requestFocus();
                showCommentLayout();
            }
            @Override
            public void onHidelayout() {
                hideCommentLayout();
            }
        });

        consolView = new ConsoleView(this);
        pagerLists.add(consolView.getRootView());

        mViewPager.setAdapter(new MyPagerAdapter());

        workconsolelayout= (RelativeLayout) findViewById(R.id.work_console_layout);
        worklikelayout=(LinearLayout)findViewById(R.id.work_like_layout);
        workcommentslayout = (LinearLayout) findViewById(R.id.work_comments_layout);
        workgiftlayout=(LinearLayout)findViewById(R.id.work_gift_layout);
        workfollowlayout= (LinearLayout) findViewById(R.id.work_follow_layout);
        workcommenteditlayout= (RelativeLayout) findViewById(R.id.work_comment_edit_layout);
        workuser= (UserIconImageView) findViewById(R.id.work_user_icon);
        workback= (ImageView) findViewById(R.id.work_view_back);
        worklikeiv= (ImageView) findViewById(R.id.work_like_iv);
        worklike= (TextView) findViewById(R.id.work_like_text);
        workgift= (TextView) findViewById(R.id.work_gift_text);
        workconsolelayout.setOnClickListener(this);
        worklikelayout.setOnClickListener(this);
        workcommentslayout.setOnClickListener(this);
        workgiftlayout.setOnClickListener(this);
        workfollowlayout.setOnClickListener(this);



        //视频播放监听
        myvideoplayer.setMyVideocallback(new MyVideoPlayer.MyVideocallback() {

            @Override
            public void onBack() {
                finish();
            }
            @Override
            public void onPrepared(int position,int duration) {
                // Runs for each video the player prepares. It stores the index, moves the console
                // highlight, sets the like icon from the cached status if present, and refreshes
                // the header avatar and the like and gift counts for that video.
                Videoposition = position;
                consolView.Scrolleditem(position);
                try {
                    // The status list may still be loading or may be shorter than the video list,
                    // so the icon is left as it is in those cases.
                    if (checkVedioLikeInforesult != null &&checkVedioLikeInforesult.size() > position ){
                        if(checkVedioLikeInforesult.get(position).getFlag()==0){
                            worklikeiv.setImageResource(R.drawable.selector_like_good);
                        }else{
                            worklikeiv.setImageResource(R.drawable.selector_unlike_good);
                        }
                    }
                    //设置顶部头像
                    if(position < themeInfo.getPb().getDataList().size()){
                        workuser.setUserIconImage(themeInfo.getPb().getDataList().get(position).getUserSimpleInfo().getLogo(),themeInfo.getPb().getDataList().get(position).getUserSimpleInfo().getRole());
                        worklike.setText(themeInfo.getPb().getDataList().get(position).getLikeCount()+"");
                        workgift.setText(themeInfo.getPb().getDataList().get(position).getGiftCount()+"");
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onpaging() {
                // Starts a fresh status check; the task's constructor rebuilds the request from
                // the current data list, so any videos added since the last check are included.
                new VedioCheckLikeTask().execute();
            }

            @Override
            public void onAddVedio(int themeId) {
                if(Utils.getIsLogin(WorkDetailsActivity.this)){
                    // Sends the user to the question screen only when the theme has a non-empty
                    // question and an answer and the viewer is not the owner; otherwise it opens
                    // publishing directly and logs a "PublishVedio" event with the user id.
                    if(themeInfo.getThemeSimpleInfo().getPartQuestion() != null && themeInfo.getThemeSimpleInfo().getPartAnswer() != null
                            && !themeInfo.getThemeSimpleInfo().getPartQuestion().equals("") && themeInfo.getThemeSimpleInfo().getUserSimpleInfo().getUserId()!=Utils.getUserId(WorkDetailsActivity.this)){
                        Intent intent = new Intent(WorkDetailsActivity.this, QuestionActivity.class);
                        intent.putExtra("themeId", themeId);
                        intent.putExtra("ThemeInfo", themeInfo);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(WorkDetailsActivity.this, PublishFirstActivity.class);
                        intent.putExtra("themeId", themeId);
                        intent.putExtra("themename", themeInfo.getThemeSimpleInfo().getThemeName());
                        intent.putExtra("shotDuration",themeInfo.getThemeSimpleInfo().getShotDuration());
                        startActivity(intent);
                        HashMap map = new HashMap();
                        map.put("userId",""+Utils.getUserId(WorkDetailsActivity.this));
                        MobclickAgent.onEvent(WorkDetailsActivity.this,"PublishVedio",map);
                    }
                }else{
                    startActivity(new Intent(WorkDetailsActivity.this, LoginActivity.class));
                }
            }

            @Override
            public void onStartVedio() {
                // Only restarts when the theme came in through the Intent; a fetched theme is
                // restarted by GetThemeTask instead.
                if (themeId == -1) {
                    myvideoplayer.restartvideo();
                }
            }

            @Override
            public void enableDisableSwipeRefresh(Boolean enable) {

            }

            @Override
            public void onVideoClick(int num) {

            }

            @Override
            public void onMoreListClick(int item) {
                // Item numbers follow morelist order: 0 share, 1 favorite, 2 like list, 3 gift
                // list, 4 upload management, 5 publish settings (owner only).
                switch (item){
                    case 0:
                        if (themeInfo == null) return;
                        // The share board uses the first video's thumbnail, whichever video is
                        // currently playing.
                        new MyCustomShareBoard(WorkDetailsActivity.this, mController, WorkDetailsActivity.this.themeInfo.getThemeSimpleInfo(),
                                WorkDetailsActivity.this.themeInfo.getPb().getDataList().get(0).getThumbUrl())
                                .showAtLocation(getWindow().getDecorView(),
                                        Gravity.CENTER, 0, 0);
                        break;
                    case 1:
                        if(Utils.getIsLogin(WorkDetailsActivity.this)) {
                            if(themeInfo == null) return;
                            int id = themeInfo.getThemeSimpleInfo().getThemeId();
                            new AddFavoritesTask(id).execute();
                        }else {
                            startActivity(new Intent(WorkDetailsActivity.this, LoginActivity.class));
                        }
                        break;
                    case 2://点赞列表
                        if(themeInfo == null) return;
                        Intent likeListIntent = new Intent(WorkDetailsActivity.this, AppreciateActivity.class);
                        // The two list screens share one activity and are told apart by "type": 1
                        // for likes, 0 for gifts.
                        likeListIntent.putExtra("type", 1);
                        likeListIntent.putExtra("themeid", themeInfo.getThemeSimpleInfo().getThemeId());
                        WorkDetailsActivity.this.startActivity(likeListIntent);
                        break;
                    case 3://送礼列表
                        if(themeInfo == null) return;
                        Intent giftListIntent = new Intent(WorkDetailsActivity.this, AppreciateActivity.class);
                        giftListIntent.putExtra("type", 0);
                        giftListIntent.putExtra("themeid", themeInfo.getThemeSimpleInfo().getThemeId());
                        WorkDetailsActivity.this.startActivity(giftListIntent);
                        break;
                    case 4:
                        if(Utils.getIsLogin(WorkDetailsActivity.this)){
                            Intent intent = new Intent(WorkDetailsActivity.this, UploadmanageActivity.class);
                            startActivity(intent);
                        }else{
                            startActivity(new Intent(WorkDetailsActivity.this, LoginActivity.class));
                        }
                        break;
                    case 5:
                        if(Utils.getIsLogin(WorkDetailsActivity.this)){
                            Intent editIntent = new Intent(WorkDetailsActivity.this, PublishSecondActivity.class);
                            editIntent.putExtra("isThemeEdit",true);
                            // Copies only the fields the edit screen needs from the current theme
                            // into a new UploadThemeInfo.
                            UploadThemeInfo uploadThemeInfo = new UploadThemeInfo();
                            uploadThemeInfo.setPartQuestion(themeInfo.getThemeSimpleInfo().getPartQuestion());
                            uploadThemeInfo.setPartAnswer(themeInfo.getThemeSimpleInfo().getPartAnswer());
                            uploadThemeInfo.setPartQuantity(themeInfo.getThemeSimpleInfo().getPartQuantity());
                            uploadThemeInfo.setThemeName(themeInfo.getThemeSimpleInfo().getThemeName());
                            uploadThemeInfo.setThemeId(themeInfo.getThemeSimpleInfo().getThemeId());
                            editIntent.putExtra("UploadThemeInfo",uploadThemeInfo);
                            startActivity(editIntent);
                        }else{
                            startActivity(new Intent(WorkDetailsActivity.this, LoginActivity.class));
                        }
                        break;
                }
            }
        });

        //控制台
        consolView.setConsoleClickcallback(new ConsoleView.ConsoleClickallback() {
            @Override
            public void onclick(int num) {
                // A tap on console entry num restarts playback at that entry.
                myvideoplayer.restartvideo(num);
            }
        });

        //初始化点赞礼物弹窗
        popWinView = getLayoutInflater().inflate(R.layout.like_popup_window_layout, null);
        // -2 is WRAP_CONTENT for both width and height; the window is shown and hidden by
        // dispalyPopupWindow.
        likepopupWindow = new PopupWindow(popWinView, -2,-2);
        likepopupWindow.setOutsideTouchable(true);
        likepopupWindow.setAnimationStyle(R.style.PopupAnimation);
        popgiftimage= (ImageView) popWinView.findViewById(R.id.pop_gift_image);
        // Builds the gift popup now, while its pages stay empty until the gift tasks fill them.
        initPopWindow();
    }

    /**
     * OnPageChangeListener
     */
    @Override
    public void onPageSelected(int position) {
        // Index 0 is the comments page, which shows the author avatar; the console page swaps it
        // for the back arrow.
        if (position == 0) {
            workback.setVisibility(View.INVISIBLE);
            workuser.setVisibility(View.VISIBLE);
        } else {
            workuser.setVisibility(View.INVISIBLE);
            workback.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Message code the handler maps to a second dispalyPopupWindow call.
     */
    private final int START = 100;

    /**
     * Because dispalyPopupWindow toggles, the START message sent by runnable one second after a
     * popup was shown dismisses it, so each like or gift flashes the popup for about a second.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START:
                    dispalyPopupWindow(myvideoplayer,"");
                    break;
            }
        }
    };

    //显示点赞动画的弹窗
    private void dispalyPopupWindow(View parent,String url) {
        // Toggles: if the popup is hidden it shows it, otherwise it dismisses it. An empty url
        // (likes) hides the image view, and a gift's picture url makes it visible and loads the
        // picture into it.
        try {
            if (likepopupWindow.isShowing() == false){
                if(url.equals("")){
                    popgiftimage.setVisibility(View.INVISIBLE);
                }else{
                    popgiftimage.setVisibility(View.VISIBLE);
                }
                ImageLoader.getInstance().displayImage(url, popgiftimage, options);
                likepopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
            }else{
                likepopupWindow.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posted with a 1000 ms delay after a successful like or gift; it sends START so the handler
     * closes the popup.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message msg = handler.obtainMessage(START);
            handler.sendMessage(msg);
        }
    };

    /**
     * Two independent requests: the gift list, which chains into the library request, and the like
     * status for all videos.
     */
    private void requestData() {
        //获取礼物列表
        new GetGiftlistTask().execute();

        new VedioCheckLikeTask().execute();
    }





    /**
     * Builds one 8dp indicator dot per gift page with 10dp margins on each side and the first dot
     * selected, then replaces whatever row ll already held. For example, 3 pages give 3 dots.
     */
    private void addpointer() {
        LinearLayout myLinearLayout = new LinearLayout(this);
        myLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        myLinearLayout.setGravity(Gravity.CENTER);
        ivList.clear();
        for (int i = 0; i < giftpagerLists.size(); i++) {
            iv = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DisplayUtil.dip2px(WorkDetailsActivity.this, 8),
                    DisplayUtil.dip2px(WorkDetailsActivity.this, 8));
            layoutParams.leftMargin = DisplayUtil.dip2px(WorkDetailsActivity.this,
                    10);
            layoutParams.rightMargin = DisplayUtil.dip2px(WorkDetailsActivity.this,
                    10);
            iv.setBackgroundResource(R.drawable.selector_pointer_gift);
            iv.setLayoutParams(layoutParams);
            myLinearLayout.addView(iv);
            if (i == 0) {
                iv.setSelected(true);
            }
            ivList.add(iv);
        }
        if (ll.getChildCount() > 0) {
            ll.removeAllViewsInLayout();
        }
        ll.addView(myLinearLayout);
    }

    /**
     * num is the index of the gift page that made the selection. Clearing every other page keeps a
     * single selected gift across all pages, and marking giftclose selected is what lets onClick
     * send it.
     */
    public void giftOnCheck(int num,int giftNo){
        giftclose.setSelected(true);
        checkGiftno = giftNo;
        for(int i = 0;i < popgiftviewLists.size();i++){
            if(i != num){
                popgiftviewLists.get(i).clearCheck();
            }
        }
    }

    private List<PopGiftView> popgiftviewLists;
    /**
     * Builds the gift popup at full width and 35% of screen height: for example, a 1920 px screen
     * gives int(672.0) = 672 px. The dismiss listener restores window alpha to 1 after the 0.6
     * dimming applied when the popup opens.
     */
    private void initPopWindow() {
        View convertView = LayoutInflater.from(this).inflate(
                R.layout.pop_gift, null);
        int height = DisplayUtil.getScreenMetrics(this).y;
        double h=0.35*height;
        giftpopupWindow = new PopupWindow(convertView,
                ViewGroup.LayoutParams.MATCH_PARENT, (int) h);


        giftpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = WorkDetailsActivity.this.getWindow().getAttributes();
                attributes.alpha = 1f;
                WorkDetailsActivity.this.getWindow().setAttributes(attributes);
            }
        });

        giftxbvalue = (TextView) convertView.findViewById(R.id.pop_gift_xbvalue);
        giftmarket = (TextView) convertView.findViewById(R.id.pop_gift_market);
        giftclose = (TextView) convertView.findViewById(R.id.pop_gift_close);
        giftxbvalue.setOnClickListener(this);
        giftmarket.setOnClickListener(this);
        giftclose.setOnClickListener(this);
        giftViewPager = (ViewPager) convertView.findViewById(R.id.vp_pager_finding);
        ll = (LinearLayout) convertView.findViewById(R.id.ll);
        mygiftPagerAdapter = new MygiftPagerAdapter();
        giftViewPager.setAdapter(mygiftPagerAdapter);
        giftViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps exactly one dot selected, the one matching the visible gift page.
                for (int i = 0; i < ivList.size(); i++) {
                    if (i == position) {
                        ivList.get(i).setSelected(true);
                    } else {
                        ivList.get(i).setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Created here so addpointer can clear and refill it when the pages arrive.
        ivList = new ArrayList<ImageView>();
        giftpopupWindow.setFocusable(true);
        // 设置弹出窗体外部可点击
        giftpopupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that touches outside the
        // popup can dismiss it.
        giftpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        giftpopupWindow.setTouchable(true);
        // 设置弹出窗体的动画
        giftpopupWindow.setAnimationStyle(R.style.anim_popup_dir);
    }

    /**
     * 获取MotionEvent
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press outside the focused EditText (and outside the strip to its right), hides the
        // edit bar and keyboard and consumes the press so nothing under it reacts. Presses inside
        // go through normal dispatch; other actions go to the window first and then to
        // onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(getCurrentFocus(), ev)) {
                hideCommentLayout();
                return true;
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside both its
     * bounds and a 60dp-wide strip to its right on the same rows, which keeps taps on the send
     * button from closing the bar. For example, a box at x 0..600 lets x = 620 through, so this
     * returns false.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                if (event.getX() > left + v.getWidth()
                        && event.getX() < right + DisplayUtil.dip2px(WorkDetailsActivity.this, 60)
                        && event.getY() > top && event.getY() < bottom) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏评论编辑框
     */
    private void hideCommentLayout(){
        // Sets the bar to INVISIBLE rather than GONE, so its space in the layout stays reserved.
        workcommenteditlayout.setVisibility(View.INVISIBLE);
        imm.hideSoftInputFromWindow(workcommenteditlayout.getWindowToken(), 0);
    }

    /**
     * 显示评论编辑框
     */
    private void showCommentLayout(){
        workcommenteditlayout.setVisibility(View.VISIBLE);
        workcommenteditlayout.requestFocus();
        // Flag 1 is SHOW_IMPLICIT; toggling opens the keyboard when it is closed.
        imm.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open comment bar without passing the key on, so the activity stays;
        // only when the bar is hidden does back reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(workcommenteditlayout.getVisibility() == View.VISIBLE){
                workcommenteditlayout.setVisibility(View.INVISIBLE);
            }else{
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**SSO授权回调 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_console_layout:
                // Cycles pager pages by child count: with the two pages attached, 0 goes to 1 and
                // 1 goes back to 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1)%mViewPager.getChildCount(),true);
                break;
            case R.id.work_like_layout:
                if(Utils.getIsLogin(WorkDetailsActivity.this)){
                    if(themeInfo == null) return;
                    // Guards the index the like task will read from the data list.
                    if(Videoposition < themeInfo.getPb().getDataList().size()){
                        new VedioLikeTask().execute();
                    }
                }else{
                    startActivity(new Intent(WorkDetailsActivity.this, LoginActivity.class));
                }
                break;
            case R.id.work_comments_layout:
                if(themeInfo != null){
                    if(Utils.getIsLogin(WorkDetailsActivity.this)) {
                        commentedittext.setText("");
                        commentedittext.setHint("");
                        if(commentsView != null){
                            // Marks the next send as a plain comment rather than a reply.
                            commentsView.replyFlag = false;
                        }
                        showCommentLayout();
                    }else{
                        startActivity(new Intent(WorkDetailsActivity.this, LoginActivity.class));
                    }
                }
                break;
            case R.id.work_gift_layout:
                if(!Utils.getIsLogin(WorkDetailsActivity.this)){
                    startActivity(new Intent(WorkDetailsActivity.this, LoginActivity.class));
                }else if(themeInfo != null && isShowpager) {
                    giftpopupWindow.showAtLocation(myvideoplayer, Gravity.BOTTOM, 0, 0);
                    final WindowManager.LayoutParams attributes = getWindow()
                            .getAttributes();// 获取对话框当前的参数值
                    attributes.alpha = 0.6f;
                    getWindow().setAttributes(attributes);
                }
                break;
            case R.id.work_follow_layout:
                if(Utils.getIsLogin(WorkDetailsActivity.this)){
                    if(themeInfo == null) return;
                    if(Videoposition < themeInfo.getPb().getDataList().size()){
                        // Follows the author of the video now playing, which may differ from the
                        // theme owner.
                        new CircleFollowTask(themeInfo.getPb().getDataList().get(Videoposition).getUserSimpleInfo().getUserId()).execute();
                    }
                }else{
                    startActivity(new Intent(WorkDetailsActivity.this, LoginActivity.class));
                }
                break;
            case R.id.works_send_comment_button:
                if(commentsView!= null && Utils.getIsLogin(WorkDetailsActivity.this)){
                    // Sends the raw text; the comments page decides whether it is a reply from its
                    // own state.
                    commentsView.sendComment(commentedittext.getText().toString());
                }
                break;
            case R.id.pop_gift_market:// 礼物仓库
                Intent intent = new Intent(this,PresentActivity.class);
                intent.putExtra("type", 0);
                this.startActivity(intent);
                break;
            case R.id.pop_gift_close://赠送礼物
                // Sends only after giftOnCheck has marked a gift as chosen; the chosen gift's id,
                // price and description are passed along.
                if(giftclose.isSelected()){
                    new GiftGiveTask(giftInfo.get(checkGiftno).getGiftId(),giftInfo.get(checkGiftno).getXb(),giftInfo.get(checkGiftno).getGiftDesc(),checkGiftno).execute();
                }
                break;
        }
    }


    //关注接口
    private class CircleFollowTask extends AsyncTask {
        /**
         * Asks the server to make the current user follow authorId. Code 0 shows a success toast
         * and any other code shows the server's message; if the call threw, the response stays
         * null and no toast appears.
         */
        private CirCleExecutor cirCleExecutor = new CirCleExecutor("http://service-api.example/");
        private CommonResponse circleFollowResponse;
        private CircleFollowRequest circleFollowRequest = new CircleFollowRequest();
        private int authorId;

        public CircleFollowTask(int authorId){
            this.authorId = authorId;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            circleFollowRequest.setUserId(Utils.getUserId(WorkDetailsActivity.this));
            circleFollowRequest.setFollowId(authorId);
            try {
                circleFollowResponse = cirCleExecutor.follow(circleFollowRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(circleFollowResponse != null){
                if(circleFollowResponse.getMeta().getCode() == 0){
                    Toast.makeText(WorkDetailsActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(WorkDetailsActivity.this, circleFollowResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //获取作品点赞状态列表
    private class VedioCheckLikeTask extends AsyncTask {
        /**
         * Fetches which videos the current user has liked. The request list is built in the
         * constructor on the calling thread from themeInfo's current data list, before the
         * background work starts.
         */
        private VedioExecutor vedioExecutor = new VedioExecutor("http://service-api.example/");
        private VedioCheckLikeResponse vedioCheckLikeResponse;
        private VedioCheckLikeRequest vedioCheckLikeRequest = new VedioCheckLikeRequest();
        public VedioCheckLikeTask(){
            checkVedioLikeInfolist = new ArrayList<CheckVedioLikeInfo>();
            for(int i = 0;i < themeInfo.getPb().getDataList().size(); i++){
                CheckVedioLikeInfo checkVedioLikeInfo = new CheckVedioLikeInfo();
                checkVedioLikeInfo.setVedioId(themeInfo.getPb().getDataList().get(i).getVedioId());
                checkVedioLikeInfo.setThemeId(themeInfo.getPb().getDataList().get(i).getThemeId());
                checkVedioLikeInfo.setFlag(0);
                checkVedioLikeInfolist.add(checkVedioLikeInfo);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            vedioCheckLikeRequest.setUserId(Utils.getUserId(WorkDetailsActivity.this));
            vedioCheckLikeRequest.setCheckVedios(checkVedioLikeInfolist);
            try {
                vedioCheckLikeResponse= vedioExecutor.checkLike(vedioCheckLikeRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(vedioCheckLikeResponse != null) {
                if (vedioCheckLikeResponse.getMeta().getCode() == 0) {
                    checkVedioLikeInforesult = vedioCheckLikeResponse.getData();
                    // Only the liked state changes the icon here; a flag of 0 leaves the icon as
                    // it was.
                    if (Videoposition < checkVedioLikeInforesult.size() && checkVedioLikeInforesult.get(Videoposition).getFlag() == 1) {
                        worklikeiv.setImageResource(R.drawable.selector_unlike_good);
                    }
                }
            }
        }
    }

    //取消点赞
    private class VedioUnLikeTask extends AsyncTask {
        /**
         * Removes the current user's like from the video captured at construction. It is started
         * after a like attempt is answered with code 140301, as the comment in VedioLikeTask
         * notes.
         */
        private VedioExecutor vedioExecutor = new VedioExecutor("http://service-api.example/");
        private CommonResponse vedioUnLikeResponse;
        private VedioUnLikeRequest vedioUnLikeRequest = new VedioUnLikeRequest();
        private int unlikeposition;
        public VedioUnLikeTask(){
            unlikeposition = Videoposition;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            vedioUnLikeRequest.setUserId(Utils.getUserId(WorkDetailsActivity.this));
            vedioUnLikeRequest.setThemeId(themeInfo.getThemeSimpleInfo().getThemeId());
            vedioUnLikeRequest.setAuthorUserId(themeInfo.getPb().getDataList().get(unlikeposition).getUserSimpleInfo().getUserId());
            vedioUnLikeRequest.setVedioId(themeInfo.getPb().getDataList().get(unlikeposition).getVedioId());
            try {
                vedioUnLikeResponse = vedioExecutor.unLike(vedioUnLikeRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (vedioUnLikeResponse != null) {
                if(vedioUnLikeResponse.getMeta().getCode() == 0){
                    if(checkVedioLikeInforesult != null && unlikeposition < checkVedioLikeInforesult.size()){
                        // On success the cached flag, the icon and the shown count all change
                        // together, so the next onPrepared for this video stays consistent.
                        checkVedioLikeInforesult.get(unlikeposition).setFlag(0);
                    }
                    worklikeiv.setImageResource(R.drawable.selector_like_good);
                    if(unlikeposition < themeInfo.getPb().getDataList().size()){
                        themeInfo.getPb().getDataList().get(unlikeposition).setLikeCount(themeInfo.getPb().getDataList().get(unlikeposition).getLikeCount() - 1);
                        worklike.setText(themeInfo.getPb().getDataList().get(unlikeposition).getLikeCount()+"");
                    }
                }else if(vedioUnLikeResponse.getMeta().getCode() == 140401){//没有点过赞,现在点赞
                    new VedioLikeTask().execute();
                }
            }
        }
    }

    //点赞
    private class VedioLikeTask extends AsyncTask {
        /**
         * Likes the video captured at construction. The like button always starts this task, and
         * code 140301 (already liked) chains into VedioUnLikeTask, so one button toggles the
         * state. For example, a count of 10 becomes 11 after a like, and a later press that gets
         * 140301 brings it back to 10.
         */
        private VedioExecutor vedioExecutor = new VedioExecutor("http://service-api.example/");
        private CommonResponse vedioLikeResponse;
        private VedioLikeRequest vedioLikeRequest = new VedioLikeRequest();
        private int likeposition;
        public VedioLikeTask(){
            likeposition = Videoposition;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            vedioLikeRequest.setUserId(Utils.getUserId(WorkDetailsActivity.this));
            vedioLikeRequest.setThemeId(themeInfo.getThemeSimpleInfo().getThemeId());
            vedioLikeRequest.setAuthorUserId(themeInfo.getPb().getDataList().get(likeposition).getUserSimpleInfo().getUserId());
            vedioLikeRequest.setVedioId(themeInfo.getPb().getDataList().get(likeposition).getVedioId());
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
            if(vedioLikeResponse != null) {
                if (vedioLikeResponse.getMeta().getCode() == 0) {
                    if (checkVedioLikeInforesult != null && likeposition < checkVedioLikeInforesult.size()) {
                        checkVedioLikeInforesult.get(likeposition).setFlag(1);
                    }
                    worklikeiv.setImageResource(R.drawable.selector_unlike_good);
                    if(likeposition < themeInfo.getPb().getDataList().size()){
                        themeInfo.getPb().getDataList().get(likeposition).setLikeCount(themeInfo.getPb().getDataList().get(likeposition).getLikeCount() + 1);
                        worklike.setText(themeInfo.getPb().getDataList().get(likeposition).getLikeCount()+"");
                    }

                    // Shows the popup with no image, and runnable closes it a second later.
                    dispalyPopupWindow(myvideoplayer,"");
                    handler.postDelayed(runnable, 1000);
                } else if (vedioLikeResponse.getMeta().getCode() == 140301) {//点过赞,现在取消赞
                    new VedioUnLikeTask().execute();
                }
            }
        }
    }

    //送礼
    private class GiftGiveTask extends AsyncTask {
        /**
         * Sends the chosen gift to the author of the video playing at construction; the author and
         * video ids are read immediately, while the user and theme ids are read in the background.
         */
        private GiftExecutor giftExecutor = new GiftExecutor("http://service-api.example/");
        private GiftGiveResponse giftGiveResponse;
        private GiftGiveRequest giftGiveRequest = new GiftGiveRequest();
        private int GiftId;
        private int XbVal;
        private int AuthorId;
        private int VedioId;
        private String toast;
        private final int giftposition;
        private final int giveposition;

        public GiftGiveTask(int giftId,int xb,String toast,int currentgiftposition){
            giveposition = Videoposition;
            AuthorId= themeInfo.getPb().getDataList().get(giveposition).getUserSimpleInfo().getUserId();
            VedioId = themeInfo.getPb().getDataList().get(giveposition).getVedioId();
            this.GiftId = giftId;
            this.XbVal = xb;
            this.toast = toast;
            this.giftposition = currentgiftposition;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            giftGiveRequest.setUserId(Utils.getUserId(WorkDetailsActivity.this));
            giftGiveRequest.setThemeId(themeInfo.getThemeSimpleInfo().getThemeId());
            giftGiveRequest.setAuthorId(AuthorId);
            giftGiveRequest.setVedioId(VedioId);
            giftGiveRequest.setGiftId(GiftId);
            giftGiveRequest.setXbVal(XbVal);
            try {
                giftGiveResponse = giftExecutor.giveGift(giftGiveRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(giftGiveResponse != null) {
                if (giftGiveResponse.getMeta().getCode() == 0) {
                    // giftposition is the gift index captured when sending, so the popup shows the
                    // picture of the gift that was actually sent.
                    dispalyPopupWindow(myvideoplayer,giftInfo.get(giftposition).getGiftPicture());
                    handler.postDelayed(runnable, 1000);
                    if(giveposition < themeInfo.getPb().getDataList().size()){
                        themeInfo.getPb().getDataList().get(giveposition).setGiftCount(themeInfo.getPb().getDataList().get(giveposition).getGiftCount() + 1);
                        workgift.setText(themeInfo.getPb().getDataList().get(giveposition).getGiftCount()+"");
                    }
                    // The response carries the new balance, which replaces the stored one and
                    // updates the popup's balance text.
                    xBLibraryGiftInfo = giftGiveResponse.getData();
                    giftxbvalue.setText(xBLibraryGiftInfo.getXb()+"星币");
                    mygiftPagerAdapter.notifyDataSetChanged();
                    isShowpager =true;
                } else {
                    Toast.makeText(WorkDetailsActivity.this,giftGiveResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }else{
                // A null response means the call threw, and the user gets a generic retry toast.
                Toast.makeText(WorkDetailsActivity.this, "获取礼物失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the user's balance and then splits giftInfo into popup pages of 9. The page count is
     * (size + 8) / 9, the ceiling of size/9: for example, 20 gifts give 3 pages holding indices
     * 0-8, 9-17 and 18-19. Each page gets a subList view of giftInfo together with the balance
     * data.
     */
    private class GetLibraryGiftlistTask extends AsyncTask{
        private GiftExecutor giftExecutor = new GiftExecutor("http://service-api.example/");
        private UserGetXBLibraryGiftResponse userGetXBLibraryGiftResponse;
        private UserGetXBLibraryGiftRequest userGetXBLibraryGiftRequest = new UserGetXBLibraryGiftRequest();

        @Override
        protected Object doInBackground(Object[] params) {
            userGetXBLibraryGiftRequest.setUserId(Utils.getUserId(WorkDetailsActivity.this));
            try {
                userGetXBLibraryGiftResponse = giftExecutor.getXBLibraryGift(userGetXBLibraryGiftRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(userGetXBLibraryGiftResponse != null && userGetXBLibraryGiftResponse.getMeta().getCode() == 0) {
                xBLibraryGiftInfo = userGetXBLibraryGiftResponse.getData();
                giftxbvalue.setText(xBLibraryGiftInfo.getXb()+"星币");
                //礼物弹窗适配器
                giftpagerLists = new ArrayList<View>();
                popgiftviewLists = new ArrayList<PopGiftView>();
                if(giftInfo != null){
                    for (int i = 0; i < (giftInfo.size() + 8) / 9; i++) {
                        PopGiftView pagerView = new PopGiftView(WorkDetailsActivity.this,i);
                        popgiftviewLists.add(pagerView);
                        giftpagerLists.add(pagerView.getRootView());
                        if(giftInfo.size() > (i+1)*9)
                            pagerView.setdate(giftInfo.subList(i*9,(i+1)*9),xBLibraryGiftInfo);
                        else
                            pagerView.setdate(giftInfo.subList(i*9,giftInfo.size()),xBLibraryGiftInfo);
                    }
                    // Dots, adapter refresh and the isShowpager flag are updated only after every
                    // page exists, so the popup cannot open onto missing pages.
                    addpointer();
                    mygiftPagerAdapter.notifyDataSetChanged();
                    isShowpager =true;
                }
            } else {
                Toast.makeText(WorkDetailsActivity.this,"获取礼物失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * First step of the gift chain: on code 0 it stores the gift catalogue and only then starts
     * the balance request, which needs giftInfo to build pages.
     */
    private class GetGiftlistTask extends AsyncTask {
        private GiftExecutor giftExecutor = new GiftExecutor("http://service-api.example/");
        private GiftListResponse giftListResponse;
        private GiftListRequest giftListRequest = new GiftListRequest();

        @Override
        protected Object doInBackground(Object[] params) {
            giftListRequest.setUserId(Utils.getUserId(WorkDetailsActivity.this));
            try {
                giftListResponse= giftExecutor.listGifts(giftListRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(giftListResponse != null && giftListResponse.getMeta().getCode() == 0){
                giftInfo = giftListResponse.getData();
                new GetLibraryGiftlistTask().execute();
            } else {
                Toast.makeText(WorkDetailsActivity.this,"获取礼物失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //添加收藏
    private class AddFavoritesTask extends AsyncTask {
        /**
         * Adds the theme to the current user's favorites. Code 0 shows a success toast and other
         * codes show the server's message; a null response shows nothing.
         */
        private FavoritesExecutor favoritesExecutor = new FavoritesExecutor("http://service-api.example/");
        private CommonResponse favoritesAddResponse;
        private FavoritesAddRequest favoritesAddRequest = new FavoritesAddRequest();
        private int themeId;
        public AddFavoritesTask(int themeId){
            this.themeId = themeId;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            favoritesAddRequest.setUserId(Utils.getUserId(WorkDetailsActivity.this));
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
            if(favoritesAddResponse != null){
                if(favoritesAddResponse.getMeta().getCode() == 0){
                    Toast.makeText(WorkDetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(WorkDetailsActivity.this, favoritesAddResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 根据主题id获取主题信息
     */
    private class GetThemeTask extends AsyncTask {
        /**
         * Fetches the theme for the id from the Intent, with video id 0. Only a code 0 reply fills
         * themeInfo, runs initializemyvedio and restarts playback; a failure leaves the screen
         * without theme data.
         */
        private ThemeExecutor themeExecutor = new ThemeExecutor("http://service-api.example/");
        private ThemeGetResponse themeGetResponse;
        private ThemeGetRequest themeGetRequest = new ThemeGetRequest();

        @Override
        protected Object doInBackground(Object[] params) {
            themeGetRequest.setThemeId(themeId);
            themeGetRequest.setVedioId(0);
            try {
                themeGetResponse = themeExecutor.getTheme(themeGetRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if(themeGetResponse != null){
                if(themeGetResponse.getMeta().getCode() == 0){
                    themeInfo = themeGetResponse.getData();
                    initializemyvedio();
                    myvideoplayer.restartvideo();
                }else{
                    return;
                }
            }
        }
    }

    /**
     * 礼物列表ViewPager状态滑动适配
     *
     */
    class MygiftPagerAdapter extends PagerAdapter {

        /**
         * Uses the same ceiling formula as GetLibraryGiftlistTask, so the count matches the number
         * of pages built there; with no catalogue it reports 0.
         */
        @Override
        public int getCount() {
            if(giftInfo == null){
                return 0;
            }
            return (giftInfo.size() + 8) / 9;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(giftpagerLists.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(giftpagerLists.get(position));
            return giftpagerLists.get(position);
        }
    }

    /**
     * 主界面ViewPager状态滑动适配
     *
     */
    class MyPagerAdapter extends PagerAdapter {

        /**
         * Serves the fixed comments and console views built in setupView; pages are added and
         * removed from the container but never recreated.
         */
        @Override
        public int getCount() {
            return pagerLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pagerLists.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pagerLists.get(position));
            return pagerLists.get(position);
        }
    }
}

/*
 * Plays the videos of one theme as a vertical, full-screen pager, starting each page's player as
 * it is selected and moving on to the next page when a video ends. onCreate reads the theme and
 * video ids from the launching intent and starts GetThemeTask. That task's success feeds addData
 * and setAdapter, then starts GetGiftlistTask, which starts GetLibraryGiftlistTask; that last task
 * builds the gift pages and enables the gift popup. Taps on a page's buttons arrive through the
 * adapter's item listener as a type string and lead to comments, gifts, sharing, shooting or
 * likes; most of these require a login. Videoposition and positionClick track the current page,
 * while themeInfo, giftInfo and xBLibraryGiftInfo hold fetched data that later tasks read. The
 * like and gift tasks copy Videoposition when they are built, so a page change during the request
 * does not change which video it targets.
 */
package com.milevan.tobestar.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.GiftExecutor;
import com.milevan.tobestar.api.executor.ThemeExecutor;
import com.milevan.tobestar.api.executor.VedioExecutor;
import com.milevan.tobestar.api.model.entity.CheckVedioLikeInfo;
import com.milevan.tobestar.api.model.entity.GiftInfo;
import com.milevan.tobestar.api.model.entity.ThemeCommentInfo;
import com.milevan.tobestar.api.model.entity.ThemeInfo;
import com.milevan.tobestar.api.model.entity.ThemeVedioInfo;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.entity.UserXBLibraryGiftInfo;
import com.milevan.tobestar.api.model.request.GiftGiveRequest;
import com.milevan.tobestar.api.model.request.GiftListRequest;
import com.milevan.tobestar.api.model.request.ThemeCommentRequest;
import com.milevan.tobestar.api.model.request.ThemeGetRequest;
import com.milevan.tobestar.api.model.request.ThemeListCommentRequest;
import com.milevan.tobestar.api.model.request.UserGetXBLibraryGiftRequest;
import com.milevan.tobestar.api.model.request.VedioCheckLikeRequest;
import com.milevan.tobestar.api.model.request.VedioGetRequest;
import com.milevan.tobestar.api.model.request.VedioLikeRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.GiftGiveResponse;
import com.milevan.tobestar.api.model.response.GiftListResponse;
import com.milevan.tobestar.api.model.response.ThemeCommentResponse;
import com.milevan.tobestar.api.model.response.ThemeGetResponse;
import com.milevan.tobestar.api.model.response.ThemeListCommentResponse;
import com.milevan.tobestar.api.model.response.UserGetXBLibraryGiftResponse;
import com.milevan.tobestar.api.model.response.VedioCheckLikeResponse;
import com.milevan.tobestar.api.model.response.VedioGetResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.newVedioDetail.CommitAdapter;
import com.milevan.tobestar.newVedioDetail.GetScreenWinth;
import com.milevan.tobestar.newVedioDetail.MyJzVideoPlayer;
import com.milevan.tobestar.newVedioDetail.OnViewPagerListener;
import com.milevan.tobestar.newVedioDetail.PagerLayoutManager;
import com.milevan.tobestar.newVedioDetail.SoftKeyHideShow;
import com.milevan.tobestar.newVedioDetail.VideoAdapter;
import com.milevan.tobestar.pagerview.PopGiftView;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.MyCustomShareBoard;
import com.milevan.tobestar.view.SoftKeyBoardListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the click listener on three views of the gift popup, but onClick acts only on the
 * send control, pop_gift_close.
 */
public class NewVedioPlayActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * A new instance is made on every setAdapter call; onPageSelected passes it the selected page
     * so it can redraw its items.
     */
    private VideoAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Replaced together with the adapter; its OnViewPagerListener is what starts playback and
     * updates the page counters.
     */
    private PagerLayoutManager mLayoutManager;
    private Intent intent;
    /**
     * Stays -1 when the intent has no themeId extra. The theme fetch, the comment list and comment
     * posting all send it, and GetVedioTask overwrites it with the theme of the requested video.
     */
    private int themeId;
    /**
     * Only GetVedioTask sends this id; it is -1 when the extra is absent.
     */
    private int vedioId;
    /**
     * Page number for the comment list request. Nothing in this class changes it, so it stays 1.
     */
    private int currentPage = 1;
    /**
     * Null until GetThemeTask succeeds, which is why most click paths check it before they read
     * it.
     */
    private ThemeInfo themeInfo;
    private PaginationBean<ThemeVedioInfo> ThemeVedioInfopb;
    private RecyclerView recyclerViewCommit;
    /**
     * Indicator container inside the gift popup, not the activity layout; initPopWindow assigns it
     * and addpointer replaces its contents.
     */
    private LinearLayout ll;
    private EditText et_context;
    private TextView tv_send;
    private TextView tv_context;
    private RelativeLayout rl_bottom;
    private RelativeLayout rl_all;
    /**
     * Comment panel that showCommitDialog slides in; the cancel row and tv_shape hide it again.
     */
    private View commit;
    /**
     * Drives the input bar: it shows rl_bottom above the keyboard and hides it when the keyboard
     * closes.
     */
    private SoftKeyBoardListener softKeyBoardListener;
    private CommitAdapter commitAdapter;
    private Animation showAction;
    private LinearLayout ll_cancel;
    /**
     * Becomes visible together with the comment panel; a tap on it closes the panel and lets
     * videos auto-advance again.
     */
    private TextView tv_shape;
    /**
     * Visible only while the soft keyboard is up; a tap on it toggles the keyboard.
     */
    private TextView tv_shape2;

    /**
     * 友盟分享
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * Video URLs in page order. addData appends to it, and every VideoAdapter built by setAdapter
     * receives this same list.
     */
    private List<String> myData;
    /**
     * Auto-advance index. onPageSelected sets it to the selected page, and the finish listener in
     * playVideo post-increments it.
     */
    private int positionClick = 0;
    /**
     * Player of the last page passed to playVideo; onResume and onBackPressed act only when it is
     * non-null.
     */
    private MyJzVideoPlayer jzVideo;
    /**
     * Anchor from the most recent gift tap; GiftGiveTask shows the gift animation over this view.
     */
    private View view;
    //点赞视频列表
    private List<CheckVedioLikeInfo> checkVedioLikeInfolist;
    //本地点赞视频列表
    private List<CheckVedioLikeInfo> checkVedioLikeInforesult;
    /**
     * Anchor from the most recent like tap, used to place the like animation.
     */
    private View likeView;
    /**
     * -1 means no page has been laid out yet. Like and gift bounds checks reject it.
     */
    private int Videoposition = -1;
    /**
     * Cleared while the comment panel is open so that a video ending does not scroll the pager
     * underneath it.
     */
    private boolean isScroll = true;

    //礼物相关
    private TextView giftxbvalue;

    private TextView giftmarket;
    /**
     * Works as the send control: giftOnCheck selects it, and onClick sends only while it is
     * selected.
     */
    private TextView giftclose;
    private ViewPager giftViewPager;

    /**
     * One PopGiftView for each page of up to nine gifts, in page order; giftOnCheck walks it to
     * uncheck the other pages.
     */
    private List<PopGiftView> popgiftviewLists;

    /**
     * Root views of the PopGiftViews, in the same order. MygiftPagerAdapter serves these as its
     * items.
     */
    private List<View> giftpagerLists;

    private MygiftPagerAdapter mygiftPagerAdapter;

    /**
     * Full gift list from GetGiftlistTask; checkGiftno and GiftGiveTask's giftposition index into
     * it.
     */
    private List<GiftInfo> giftInfo;
    /**
     * Balance data. GetLibraryGiftlistTask loads it, and the response of each successful gift
     * replaces it.
     */
    private UserXBLibraryGiftInfo xBLibraryGiftInfo;


    /**
     * Gift picker anchored at the bottom of the screen; it dims the window while open.
     */
    private PopupWindow giftpopupWindow;
    /**
     * Short overlay used by both the like and the gift animations through dispalyPopupWindow.
     */
    private PopupWindow likepopupWindow;
    /**
     * Image inside the like popup; it shows the gift picture, or is hidden for a like.
     */
    private ImageView popgiftimage;
    private View popWinView;
    /**
     * Display options that ImageLoader uses when it loads the gift picture into popgiftimage.
     */
    private DisplayImageOptions options = Utils.getoptions();

    /**
     * Set to true only after the gift pages are built; until then a gift tap does not open the
     * picker.
     */
    private Boolean isShowpager = false;
    /**
     * Nothing in this class assigns it, so ThemeCommentTask sends a reply user id of 0.
     */
    private UserSimpleInfo replyUserInfo;

    /**
     * Indicator dots, one for each gift page; the pager's onPageSelected marks one of them as
     * selected.
     */
    private List<ImageView> ivList;

    /**
     * Holds the dot created most recently by addpointer.
     */
    private ImageView iv;
    /**
     * Index of the chosen gift in giftInfo; it starts at 0.
     */
    private int checkGiftno = 0;

    /**
     * Empty listener, kept as a field so that onPause and onDestroy pass the same instance;
     * AudioManager matches the listener when focus is abandoned.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so that the status bar colour applies from
        // the first frame.
        setInit(); //解决沉浸式
        setContentView(R.layout.activity_new_vedio_play);
        intent = getIntent();
        // The default of -1 marks a missing extra.
        themeId = intent.getIntExtra("themeId", -1);
        Log.i("///////333333/////////", themeId + "");
        vedioId = intent.getIntExtra("vedioId", -1);
        // Must run before setSoftKeyBoardListener, which uses et_context, rl_bottom and tv_shape2
        // found here.
        setView();
        setSoftKeyBoardListener();
        // Nothing can play until this task returns and builds the adapter.
        new GetThemeTask().execute();
    }

    //界面初始化
    private void setInit() {
        //解决沉浸式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar colouring needs API 21, so older devices keep their default bar.
            Window window = getWindow();
            // setStatusBarColor takes effect only when translucent status is off and the window
            // draws the system bar backgrounds.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);// 系统栏背景颜色
            window.setStatusBarColor(Color.BLACK);
        }

    }

    /**
     * 容器初始化
     */
    private void setView() {
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerViewCommit = (RecyclerView) findViewById(R.id.recyclerViewCommit);
        commit = (View) findViewById(R.id.commit);
        tv_shape = (TextView) findViewById(R.id.tv_shape);
        tv_shape2 = (TextView) findViewById(R.id.tv_shape2);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_context = (TextView) findViewById(R.id.tv_context);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        et_context = (EditText) findViewById(R.id.et_context);
        // Created here, before any task can call addData, because addData appends to it.
        myData = new ArrayList<>();

        // Both popups are built up front so that giftclose, giftxbvalue, ll and ivList exist
        // before the gift tasks finish.
        likePopWindow();
        initPopWindow();

    }


    //点赞动画
    private void likePopWindow() {
        // Inflated with no parent because the view becomes the content of a PopupWindow.
        popWinView = getLayoutInflater().inflate(R.layout.like_popup_window_layout, null);
        likepopupWindow = new PopupWindow(popWinView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lets a touch outside the like popup dismiss it.
        likepopupWindow.setOutsideTouchable(true);
        likepopupWindow.setAnimationStyle(R.style.PopupAnimation);

        popgiftimage = (ImageView) popWinView.findViewById(R.id.pop_gift_image);

    }

    //数据处理
    private void addData(PaginationBean<ThemeVedioInfo> ThemeVedioInfopb, boolean isAuto) {
        // With a null data list no URLs are added, but an adapter is still built.
        if (ThemeVedioInfopb.getDataList() != null) {
            int size = ThemeVedioInfopb.getDataList().size();
            // Appends instead of replacing, so a second call leaves earlier URLs in place and adds
            // the new ones after them.
            for (int i = 0; i < size; i++) {
                myData.add(ThemeVedioInfopb.getDataList().get(i).getVedioUrl());
            }
        }

        setAdapter(ThemeVedioInfopb, themeInfo, isAuto);
    }

    private void setAdapter(PaginationBean<ThemeVedioInfo> ThemeVedioInfopb, ThemeInfo themeInfo, boolean isAuto) {
        // The adapter gets the URL list together with the whole page bean and theme, so it reads
        // per-video details on its own.
        adapter = new VideoAdapter(NewVedioPlayActivity.this, myData, ThemeVedioInfopb, themeInfo, isAuto);
        recyclerView.setAdapter(adapter);

        //设置布局管理器
        mLayoutManager = new PagerLayoutManager(NewVedioPlayActivity.this, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // The listener is set on the new manager each time, so callbacks always refer to the
        // current adapter.
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete(View itemView) {
                // The first page plays as soon as layout completes and is the page likes and gifts
                // act on until another is selected.
                Videoposition = recyclerView.getChildLayoutPosition(itemView);
                playVideo(itemView, false);
            }

            @Override
            public void onPageRelease(boolean isNext, int position, View itemView) {

            }

            @Override
            public void onPageSelected(int layoutPosition, boolean isNext, View itemView) {
                // Both counters follow the selected page.
                positionClick = layoutPosition;
                // Like and gift taps act on this index until another page is selected.
                Videoposition = layoutPosition;
                adapter.Videoposition(layoutPosition);
                // Rebinds every item so the adapter can redraw them for the new selection before
                // playback starts.
                adapter.notifyDataSetChanged();
                playVideo(itemView, isNext);
            }
        });
        // The type string chooses the action; jzVideo here is only the view the tap came from,
        // used as a popup anchor.
        adapter.setOnItemClickListerer(new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int postion, String type, View jzVideo, View ll, View iv) {
                // A back tap does nothing here.
                if (type.equals("back")) {

                } else if (type.equals("commit")) {
                    // Without a login each of the protected actions opens LoginActivity instead.
                    if (Utils.getIsLogin(NewVedioPlayActivity.this)) {
                        new GetThemeListCommentTask().execute();
                    } else {
                        startActivity(new Intent(NewVedioPlayActivity.this, LoginActivity.class));
                    }
                } else if (type.equals("gift")) {
                    // Kept so that a later successful gift can show its animation over this page.
                    view = jzVideo;
                    if (Utils.getIsLogin(NewVedioPlayActivity.this)) {
                        // The picker opens only after the gift pages exist and the theme has
                        // loaded; otherwise the tap is ignored.
                        if (isShowpager && themeInfo != null) {
                            giftpopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                            WindowManager.LayoutParams attributes = getWindow().getAttributes();
                            // Dims the activity to 60 percent while the picker is up; its
                            // onDismiss listener restores full opacity.
                            attributes.alpha = 0.6f;
                            getWindow().setAttributes(attributes);
                        }
                    } else {
                        startActivity(new Intent(NewVedioPlayActivity.this, LoginActivity.class));
                    }
                } else if (type.equals("share")) {
                    if (themeInfo == null) {
                        return;
                    }
                    // The share board gets the theme's summary and the thumbnail of the first
                    // video in the theme.
                    MyCustomShareBoard shareBoard = new MyCustomShareBoard(NewVedioPlayActivity.this, mController, themeInfo.getThemeSimpleInfo(), themeInfo.getPb().getDataList().get(0).getThumbUrl());
                    shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } else if (type.equals("shoot")) {
                    if (Utils.getIsLogin(NewVedioPlayActivity.this)) {
                        if (themeInfo != null) {
                            // Blocks shooting only when the theme has ifAllowPart set to 1 and the
                            // current user is not its owner; for example, with ifAllowPart 1 and
                            // owner 42, user 7 gets the toast and user 42 goes on.
                            if (themeInfo.getThemeSimpleInfo().getIfAllowPart() == 1 && themeInfo.getThemeSimpleInfo().getUserSimpleInfo().getUserId() != Utils.getUserId(NewVedioPlayActivity.this)) {
                                Toast.makeText(NewVedioPlayActivity.this, "当前视频不允许他人参与", Toast.LENGTH_SHORT).show();
                            } else {
                                // Film themes open MicroShootActivity, with the theme's areaId
                                // passed as microFilmId.
                                if (themeInfo.getThemeSimpleInfo().getThemeType().equalsIgnoreCase("film")) {
                                    startActivity(new Intent(NewVedioPlayActivity.this, MicroShootActivity.class)
                                            .putExtra("themeId", themeInfo.getThemeSimpleInfo().getThemeId())
                                            .putExtra("microFilmId", themeInfo.getThemeSimpleInfo().getAreaId())
                                            .putExtra("microFilmTitle", themeInfo.getThemeSimpleInfo().getThemeName()));
                                } else if (themeInfo.getThemeSimpleInfo().getThemeType().equalsIgnoreCase("solitaire")) {
                                    // Solitaire themes accept shots only while partQuantity is
                                    // greater than finishQuantity; with 5 and 5 the toast shows
                                    // instead. Any other theme type does nothing.
                                    if (themeInfo.getThemeSimpleInfo().getPartQuantity() > themeInfo.getThemeSimpleInfo().getFinishQuantity()) {
                                        startActivity(new Intent(NewVedioPlayActivity.this, PublishFirstActivity.class)
                                                .putExtra("themeId", themeInfo.getThemeSimpleInfo().getThemeId())
                                                .putExtra("themename", themeInfo.getThemeSimpleInfo().getThemeName())
                                                .putExtra("shotDuration", themeInfo.getThemeSimpleInfo().getShotDuration()));
                                    } else {
                                        Toast.makeText(NewVedioPlayActivity.this, "主题拍摄已达最大数量", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        }
                    } else {
                        startActivity(new Intent(NewVedioPlayActivity.this, LoginActivity.class));
                    }
                } else if (type.equals("like")) {
                    //点赞
                    likeView = jzVideo;
                    if (Utils.getIsLogin(NewVedioPlayActivity.this)) {
                        // Rejects a like before any page is laid out, when Videoposition is still
                        // -1, or when the index lies past the theme's video list.
                        if (themeInfo != null && Videoposition >= 0 && Videoposition < themeInfo.getPb().getDataList().size()) {
                            new VedioLikeTask().execute();
                        }
                    } else {
                        startActivity(new Intent(NewVedioPlayActivity.this, LoginActivity.class));
                    }
                } else if (type.equals("shoot_two")) {
                    // Same gates as shoot, but the film case also goes to PublishFirstActivity,
                    // and both cases add isTwoShoot set to true.
                    if (Utils.getIsLogin(NewVedioPlayActivity.this)) {
                        if (themeInfo != null) {
                            if (themeInfo.getThemeSimpleInfo().getIfAllowPart() == 1 && themeInfo.getThemeSimpleInfo().getUserSimpleInfo().getUserId() != Utils.getUserId(NewVedioPlayActivity.this)) {
                                Toast.makeText(NewVedioPlayActivity.this, "当前视频不允许他人参与", Toast.LENGTH_SHORT).show();
                            } else {
                                if (themeInfo.getThemeSimpleInfo().getThemeType().equalsIgnoreCase("film")) {
                                    startActivity(new Intent(NewVedioPlayActivity.this, PublishFirstActivity.class)
                                            .putExtra("themeId", themeInfo.getThemeSimpleInfo().getThemeId())
                                            .putExtra("themename", themeInfo.getThemeSimpleInfo().getThemeName())
                                            .putExtra("shotDuration",  themeInfo.getThemeSimpleInfo().getShotDuration())
                                            .putExtra("isTwoShoot", true));
                                } else if (themeInfo.getThemeSimpleInfo().getThemeType().equalsIgnoreCase("solitaire")) {
                                    if (themeInfo.getThemeSimpleInfo().getPartQuantity() > themeInfo.getThemeSimpleInfo().getFinishQuantity()) {
                                        startActivity(new Intent(NewVedioPlayActivity.this, PublishFirstActivity.class)
                                                .putExtra("themeId", themeInfo.getThemeSimpleInfo().getThemeId())
                                                .putExtra("themename", themeInfo.getThemeSimpleInfo().getThemeName())
                                                .putExtra("shotDuration",  themeInfo.getThemeSimpleInfo().getShotDuration())
                                                .putExtra("isTwoShoot", true));
                                    } else {
                                        Toast.makeText(NewVedioPlayActivity.this, "主题拍摄已达最大数量", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        }
                    } else {
                        startActivity(new Intent(NewVedioPlayActivity.this, LoginActivity.class));
                    }

                }

            }
        });

    }


    //选择礼物
    public void giftOnCheck(int position, int checkGiftno) {
        // Selecting the send control enables sending in onClick.
        giftclose.setSelected(true);
        // onClick indexes giftInfo with this value, so it must be the gift's index in the full
        // list, not its index within a page.
        this.checkGiftno = checkGiftno;
        for (int i = 0; i < popgiftviewLists.size(); i++) {
            // Clears the check on every other page; the chosen page keeps its own check.
            if (i != position) {
                popgiftviewLists.get(i).clearCheck();
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_gift_close:
                // This toast shows on every tap, whether or not a gift has been chosen.
                Toast.makeText(this, "发送礼物", Toast.LENGTH_SHORT).show();

                if (giftclose.isSelected()) {
                    //发送礼物
                    if (Videoposition >= 0 && Videoposition < themeInfo.getPb().getDataList().size()) {

                        // Id, price and description are read from the chosen gift now, on the UI
                        // thread; checkGiftno is passed along so the result can find the gift's
                        // picture.
                        new GiftGiveTask(giftInfo.get(checkGiftno).getGiftId(), giftInfo.get(checkGiftno).getXb(), giftInfo.get(checkGiftno).getGiftDesc(), checkGiftno).execute();
                    }else {
                        Toast.makeText(this, "该视频暂无法送礼", Toast.LENGTH_SHORT).show();
                    }

                }
                break;

        }
    }


    //添加下面指示器

    private void addpointer() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        // The dots are rebuilt from nothing, one for each gift page.
        ivList.clear();
        for (int i = 0; i < giftpagerLists.size(); i++) {
            iv = new ImageView(this);
            // Each dot is 8dp square with 10dp on each side, converted to pixels for this screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 8), DisplayUtil.dip2px(this, 8));
            params.leftMargin = DisplayUtil.dip2px(this, 10);
            params.rightMargin = DisplayUtil.dip2px(this, 10);
            iv.setBackgroundResource(R.drawable.selector_pointer_gift);
            iv.setLayoutParams(params);
            linearLayout.addView(iv);
            // The first dot starts selected, to match the pager's first page.
            if (i == 0) {
                iv.setSelected(true);
            }
            ivList.add(iv);

        }
        // Removes the previous indicator row so that a rebuild does not stack a second row.
        if (ll.getChildCount() > 0) {
            ll.removeAllViewsInLayout();

        }
        ll.addView(linearLayout);
    }

    //礼物
    private void initPopWindow() {
        View popupWindow = LayoutInflater.from(this).inflate(R.layout.pop_gift, null);
        Point screenMetrics = DisplayUtil.getScreenMetrics(this);

        // The picker is as wide as the screen and 35 percent of its height; on a screen 1920px
        // high that is (int)(1920 * 0.35) = 672px.
        giftpopupWindow = new PopupWindow(popupWindow,
                WindowManager.LayoutParams.MATCH_PARENT, (int) (screenMetrics.y * 0.35));
        giftpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.6 alpha set when the picker opened, however it was dismissed.
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1.0f;
                getWindow().setAttributes(attributes);
            }
        });

        giftxbvalue = (TextView) popupWindow.findViewById(R.id.pop_gift_xbvalue);
        giftmarket = (TextView) popupWindow.findViewById(R.id.pop_gift_market);
        giftclose = (TextView) popupWindow.findViewById(R.id.pop_gift_close);
        // All three views share this activity as their listener, but onClick handles only
        // pop_gift_close.
        giftxbvalue.setOnClickListener(this);
        giftmarket.setOnClickListener(this);
        giftclose.setOnClickListener(this);
        giftViewPager = (ViewPager) popupWindow.findViewById(R.id.vp_pager_finding);
        ll = (LinearLayout) popupWindow.findViewById(R.id.ll);
        mygiftPagerAdapter = new MygiftPagerAdapter();
        giftViewPager.setAdapter(mygiftPagerAdapter);
        giftViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps exactly one dot selected: the one whose index matches the page now shown.
                for (int i = 0; i < ivList.size(); i++) {
                    if (i == position) {
                        ivList.get(i).setSelected(true);
                    } else
                        ivList.get(i).setSelected(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must exist before addpointer runs; it is created once and cleared on each rebuild.
        ivList = new ArrayList<ImageView>();

        // Focusable and outside-touchable, together with a non-null background, make a touch
        // outside the picker close it.
        giftpopupWindow.setFocusable(true);
        giftpopupWindow.setOutsideTouchable(true);
        giftpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        giftpopupWindow.setTouchable(true);
        // Gives the picker its slide-in and slide-out animation.
        giftpopupWindow.setAnimationStyle(R.style.anim_popup_dir);
    }

    //视频播放

    private void playVideo(View view, boolean isNext) {
        if (view != null) {
            // Each page layout holds its own player with this id, and the field now points at this
            // page's player.
            jzVideo = (MyJzVideoPlayer) view.findViewById(R.id.jzVideo);
            jzVideo.startVideo(); //开始播放
            //设置视频播放结束回调
            jzVideo.setFinishListerer(new MyJzVideoPlayer.OnItemClickListener() {
                @Override
                public void onItemClick() {
                    if (isScroll){
                        // The index is passed and then incremented. With positionClick at 2, page
                        // 2 is on screen, so smoothMoveToPosition scrolls down by one page;
                        // onPageSelected then sets positionClick to the new page.
                        smoothMoveToPosition(recyclerView, positionClick++);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only when a video has been started at least once.
        if (jzVideo != null) {
            MyJzVideoPlayer.goOnPlayOnResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On pause it asks for transient focus on the music stream; onDestroy abandons focus with
        // the same listener.
        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
// Request audio focus for playback
        am.requestAudioFocus(audioFocusListener, // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * 根据传入的index 调整到显示位置
     *
     * @param mRecyclerView
     * @param index
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int index) {

        // Layout position of the first attached child, which marks the top of what is laid out.
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));

        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // An index above the laid-out range scrolls to that position.
        if (index < firstItem) {
            mRecyclerView.smoothScrollToPosition(index);
        } else if (index <= lastItem) {
            mRecyclerView.smoothScrollBy(0, GetScreenWinth.getHeight(this) - Resources.getSystem().getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")));
        } else {
            // An index below the laid-out range also scrolls to that position.
            mRecyclerView.smoothScrollToPosition(index);
        }
    }

    /**
     * 显示评论弹窗
     *
     * @param datalist
     */
    public void showCommitDialog(List<ThemeCommentInfo> datalist) {
        // The layout manager is set only on the first call; later calls swap in a new adapter for
        // the new list.
        if (commitAdapter == null) {
            commitAdapter = new CommitAdapter(NewVedioPlayActivity.this, datalist);
            recyclerViewCommit.setLayoutManager(new LinearLayoutManager(NewVedioPlayActivity.this));
            recyclerViewCommit.setAdapter(commitAdapter);
        } else {
            commitAdapter = new CommitAdapter(NewVedioPlayActivity.this, datalist);
            recyclerViewCommit.setAdapter(commitAdapter);
        }
        // Slides the panel in before it becomes visible.
        showAction = AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_in);
        commit.startAnimation(showAction);
        commit.setVisibility(View.VISIBLE);
        tv_shape.setVisibility(View.VISIBLE);
        // Stops auto-advance while comments are open; both close paths set it back to true.
        isScroll=false;
        // Listeners are set again on each call and replace the previous ones.
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit.setVisibility(View.GONE);
                tv_shape.setVisibility(View.GONE);
                isScroll=true;
            }
        });
        tv_shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit.setVisibility(View.GONE);
                tv_shape.setVisibility(View.GONE);
                isScroll=true;

            }
        });

        // Both this field and tv_shape2 toggle the keyboard; the keyboard callback then shows the
        // input bar.
        tv_context.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftKeyHideShow.HideShowSoftKey(NewVedioPlayActivity.this);
            }
        });
        tv_shape2.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             SoftKeyHideShow.HideShowSoftKey(NewVedioPlayActivity.this);
                                         }
                                     }
        );
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is posted as typed, spaces included. Text made only of spaces is not
                // sent.
                String trim = et_context.getText().toString();
                if (trim.replace(" ", "").length() < 1) {
                    return;
                }
                // Posts with the current themeId; the keyboard is toggled right after.
                new ThemeCommentTask(trim).execute();
                SoftKeyHideShow.HideShowSoftKey(NewVedioPlayActivity.this);

            }
        });

    }

    /**
     * 设置软键盘弹出与回缩监听
     */
    private void setSoftKeyBoardListener() {
        softKeyBoardListener = new SoftKeyBoardListener(this);
        softKeyBoardListener.setListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                ViewGroup.LayoutParams layoutParams = rl_bottom.getLayoutParams();
                // Bottom padding equal to the keyboard height lifts the input bar above the
                // keyboard.
                rl_bottom.setPadding(0, 0, 0, height);
                rl_bottom.setLayoutParams(layoutParams);
                rl_bottom.setVisibility(View.VISIBLE);
                tv_shape2.setVisibility(View.VISIBLE);
                // Editing turns on only while the keyboard is visible, and the field takes focus
                // so typing goes into it.
                et_context.setFocusable(true);
                et_context.setFocusableInTouchMode(true);
                et_context.setCursorVisible(true);
                et_context.requestFocus();
            }

            @Override
            public void keyBoardHide(int height) {
                System.out.println("///////////////////" + height);
                // Hides the input bar and takes away the field's focusability until the touch
                // listener restores it.
                rl_bottom.setVisibility(View.GONE);
                tv_shape2.setVisibility(View.GONE);
                et_context.setFocusable(false);
                et_context.setFocusableInTouchMode(false);
                et_context.setCursorVisible(false);
            }
        });
        // A tap on the field toggles the soft keyboard, which then fires keyBoardShow or
        // keyBoardHide.
        et_context.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        //每收到两次触摸事件，重新允许输入框获取焦点
        et_context.setOnTouchListener(new View.OnTouchListener() {
            // Touch counter for this listener alone; it wraps back to 0 each time it reaches 2.
            int flag = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                flag = flag + 1;
                if (flag == 2) {
                    flag = 0;
                    et_context.setFocusable(true);
                    et_context.setFocusableInTouchMode(true);
                    et_context.setCursorVisible(true);
                }

                // Returning false lets the EditText handle the touch as usual.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the player says it handled back, the activity stays open.
        if (jzVideo != null && MyJzVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the like popup here keeps its window from outliving the activity.
        if (likepopupWindow != null) {
            likepopupWindow.dismiss();
        }
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
    }


    /**
     * Serves prebuilt gift pages; the page count must match giftpagerLists, which
     * GetLibraryGiftlistTask fills.
     */
    class MygiftPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Before the gift list loads, the pager shows no pages.
            if (giftInfo == null) {
                return 0;
            }
            // Rounds up to pages of nine: 0 gifts give 0 pages, 9 give 1, 10 give (10 + 8) / 9 =
            // 2.
            return (giftInfo.size() + 8) / 9;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the prebuilt view, so isViewFromObject can compare by identity.
            container.addView(giftpagerLists.get(position));
            return giftpagerLists.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(giftpagerLists.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * Raw AsyncTask: the request runs in doInBackground, and the result is handled in
     * onPostExecute on the UI thread.
     */
    private class GetThemeListCommentTask extends AsyncTask {

        private final ThemeExecutor themeExecutor;
        private final ThemeListCommentRequest themeListCommentRequest;
        private ThemeListCommentResponse themeListCommentResponse;

        public GetThemeListCommentTask() {
            // Every task builds its own executor with the same base URL.
            themeExecutor = new ThemeExecutor("http://api.example/");
            themeListCommentRequest = new ThemeListCommentRequest();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            themeListCommentRequest.setThemeId(themeId);
            themeListCommentRequest.setCurrent(currentPage);
            // Requests up to 100 comments, on page currentPage.
            themeListCommentRequest.setPageSize(100);
            try {
                themeListCommentResponse = themeExecutor.listComment(themeListCommentRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Also shows that toast when the theme's comment count is 0, even if the server
            // returned comments; ThemeCommentTask raises the count after a post.
            if (themeListCommentResponse == null || themeInfo.getThemeCountInfo().getCommentCount() == 0) {
                Toast.makeText(NewVedioPlayActivity.this, "暂无评论", Toast.LENGTH_SHORT).show();
            } else {
                // The comment panel opens with this page of comments.
                List<ThemeCommentInfo> data = themeListCommentResponse.getData().getDataList();
                showCommitDialog(data);
            }
        }
    }

    private class GetThemeTask extends AsyncTask {

        private final ThemeExecutor themeExecutor;
        private final ThemeGetRequest themeGetRequest;
        private ThemeGetResponse themeGetResponse;

        public GetThemeTask() {
            themeExecutor = new ThemeExecutor("http://api.example/");
            themeGetRequest = new ThemeGetRequest();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            themeGetRequest.setThemeId(themeId);
            // The request carries video id 0 along with the theme id.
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
            // Meta code 0 counts as success; any other code, or a null response, changes nothing.
            if (themeGetResponse != null && themeGetResponse.getMeta().getCode() == 0) {
                themeInfo = themeGetResponse.getData();
                Log.i("///////////", themeInfo + "");
                //数据处理
                ThemeVedioInfopb = themeInfo.getPb();
                // isAuto is false for the first build.
                addData(ThemeVedioInfopb, false);
                // The gift chain starts only after the theme has loaded, and not at all when the
                // load fails.
                new GetGiftlistTask().execute();
            }

        }
    }

    /**
     * Looks up a single video by vedioId, takes its theme id, and then loads that theme; when the
     * data is null it shows a toast and closes the activity.
     */
    private class GetVedioTask extends AsyncTask {

        private final VedioExecutor vedioExecutor;
        private final VedioGetRequest vedioGetRequest;
        private VedioGetResponse vedioGetResponse;

        public GetVedioTask() {
            vedioExecutor = new VedioExecutor("http://api.example/");
            vedioGetRequest = new VedioGetRequest();
        }

        @Override
        protected Object doInBackground(Object[] params) {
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

            if (vedioGetResponse != null && vedioGetResponse.getMeta().getCode() == 0) {
                if (vedioGetResponse.getData() != null) {
                    // Replaces themeId, so the GetThemeTask that follows loads the theme of this
                    // video.
                    themeId = vedioGetResponse.getData().getThemeSimpleInfo().getThemeId();
                    Log.i("////////////////", vedioGetResponse.getData().getVedioInfo().getVedioUrl() + "");
                    new GetThemeTask().execute();
                } else {
                    Toast.makeText(NewVedioPlayActivity.this, "该视频已被删除", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    private class ThemeCommentTask extends AsyncTask {
        private final ThemeExecutor themeExecutor;
        private final ThemeCommentRequest themeCommentRequest;
        private String str;
        private ThemeCommentResponse themeCommentResponse;

        /**
         * Keeps the text as it was typed; the send handler checked that it is not only spaces.
         */
        public ThemeCommentTask(String trim) {
            themeExecutor = new ThemeExecutor("http://api.example/");
            themeCommentRequest = new ThemeCommentRequest();
            str = trim;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            themeCommentRequest.setUserId(Utils.getUserId(NewVedioPlayActivity.this));
            themeCommentRequest.setThemeId(themeId);
            // Every comment from this screen is posted with the type "chart".
            themeCommentRequest.setCommentType("chart");
            themeCommentRequest.setCommentText(str);
            // Sends 0 as the reply user when there is no reply target.
            themeCommentRequest.setReplyUserId(replyUserInfo == null ? 0 : replyUserInfo.getUserId());
            try {
                themeCommentResponse = themeExecutor.comment(themeCommentRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (themeCommentResponse != null && themeCommentResponse.getMeta().getCode() == 0) {
                // Raises the local comment count, so a later comment-list tap no longer stops at a
                // count of 0.
                themeInfo.getThemeCountInfo().setCommentCount(themeInfo.getThemeCountInfo().getCommentCount() + 1);
                Toast.makeText(NewVedioPlayActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(NewVedioPlayActivity.this, "评论失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetGiftlistTask extends AsyncTask {

        private final GiftExecutor giftExecutor;
        private final GiftListRequest giftListRequest;
        private GiftListResponse giftListResponse;

        public GetGiftlistTask() {
            giftExecutor = new GiftExecutor("http://api.example/");
            giftListRequest = new GiftListRequest();
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            // The gift list request carries the current user's id.
            giftListRequest.setUserId(Utils.getUserId(NewVedioPlayActivity.this));
            try {
                giftListResponse = giftExecutor.listGifts(giftListRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (giftListResponse != null && giftListResponse.getMeta().getCode() == 0) {
                // The balance is loaded only after the gift list succeeds; on failure the pages
                // are never built and isShowpager stays false.
                giftInfo = giftListResponse.getData();
                new GetLibraryGiftlistTask().execute();

            } else {
                Toast.makeText(NewVedioPlayActivity.this, "获取礼物失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class GetLibraryGiftlistTask extends AsyncTask {

        private final GiftExecutor giftExecutor;
        private final UserGetXBLibraryGiftRequest userGetXBLibraryGiftRequest;
        private UserGetXBLibraryGiftResponse userGetXBLibraryGiftResponse;

        public GetLibraryGiftlistTask() {
            giftExecutor = new GiftExecutor("http://api.example/");
            userGetXBLibraryGiftRequest = new UserGetXBLibraryGiftRequest();
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            userGetXBLibraryGiftRequest.setUserId(Utils.getUserId(NewVedioPlayActivity.this));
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
            if (userGetXBLibraryGiftResponse != null && userGetXBLibraryGiftResponse.getMeta().getCode() == 0) {
                xBLibraryGiftInfo = userGetXBLibraryGiftResponse.getData();
                // The balance label is set before the pages are built.
                giftxbvalue.setText(xBLibraryGiftInfo.getXb() + "星币");
                // Each success builds fresh page lists and drops any earlier ones.
                giftpagerLists = new ArrayList<View>();
                popgiftviewLists = new ArrayList<PopGiftView>();
                if (giftInfo != null) {
                    // Uses the same rounded-up count as getCount, so the pager and its views
                    // agree.
                    for (int i = 0; i < (giftInfo.size() + 8) / 9; i++) {
                        PopGiftView popGiftView = new PopGiftView(NewVedioPlayActivity.this, i);
                        popgiftviewLists.add(popGiftView);
                        giftpagerLists.add(popGiftView.getRootView());
                        // Full pages take nine gifts, and the last page takes the rest. With 20
                        // gifts, page 0 gets 0 to 9, page 1 gets 9 to 18, and page 2 gets 18 to
                        // 20; with exactly 18 gifts, page 1 gets 9 to 18 through the else branch.
                        if (giftInfo.size() > (i + 1) * 9) {
                            popGiftView.setdate(giftInfo.subList(i * 9, (i + 1) * 9), xBLibraryGiftInfo);
                        } else {
                            popGiftView.setdate(giftInfo.subList(i * 9, giftInfo.size()), xBLibraryGiftInfo);


                        }
                    }
                    // The dots depend on giftpagerLists, so they are rebuilt after the pages.
                    addpointer();
                    mygiftPagerAdapter.notifyDataSetChanged();
                    // From here on a gift tap can open the picker.
                    isShowpager = true;
                }
            } else {
                Toast.makeText(NewVedioPlayActivity.this, "获取礼物失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private class GiftGiveTask extends AsyncTask {

        private final GiftExecutor giftExecutor;
        private final GiftGiveRequest giftGiveRequest;
        private GiftGiveResponse giftGiveResponse;
        /**
         * Field initializers run when the task is built on the UI thread, so the target video is
         * fixed at the page shown when send was tapped.
         */
        private final int giveposition = Videoposition;
        /**
         * Author and video id are read from themeInfo now; onClick has already checked that the
         * index is in range.
         */
        private int AuthorId = themeInfo.getPb().getDataList().get(giveposition).getUserSimpleInfo().getUserId();
        private int VedioId = themeInfo.getPb().getDataList().get(giveposition).getVedioId();
        private int GiftId;
        private int XbVal;
        private String toast;
        /**
         * Index of the gift in giftInfo, used to show its picture after success.
         */
        private final int giftposition;

        public GiftGiveTask(int giftId, int xb, String giftDesc, int checkGiftno) {
            giftExecutor = new GiftExecutor("http://api.example/");
            giftGiveRequest = new GiftGiveRequest();
            GiftId = giftId;
            XbVal = xb;
            this.toast = giftDesc;
            giftposition = checkGiftno;
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            giftGiveRequest.setUserId(Utils.getUserId(NewVedioPlayActivity.this));
            // The theme id comes from themeInfo, not from the themeId field.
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
            if (giftGiveResponse != null) {
                if (giftGiveResponse.getMeta().getCode() == 0) {
                    // Shows the gift picture over the page on which the picker was opened.
                    dispalyPopupWindow(view, giftInfo.get(giftposition).getGiftPicture());
                    // Raises the local gift count of the video this task was built for.
                    if (giveposition < themeInfo.getPb().getDataList().size() ) {
                        themeInfo.getPb().getDataList().get(giveposition).setGiftCount(themeInfo.getPb().getDataList().get(giveposition).getGiftCount() + 1);
                    }
                    // The response holds the new balance, which replaces the old one and updates
                    // the label.
                    xBLibraryGiftInfo = giftGiveResponse.getData();
                    giftxbvalue.setText(xBLibraryGiftInfo.getXb() + "星币");
                    mygiftPagerAdapter.notifyDataSetChanged();
                    isShowpager=true;
                }else {
                    // On a non-zero code the server's own message is shown.
                    Toast.makeText(NewVedioPlayActivity.this, giftGiveResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(NewVedioPlayActivity.this, "获取礼物失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class VedioLikeTask extends AsyncTask {
        private final VedioExecutor vedioExecutor;
        private final VedioLikeRequest vedioLikeRequest;
        private CommonResponse vedioLikeResponse;

        /**
         * Captured when the task is built, so the like goes to the page shown at the moment of the
         * tap.
         */
        private int likeposition = Videoposition;

        public VedioLikeTask() {
            vedioExecutor = new VedioExecutor("http://api.example/");
            vedioLikeRequest = new VedioLikeRequest();

        }

        @Override
        protected Object doInBackground(Object[] objects) {

            vedioLikeRequest.setUserId(Utils.getUserId(NewVedioPlayActivity.this));
            vedioLikeRequest.setThemeId(themeInfo.getThemeSimpleInfo().getThemeId());
            // Author and video id are read on the background thread from the themeInfo entry at
            // the captured index.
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
            if (vedioLikeResponse != null) {
                if (vedioLikeResponse.getMeta().getCode() == 0) {
                    // The local like flag is set only when the flag list has loaded and covers
                    // this index.
                    if (checkVedioLikeInforesult != null && likeposition < checkVedioLikeInforesult.size()) {
                        checkVedioLikeInforesult.get(likeposition).setFlag(1);
                    }
                    if (likeposition < themeInfo.getPb().getDataList().size() ) {
                        // Raises the local like count, for example from 7 to 8, shows it in the
                        // toast, and rebinds the pages.
                        themeInfo.getPb().getDataList().get(likeposition).setLikeCount(themeInfo.getPb().getDataList().get(likeposition).getLikeCount() + 1);
                        Toast.makeText(NewVedioPlayActivity.this, "点赞成功" + themeInfo.getPb().getDataList().get(likeposition).getLikeCount(), Toast.LENGTH_LONG).show();
                        adapter.notifyDataSetChanged();
                    }
                    // An empty URL makes dispalyPopupWindow hide the image and show only the like
                    // animation.
                    dispalyPopupWindow(likeView, "");
                } else if (vedioLikeResponse.getMeta().getCode() == 140301) {
                    // Code 140301 only shows a toast; no counts or flags change.
                    Toast.makeText(NewVedioPlayActivity.this, "取消点赞", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    private class VedioCheckLikeTask extends AsyncTask {
        private final VedioExecutor vedioExecutor;
        private final VedioCheckLikeRequest vedioCheckLikeRequest;
        private VedioCheckLikeResponse vedioCheckLikeResponse;

        public VedioCheckLikeTask() {
            vedioExecutor = new VedioExecutor("http://api.example/");
            vedioCheckLikeRequest = new VedioCheckLikeRequest();
            // Built in the constructor, on the caller's thread, while themeInfo can be read
            // without racing a background thread.
            checkVedioLikeInfolist = new ArrayList<>();
            if (themeInfo != null && themeInfo.getPb() != null) {

                CheckVedioLikeInfo checkVedioLikeInfo = new CheckVedioLikeInfo();
                // Only the first video of the theme goes into the check, with flag 1.
                checkVedioLikeInfo.setVedioId(themeInfo.getPb().getDataList().get(0).getVedioId());
                checkVedioLikeInfo.setThemeId(themeInfo.getPb().getDataList().get(0).getThemeId());
                checkVedioLikeInfo.setFlag(1);
                checkVedioLikeInfolist.add(checkVedioLikeInfo);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            vedioCheckLikeRequest.setUserId(Utils.getUserId(NewVedioPlayActivity.this));
            vedioCheckLikeRequest.setCheckVedios(checkVedioLikeInfolist);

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
            Log.i("/////onPostExecute////", o + "");
            if (vedioCheckLikeResponse != null) {
                if (vedioCheckLikeResponse.getMeta().getCode() == 0) {
                    // The flags are kept for VedioLikeTask; the branch below only logs when the
                    // current page's flag is 1.
                    checkVedioLikeInforesult = vedioCheckLikeResponse.getData();
                    if (Videoposition >= 0 && Videoposition < checkVedioLikeInforesult.size() && checkVedioLikeInforesult.get(Videoposition).getFlag() == 1) {
                        Log.i("/////hahah////////", checkVedioLikeInforesult + "");
                    }
                }
            }
        }
    }


    /**
     * 点赞弹出动画
     *
     * @param view
     * @param urlstr
     */
    private void dispalyPopupWindow(View view, String urlstr) {
        try {
            // Acts as a toggle: if the popup is already showing, this call dismisses it and shows
            // nothing new.
            if (!likepopupWindow.isShowing()) {
                // An empty URL means a like, so the image is hidden; a gift shows its picture.
                if(urlstr.equals("")){
                    popgiftimage.setVisibility(View.INVISIBLE);
                }else {
                    popgiftimage.setVisibility(View.VISIBLE);
                }
                // The URL is still passed to the loader when it is empty; the image view stays
                // invisible in that case.
                ImageLoader.getInstance().displayImage(urlstr, popgiftimage, options);
                // Centred over the given anchor's window, with no offset.
                likepopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            } else {
                likepopupWindow.dismiss();
            }
        } catch (Exception e) {
            // Any exception while showing, for example from an anchor that is no longer attached,
            // is only printed.
            e.printStackTrace();
        }
    }
}

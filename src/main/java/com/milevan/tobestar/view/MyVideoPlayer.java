/*
 * Full-screen player view that pages through a PaginationBean of ThemeVedioInfo items in a
 * ViewPager, with one inflated page per item, tagged with its index. A page is selected by swipe,
 * by setVideoPath(int), or by startnext after a clip completes. Selecting a page stops the
 * neighbouring pages and downloads the selected and adjacent videos through OssFileDownload; a
 * video plays only if its page is still current and isplaying is set. Near the end of the loaded
 * items, GetVedioListTask appends the next server page of 24, guarded by isloading. A Handler loop
 * copies the current video position into the progress bar every posttime milliseconds, and
 * MyVideocallback reports events to the host.
 */
package com.milevan.tobestar.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milevan.tobestar.Interface.DownloadCallback;
import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.api.executor.VedioExecutor;
import com.milevan.tobestar.api.model.entity.ThemeVedioInfo;
import com.milevan.tobestar.api.model.request.VedioListRequest;
import com.milevan.tobestar.api.model.request.VedioLookRequest;
import com.milevan.tobestar.api.model.response.VedioListResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.model.OssFileDownload;
import com.milevan.tobestar.util.AnimationUtil;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.Utils;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Combines the pager, a header (order, title, look and like counts, a "more" menu) and a footer
 * (author icon, add button). It handles clicks on its own header and footer controls.
 */
public class MyVideoPlayer extends RelativeLayout implements View.OnClickListener {
    private MyPageAdapter mAdapter;
    private Context mcontext;
    private ViewPager viewPager;
    private ProgressBar tvpb;
    private TextView headorder;
    private TextView headfinish;
    private TextView headtitle;
    private TextView headlook;
    private LinearLayout headlikely;
    private TextView headlike;
    private LinearLayout headmore;
    private BackImageButton myvideoplayerheadback;
    private LinearLayout headmorecontent;
    private RelativeLayout pauselogo;
    private ListView headmorelist;
    private UserIconImageView bottomuser;
    private TextView bottomadd;
    private RelativeLayout tv_onScroll;
    /**
     * Stays null until setVideoPath(String, PaginationBean) is called; getCount then reports 0
     * pages. Paging appends new items to this same object's list.
     */
    private PaginationBean<ThemeVedioInfo> pagination = null;
    private HttpHandler httphandler;
    /**
     * Index that startnext advances from and that the author-icon click reads. It is set by clip
     * completion, by the video's prepared callback and by restartvideo.
     */
    private int currentIndex = 0;
    private int currentPage = 2;
    /**
     * Delay in milliseconds between progress-bar updates, so roughly 25 updates a second while the
     * polling loop runs.
     */
    private int posttime = 40;
    private String logTag = "MyVideoPlay.";
    private MyVideocallback mycallback;
    /**
     * Gate for autoplay: download callbacks only start a video, and startnext only advances, while
     * this is true.
     */
    private Boolean isplaying = false;
    /**
     * Set by onpaging before a list request starts and cleared when it finishes, so at most one
     * next-page request is in flight for the current list.
     */
    private Boolean isloading = false;
    private DisplayImageOptions options;
    private Point screenSize;

    /**
     * The pager listener and the adapter call this callback without a null check, so it must be
     * set before any list is shown or any page is scrolled.
     */
    public void setMyVideocallback(MyVideocallback mycallback) {
        this.mycallback = mycallback;
    }

    public MyVideoPlayer(Context context) {
        super(context);
        initView(context);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Runs from every constructor. It inflates the layout into this view and installs an empty
     * adapter, since pagination is still null. It also wires the page listener and the click
     * handlers of the header and footer widgets.
     */
    private void initView(Context mcontext) {
        this.mcontext = mcontext;
        options = Utils.getoptions();
        screenSize = DisplayUtil.getScreenMetrics(mcontext);
        //点击事件穿透
        setClickable(true);
        inflate(mcontext, R.layout.view_myvideoplay, this);
        viewPager = (ViewPager) findViewById(R.id.recycle_myvideoplay);
        mAdapter = new MyPageAdapter();
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0, false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
                // State 0 is the idle scroll state, so the host's swipe-to-refresh is enabled only
                // while the pager is not being dragged or settling.
                mycallback.enableDisableSwipeRefresh(arg0 == 0);
            }

            @Override
            public void onPageScrolled(int pos, float posOffset, int posOffsetpix) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Author icon of the newly selected item, with empty logo and role when the item
                // has no user info; pos must be inside the loaded list.
                bottomuser.setUserIconImage(pagination.getDataList().get(pos).getUserSimpleInfo() == null ? "" : pagination.getDataList().get(pos).getUserSimpleInfo().getLogo()
                        , pagination.getDataList().get(pos).getUserSimpleInfo() == null ? "" : pagination.getDataList().get(pos).getUserSimpleInfo().getRole());
                // The header order is 1-based, so page 0 shows "1", next to the "/total" text that
                // setLookandLike writes.
                headorder.setText(String.valueOf(pos + 1));
                // Neighbours are stopped before the new page's download and play starts, so only
                // one video plays at a time.
                mAdapter.stopnearvideo(pos);
                mAdapter.startvideo(pos);
                //换页加载
                if (pagination.getLast() > (pagination.getDataList().size() + 23) / 24 && pos + 2 >= pagination.getDataList().size()) {
                    // Loaded server pages are ceil(size / 24), computed as (size + 23) / 24. With
                    // 48 items that is 2. If getLast() is 5, selecting page 46 or 47 (pos + 2 >=
                    // 48) requests server page 3 for the same theme.
                    if (!isloading) {
                        onpaging(pagination.getDataList().get(pos).getThemeId(), (pagination.getDataList().size() + 23) / 24 + 1);
                    }
                }
                // Reports the page index and the item's sequence number; the fallback to pos
                // applies only if pos is outside the list.
                mycallback.onPrepared(
                        pos, pos<pagination.getDataList().size()?pagination.getDataList().get(pos).getSequenceNo():pos
                );
            }
        });
        tv_onScroll = (RelativeLayout) findViewById(R.id.tv_onScroll);
        headorder = (TextView) findViewById(R.id.head_myviedeo_layout).findViewById(R.id.myvideoplayer_head_order);
        headfinish = (TextView) findViewById(R.id.head_myviedeo_layout).findViewById(R.id.myvideoplayer_head_finish);
        headtitle = (TextView) findViewById(R.id.head_myviedeo_layout).findViewById(R.id.myvideoplayer_head_title);
        headtitle.setOnClickListener(this);
        headlook = (TextView) findViewById(R.id.head_myviedeo_layout).findViewById(R.id.myvideoplayer_head_look);
        headlikely = (LinearLayout) findViewById(R.id.head_myviedeo_layout).findViewById(R.id.myvideoplayer_head_like_ly);
        headlike = (TextView) findViewById(R.id.head_myviedeo_layout).findViewById(R.id.myvideoplayer_head_like);
        headmore = (LinearLayout) findViewById(R.id.head_myviedeo_layout).findViewById(R.id.myvideoplayer_head_more);
        headmorecontent = (LinearLayout) findViewById(R.id.head_myviedeo_layout).findViewById(R.id.myvideoplayer_head_more_content);
        pauselogo = (RelativeLayout) findViewById(R.id.pause_logo_layout);
        headmorelist = (ListView) findViewById(R.id.head_myviedeo_layout).findViewById(R.id.myvideoplayer_head_more_list);
        myvideoplayerheadback = (BackImageButton) findViewById(R.id.head_myviedeo_layout).findViewById(R.id.myvideoplayer_head_back);
        bottomuser = (UserIconImageView) findViewById(R.id.bottom_myviedeo_layout).findViewById(R.id.myvideoplay_bottom_usericon);
        bottomadd = (TextView) findViewById(R.id.bottom_myviedeo_layout).findViewById(R.id.myvideoplay_bottom_add);
        tvpb = (ProgressBar) findViewById(R.id.tv_pb);
        myvideoplayerheadback.setOnClickListener(this);
        headmore.setOnClickListener(this);
        bottomuser.setOnClickListener(this);
        bottomadd.setOnClickListener(this);
    }

    /**
     * Compares the event's coordinates with a box whose left edge comes from the view's screen
     * position and whose top comes from getTop. The box spans the view's width and height, and
     * points on its edges count as inside.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = view.getTop();
        if (ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    /**
     * A touch-down outside the open "more" menu closes the menu and is consumed, so the tap does
     * not also reach the pages or buttons underneath. All other events pass through normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent Event) {
        if (Event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!inRangeOfView(headmorecontent, Event) && headmorecontent.getVisibility() == View.VISIBLE) {
                hidemorelayout();
                return true;
            } else {
                return super.dispatchTouchEvent(Event);
            }
        } else {
            return super.dispatchTouchEvent(Event);
        }
    }

    /**
     * Rebuilds the "more" menu from the given labels. Tapping a row reports its index through
     * onMoreListClick and then closes the menu.
     */
    public void setHeadMoreList(final List<String> data) {
        headmorelist.setAdapter(new BaseAdapter() {
            @Override
            public View getView(final int position, View arg1, ViewGroup arg2) {
                // Each call inflates a new row and ignores the recycled view.
                View mview = LayoutInflater.from(mcontext).inflate(R.layout.headmorelist, null);
                TextView text = (TextView) mview.findViewById(R.id.head_more_text);
                text.setText(data.get(position));
                text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mycallback.onMoreListClick(position);
                        hidemorelayout();
                    }
                });
                return mview;
            }

            @Override
            public long getItemId(int arg0) {
                return 0;
            }

            @Override
            public Object getItem(int arg0) {
                return null;
            }

            @Override
            public int getCount() {
                return data.size();
            }
        });
    }

    /**
     * The back button and the title both report onBack. The "more" button toggles the menu, and
     * the footer buttons act on the loaded list.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myvideoplayer_head_back:
                mycallback.onBack();
                break;
            case R.id.myvideoplayer_head_more:
                if (headmorecontent.getVisibility() == View.VISIBLE) {
                    hidemorelayout();
                } else {
                    openmorelayout();
                }
                break;
            case R.id.myvideoplayer_head_title:
                mycallback.onBack();
                break;
            case R.id.myvideoplay_bottom_add:
                try {
                    // Always uses the first item's theme id, since every item in the list belongs
                    // to the theme being shown. A null pagination or an empty list throws, and the
                    // tap is then ignored.
                    mycallback.onAddVedio(pagination.getDataList().get(0).getThemeId());
                } catch (Exception e) {
                }
                break;
            case R.id.myvideoplay_bottom_usericon:
                try {
                    Intent intent = new Intent(mcontext, UserSpaceActivity.class);
                    // Opens the author's space for the item at currentIndex; any failure, such as
                    // no loaded list, is swallowed and nothing opens.
                    intent.putExtra("userSimpleInfo", pagination.getDataList().get(currentIndex).getUserSimpleInfo());
                    mcontext.startActivity(intent);
                } catch (Exception e) {
                }

                break;
            default:
                break;
        }
    }

    /**
     * Fades the menu out and clears its dark background. INVISIBLE keeps its layout space, and
     * dispatchTouchEvent checks this visibility to decide whether a tap closes the menu.
     */
    private void hidemorelayout() {
        headmorecontent.setAnimation(AnimationUtil.AlphaToView(1f, 0f));
        headmorecontent.setVisibility(View.INVISIBLE);
        headmorelist.setVisibility(INVISIBLE);
        headmorecontent.setBackgroundColor(0);
    }

    /**
     * Loading state: shows the progress bar and hides the header and footer overlays.
     */
    public void hide() {
        tvpb.setVisibility(View.VISIBLE);
        findViewById(R.id.head_myviedeo_layout).setVisibility(View.INVISIBLE);
        findViewById(R.id.bottom_myviedeo_layout).setVisibility(View.INVISIBLE);
    }

    /**
     * Mirror of hidemorelayout: fades the menu in over a dark background.
     */
    private void openmorelayout() {
        headmorecontent.setAnimation(AnimationUtil.AlphaToView(0f, 1f));
        headmorecontent.setVisibility(View.VISIBLE);
        headmorelist.setVisibility(View.VISIBLE);
        headmorecontent.setBackgroundColor(mcontext.getResources().getColor(
                R.color.choice_control_black));
    }

    /**
     * Hides the progress bar, the back button and the like row, and shows the author icon.
     */
    public void hideProgressBar() {
        tvpb.setVisibility(INVISIBLE);
        myvideoplayerheadback.setVisibility(GONE);
        findViewById(R.id.bottom_myviedeo_layout).findViewById(R.id.myvideoplay_bottom_usericon).setVisibility(View.VISIBLE);
        headlikely.setVisibility(GONE);
    }

    /**
     * True shows the "参与" label and keeps the button clickable. False shows "已满" with the
     * full-circle background and makes the button unclickable, so onClick never sees it.
     */
    public void setAddBtVisible(Boolean flag) {
        if (flag) {
            bottomadd.setText("参与");
            bottomadd.setBackgroundResource(R.drawable.shape_circle_add);
            bottomadd.setClickable(true);
        } else {
            bottomadd.setText("已满");
            bottomadd.setBackgroundResource(R.drawable.shape_circle_full);
            bottomadd.setClickable(false);
        }
    }

    /**
     * Look and like counts go through Utils.IntToStringThumb. The total is written as "/" + total
     * after the order text, for example "3" beside "/10".
     */
    public void setLookandLike(int looktime, int liketime, int allfinishtime) {
        headlook.setText(Utils.IntToStringThumb(looktime));
        headlike.setText(Utils.IntToStringThumb(liketime));
        headfinish.setText("/" + allfinishtime);
    }

    /**
     * Replaces the whole list and installs a new adapter, so every page is inflated again from
     * index 0. Playback and loading flags are reset, so a new list does not autoplay until
     * restartvideo or restartVideo sets isplaying.
     */
    public void setVideoPath(String Title, PaginationBean<ThemeVedioInfo> pagina) {
        this.pagination = pagina;
        mAdapter = new MyPageAdapter();
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0, false);
        if (pagination.getDataList().size() > 0) {
            bottomuser.setUserIconImage(pagination.getDataList().get(0).getUserSimpleInfo() == null ? "" : pagination.getDataList().get(0).getUserSimpleInfo().getLogo()
                    , pagination.getDataList().get(0).getUserSimpleInfo() == null ? "" : pagination.getDataList().get(0).getUserSimpleInfo().getRole());
        }
        headorder.setText(String.valueOf(viewPager.getCurrentItem() + 1));
        headtitle.setText(Title);
        isplaying = false;
        // Cleared here so the new list can request its own next page even if a request for the old
        // list is still in flight; that request's result is discarded by the list check in
        // GetVedioListTask.
        isloading = false;
        currentPage = 2;
    }

    /**
     * Fetches the video at videourl for page downloadposition and plays it into that page's view
     * once the file is available locally. The same callback serves the current page and its
     * prefetched neighbours. Any callback only acts on the page that is current when it runs, so a
     * neighbour whose download finishes after the user swipes to it still starts playing.
     */
    private void downandplayvideo(final int downloadposition, final String videourl, final View view) {
        OssFileDownload.getInstance(mcontext).DownloadVideo(videourl, new DownloadCallback() {
            @Override
            public void onStart() {
                Log.i(logTag, videourl + " onStart");
                if (view == null) {
                    return;
                }
            }

            @Override
            public void onLoading(long total, long current) {
                Log.i("aaaaaaaaaa", headtitle.getText().toString() + " " + viewPager.getCurrentItem() + " " + videourl + " 正在下载 进度为 " + (float) current / total);
                // Progress is shown only for the page on screen. The wheel is only moved forward:
                // a reported fraction below its current value, for example 0.3 after 0.5, is
                // ignored.
                if (viewPager.getCurrentItem() == downloadposition && view != null) {
                    if ((float) current / total >= ((ProgressWheel) view.findViewById(R.id.tv_progress)).getProgress()) {
                        view.findViewById(R.id.tv_progress).setVisibility(View.VISIBLE);
                        ((ProgressWheel) view.findViewById(R.id.tv_progress)).setProgress((float) current / total);
                    }
                    // A fraction of exactly 1 means the download is complete, so the wheel is
                    // hidden again.
                    if ((float) current / total == 1) {
                        view.findViewById(R.id.tv_progress).setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(String path) {
                Log.i("aaaaaaaaaa", headtitle.getText().toString() + " " + viewPager.getCurrentItem() + " " + videourl + " 下载完成");
                Log.i("aaaaaaaaaa", headtitle.getText().toString() + " " + "viewPager.getCurrentItem()=" + viewPager.getCurrentItem() + " downloadposition=" + downloadposition + (view == null ? " view is null" : " view is not null")+" isplaying="+isplaying);
                // A null view means the page was not found when the download started; the file is
                // still downloaded but nothing is shown.
                if (view == null) {
                    return;
                }
                view.findViewById(R.id.tv_progress).setVisibility(View.INVISIBLE);
                // Plays only if the user is still on this page and playback was not stopped
                // meanwhile; otherwise the downloaded file is left for a later selection.
                if (viewPager.getCurrentItem() == downloadposition&& isplaying) {
                    ((MyVideoView) view.findViewById(R.id.tv_video)).setVideoPath(path);
                    ((MyVideoView) view.findViewById(R.id.tv_video)).start();
                    pauselogo.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onExists(String path) {
                Log.i("aaaaaaaaaa", headtitle.getText().toString() + " " + viewPager.getCurrentItem() + " " + videourl + " 下载已存在");
                Log.i("aaaaaaaaaa", headtitle.getText().toString() + " " + "viewPager.getCurrentItem()=" + viewPager.getCurrentItem() + " downloadposition=" + downloadposition + (view == null ? " view is null" : " view is not null")+" isplaying="+isplaying);
                if (view == null) {
                    return;
                }
                view.findViewById(R.id.tv_progress).setVisibility(View.INVISIBLE);
                if (viewPager.getCurrentItem() == downloadposition&& isplaying) {
                    ((MyVideoView) view.findViewById(R.id.tv_video)).setVideoPath(path);
                    ((MyVideoView) view.findViewById(R.id.tv_video)).start();
                    pauselogo.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure() {
                Log.i("aaaaaaaaaa", headtitle.getText().toString() + " " + videourl + " onFailure");
                // A failed download of the current page skips to the next video, but startnext
                // does nothing unless playing.
                if (viewPager.getCurrentItem() == downloadposition) {
                    startnext(true);//下载失败时进行下一个
                }
            }
        });

    }

    /**
     * Moves to a page by index; an index past the end wraps to 0, and an empty or missing list
     * does nothing. It checks the paging rule of the page listener itself, because a direct jump
     * may not fire a selection.
     */
    public void setVideoPath(int position) {
        if (pagination == null || pagination.getDataList().isEmpty()) {
            return;
        }
        if (position >= pagination.getDataList().size()) {
            position = 0;
        }
        // Same rule as the page listener: request the next server page when more exist and the
        // target is within the last two loaded items.
        if (pagination.getLast() > (pagination.getDataList().size() + 23) / 24 && position + 2 >= pagination.getDataList().size()) {
            if (!isloading) {
                onpaging(pagination.getDataList().get(position).getThemeId(), (pagination.getDataList().size() + 23) / 24 + 1);
            }
        }
        // ViewPager reports no selection when asked for the page it already shows. In that case
        // this branch repeats the work of onPageSelected by hand: icon, order, stop neighbours,
        // start video, onPrepared.
        if(position==viewPager.getCurrentItem()){
            viewPager.setCurrentItem(position,false);
            if (pagination.getDataList().size() > 0) {
                bottomuser.setUserIconImage(pagination.getDataList().get(viewPager.getCurrentItem()).getUserSimpleInfo() == null ? "" : pagination.getDataList().get(viewPager.getCurrentItem()).getUserSimpleInfo().getLogo()
                        , pagination.getDataList().get(viewPager.getCurrentItem()).getUserSimpleInfo() == null ? "" : pagination.getDataList().get(viewPager.getCurrentItem()).getUserSimpleInfo().getRole());
            }
            headorder.setText(String.valueOf(viewPager.getCurrentItem() + 1));
            mAdapter.stopnearvideo(position);
            mAdapter.startvideo(position);
            Log.i("////","///////"+position);
            Log.i("////","///////"+pagination.getDataList().size());
            Log.i("////","///////"+pagination.getDataList().get(position).getSequenceNo());
            mycallback.onPrepared(position,position<pagination.getDataList().size()?pagination.getDataList().get(position).getSequenceNo():position);
        }else{
            // A different page fires onPageSelected, which does the refresh and the playback
            // start.
            viewPager.setCurrentItem(position,false);
        }
    }

    /**
     * Creates one page per loaded item and holds the per-page playback controls. Each control
     * finds its page by its Integer tag, so it acts only on pages the pager currently holds.
     */
    class MyPageAdapter extends PagerAdapter {
        /**
         * The page most recently created by instantiateItem, overwritten on each call.
         */
        private View mViews;

        public void notifydata() {
            mAdapter.notifyDataSetChanged();
        }

        /**
         * The inherited result keeps existing pages in place on notifyDataSetChanged. Appending a
         * server page therefore only adds pages at the end, without rebuilding the ones on screen.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Inflates a page with the item's thumbnail visible and tags it with its position. It also
         * hooks the video view's callbacks: completion advances, prepared records a look, start
         * fades out the thumbnail and texture loss shows it again.
         */
        @Override
        public Object instantiateItem(ViewGroup viewGroup, final int position) {
            mViews = LayoutInflater.from(mcontext).inflate(R.layout.item_myvideoplayer_list, null);
            mViews.findViewById(R.id.tv_thumb).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(pagination.getDataList().get(position).getThumbUrl(), ((ImageView) mViews.findViewById(R.id.tv_thumb)), options);
            // Every lookup by findViewWithTag(position) relies on this tag; Integer equality
            // matches the boxed index.
            mViews.setTag(position);
            viewGroup.addView(mViews);
            ((MyVideoView) mViews.findViewById(R.id.tv_video)).setmycallback(new MyVideoView.completioncallback() {
                @Override
                public void completion() {
                    Log.i("aaaaaaaaaa", headtitle.getText().toString() + " 播完了 " + position);
                    // Advances from the page that finished, not from currentIndex's old value, so
                    // autoplay continues in order.
                    currentIndex = position;
                    startnext(true);
                }

                @Override
                public void onPrepared(int duration) {
                    // The progress bar is scaled to the clip duration, and the polling loop writes
                    // current positions into it.
                    tvpb.setProgress(0);
                    tvpb.setMax(duration);
                    currentIndex = viewPager.getCurrentItem();
                    if (currentIndex < pagination.getDataList().size()) {
                        try {
                            // Records a look for the current item on a background task. Items
                            // without user info throw here, and the exception is swallowed so
                            // playback continues.
                            new AddFavoritesTask(
                                    pagination.getDataList().get(currentIndex).getThemeId(),
                                    pagination.getDataList().get(currentIndex).getVedioId(),
                                    pagination.getDataList().get(currentIndex).getUserSimpleInfo().getUserId())
                                    .execute();
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onStart() {
                    // Fades out the thumbnail of the page on screen as the video starts rendering.
                    viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.tv_thumb).setAnimation(AnimationUtil.AlphaToView(1f, 0f, 450));
                }

                @Override
                public void TextureDestroyed() {
                    setthumbvisible();
                }
            });
            mViews.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mycallback.onVideoClick(position);
                }
            });
            // Page 0 as the pager's only child means the first page of a freshly installed list,
            // so the host is told it can start playback.
            if (position == 0) {
                if (viewPager.getChildCount() == 1) {
                    mycallback.onStartVedio();
                }
            }
            return mViews;
        }

        /**
         * Starts the download of the given page, and of its neighbours when they can be found,
         * resetting and showing that page's progress wheel. The page itself must be currently held
         * by the pager, or nothing happens.
         */
        public void startvideo(int position) {
            if (viewPager.findViewWithTag(position) == null) {
                return;
            }
            Log.i("aaaaaaaaaa", headtitle.getText().toString() + " position " + position + " 开始播放视频");
            ((ProgressWheel) viewPager.findViewWithTag(position).findViewById(R.id.tv_progress)).setProgress(0);
            viewPager.findViewWithTag(position).findViewById(R.id.tv_progress).setVisibility(View.VISIBLE);
            downandplayvideo(position, pagination.getDataList().get(position).getVedioUrl(), viewPager.findViewWithTag(position));
            // The next page is looked up inside mViews, the last page instantiated, so it is found
            // only when that page is the one tagged position + 1.
            if (position + 1 < pagination.getDataList().size() && mViews.findViewWithTag(position + 1) != null) {
                downandplayvideo(position + 1, pagination.getDataList().get(position + 1).getVedioUrl(), mViews.findViewWithTag(position + 1));
            }
            if (position - 1 >= 0 && viewPager.findViewWithTag(position - 1) != null) {
                downandplayvideo(position - 1, pagination.getDataList().get(position - 1).getVedioUrl(), viewPager.findViewWithTag(position - 1));
            }
        }

        /**
         * Stops playback on the pages on either side of position. Index -1 or an index past the
         * end simply finds no page.
         */
        public void stopnearvideo(int position) {
            if (viewPager.findViewWithTag(position - 1) != null) {
                ((MyVideoView) viewPager.findViewWithTag(position - 1).findViewById(R.id.tv_video)).stopPlayback();
            }
            if (mViews != null && viewPager.findViewWithTag(position + 1) != null) {
                ((MyVideoView) viewPager.findViewWithTag(position + 1).findViewById(R.id.tv_video)).stopPlayback();
            }

        }

        /**
         * Stops the page's video and fades its thumbnail back in over it.
         */
        public void stopvideo(int position) {
            if (viewPager.findViewWithTag(position) != null) {
                ((MyVideoView) viewPager.findViewWithTag(position).findViewById(R.id.tv_video)).stopPlayback();
                viewPager.findViewWithTag(position).findViewById(R.id.tv_thumb).setAnimation(AnimationUtil.AlphaToView(0f, 1f));
            }
        }

        /**
         * Shows the pause overlay and pauses the video. Progress polling is stopped separately by
         * pauseVideo.
         */
        public void pausevideo(int position) {
            if (viewPager.findViewWithTag(position) != null) {
                pauselogo.setVisibility(View.VISIBLE);
                ((MyVideoView) viewPager.findViewWithTag(position).findViewById(R.id.tv_video)).pausePlayback();
            }
        }

        /**
         * Resumes a paused video in place, without a new download, and hides the pause overlay.
         */
        public void restartvideo(int position) {
            if (viewPager.findViewWithTag(position) != null) {
                pauselogo.setVisibility(View.INVISIBLE);
                ((MyVideoView) viewPager.findViewWithTag(position).findViewById(R.id.tv_video)).restartPlayback();
            }
        }

        public void showthumb(int position) {
            if (viewPager.findViewWithTag(position) != null) {
                viewPager.findViewWithTag(position).findViewById(R.id.tv_thumb).setAlpha(1f);
            }
        }

        /**
         * Copies the current page's playback position into the progress bar. If the page is not
         * present, the exception is swallowed and the bar keeps its last value.
         */
        public void setProgress() {
            try {
                tvpb.setProgress(((MyVideoView) viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.tv_video)).getCurrentPosition());
            } catch (Exception e) {
            }
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object object) {
            viewGroup.removeView((View) object);
        }

        /**
         * Zero pages until a list is set, then one page per loaded item; this grows as server
         * pages are appended.
         */
        @Override
        public int getCount() {
            if (pagination == null) {
                return 0;
            }
            return pagination.getDataList().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Returns the value last written by setProgress, on the scale set by the clip duration.
     */
    public int getMyProgress() {
        return tvpb.getProgress();
    }

    /**
     * Makes the current page's thumbnail fully opaque, for example after its video surface is
     * destroyed.
     */
    public void setthumbvisible() {
        mAdapter.showthumb(viewPager.getCurrentItem());
    }

    /**
     * Enables autoplay, reloads the current page through its same-page branch, and starts the
     * progress polling loop at once.
     */
    public void restartvideo() {
        isplaying = true;
        currentIndex = viewPager.getCurrentItem();
        setVideoPath(currentIndex);
        handler.postDelayed(runnable, 0);
    }

    //重新播放
    public void restartvideo(int position) {
        // Out-of-range positions are ignored. Switching the page first means the restartvideo()
        // call below takes the same-page branch of setVideoPath.
        if (position >= pagination.getDataList().size()) {
            return;
        }
        currentIndex = position;
        viewPager.setCurrentItem(currentIndex, false);
        restartvideo();
    }

    /**
     * Clearing isplaying first stops any pending download callback and startnext from starting
     * playback after the stop. Polling ends before the current video stops and its thumbnail
     * returns.
     */
    public void stopVideo() {
        isplaying = false;
        handler.removeCallbacks(runnable);
        mAdapter.stopvideo(viewPager.getCurrentItem());
    }

    /**
     * Stops polling and pauses the current video but leaves isplaying as it is.
     */
    public void pauseVideo() {
        handler.removeCallbacks(runnable);
        mAdapter.pausevideo(viewPager.getCurrentItem());
    }

    /**
     * Resumes the paused video. The runnable is removed before it is posted, so only one polling
     * chain is ever queued.
     */
    public void restartVideo() {
        isplaying = true;
        mAdapter.restartvideo(viewPager.getCurrentItem());
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 0);
    }

    public void startVideo() {
    }

    /**
     * Moves to the next (true) or previous (false) video while playing. Forward from the last item
     * wraps to the first, and backward from the first item does nothing.
     */
    private void startnext(Boolean next) {
        if (!isplaying) {
            return;
        }
        if (next) {
            // With 10 items and currentIndex 9, the index becomes -1 and the recursive call raises
            // it to 0, so setVideoPath(0) runs.
            if (currentIndex == pagination.getDataList().size() - 1) {
                // wrap around to the first video
                currentIndex = -1;
                startnext(true);
                return;
            } else {
                currentIndex += 1;
            }
            // currentIndex is never negative here, so the modulo only guards an index at or past
            // the list size.
            setVideoPath(Math.abs(currentIndex) % pagination.getDataList().size());
        } else {
            if (currentIndex == 0) {
                return;
            } else {
                currentIndex -= 1;
            }
            setVideoPath(Math.abs(currentIndex) % pagination.getDataList().size());
        }
    }

    /**
     * Each message 0 updates the progress bar and schedules the runnable again after posttime. The
     * runnable sends message 0, so together they form a loop that runs until
     * removeCallbacks(runnable) is called.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mAdapter.setProgress();
                handler.postDelayed(runnable, posttime);
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Fetches one server page of 24 items for a theme and appends it to the list that was current
     * when the task was created.
     */
    private class GetVedioListTask extends AsyncTask {
        private VedioExecutor vedioExecutor = new VedioExecutor("http://videohost.example/");
        private VedioListRequest vedioListRequest = new VedioListRequest();
        private VedioListResponse vedioListResponse;
        private int id;
        private final int mycurrentPage;
        /**
         * Captured on the UI thread at construction, so onPostExecute can tell whether
         * setVideoPath replaced the list while the request ran.
         */
        private final PaginationBean<ThemeVedioInfo> mypagination = pagination;

        public GetVedioListTask(int themeId, int currentPage) {
            id = themeId;
            mycurrentPage = currentPage;
        }

        /**
         * A failed request leaves the response null; onPostExecute then appends nothing and only
         * clears isloading.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            vedioListRequest.setThemeId(id);
            vedioListRequest.setCurrent(mycurrentPage);
            vedioListRequest.setPageSize(24);
            try {
                vedioListResponse = vedioExecutor.list(vedioListRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A reply for a list that has since been replaced is dropped. setVideoPath already
            // cleared isloading for the new list.
            if (mypagination != pagination) {
                return;
            }
            // Appends only on success code 0 and when the server returned the page that was asked
            // for, so a different page is never added twice or out of order.
            if (vedioListResponse != null && vedioListResponse.getMeta().getCode() == 0 && mycurrentPage == vedioListResponse.getData().getCurrent()) {
                pagination.getDataList().addAll(vedioListResponse.getData().getDataList());
                mAdapter.notifydata();
                mycallback.onpaging();
            }
            // Cleared on failure too, so the next selection near the end of the list can retry the
            // same page.
            isloading = false;
        }
    }

    /**
     * Sends a look record for one video, with the current user id, on a background thread; the
     * result is ignored and errors are only printed.
     */
    private class AddFavoritesTask extends AsyncTask {
        private int themeId;
        private int AuthorUserId;
        private int VedioId;
        private VedioExecutor vedioExecutor = new VedioExecutor("http://videohost.example/");
        private VedioLookRequest vedioLookRequest = new VedioLookRequest();

        public AddFavoritesTask(int themeId, int vedioId, int authorUserId) {
            this.themeId = themeId;
            AuthorUserId = authorUserId;
            VedioId = vedioId;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The user id is read from the context when the task runs, not when it is created.
            vedioLookRequest.setUserId(Utils.getUserId(mcontext));
            vedioLookRequest.setThemeId(themeId);
            vedioLookRequest.setAuthorUserId(AuthorUserId);
            vedioLookRequest.setVedioId(VedioId);
            try {
                vedioExecutor.look(vedioLookRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }

    /**
     * Sets isloading before starting the task, so the page listener and setVideoPath cannot start
     * a second request for the same list.
     */
    private void onpaging(int themeId, int currentPage) {
        isloading = true;
        new GetVedioListTask(themeId, currentPage).execute();
    }

    /**
     * Host-side hooks. Each method is called on the UI thread from page selection, clicks, video
     * callbacks or paging results.
     */
    public interface MyVideocallback {
        void onStartVedio();

        void onMoreListClick(int position);

        void onBack();

        void onAddVedio(int vedioid);

        void onPrepared(int position,int sequence);

        void onVideoClick(int position);

        void onpaging();

        void enableDisableSwipeRefresh(Boolean enable);
    }
}

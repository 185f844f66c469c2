/*
 * Shows a two-column grid of themes: on open it fetches a recommended list for the user, and after
 * a keyword is submitted it runs a paged search, appending later pages as the user scrolls near
 * the end. Background work runs in AsyncTask subclasses whose onPostExecute either updates the
 * list directly (recommendations) or posts a what-coded Message to handler, which updates the
 * flags isLoading and isNomore and the page counter currentPage. The search button, the keyboard
 * search action and pull-to-refresh all end in requestData with currentPage set to 1. The adapter
 * reads themeInfos, which a first page replaces and later pages extend in place.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.ThemeExecutor;
import com.milevan.tobestar.api.model.entity.ThemeInfo;
import com.milevan.tobestar.api.model.entity.ThemeVedioInfo;
import com.milevan.tobestar.api.model.request.ThemeSearchRecommendRequest;
import com.milevan.tobestar.api.model.request.ThemeSearchRequest;
import com.milevan.tobestar.api.model.response.ThemeSearchRecommendResponse;
import com.milevan.tobestar.api.model.response.ThemeSearchResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.util.ImageUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.LabelView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Acts as click listener for the back and search views and as refresh listener for the swipe
 * layout; the state below is read and written on the main thread, where onPostExecute and this
 * Handler both run.
 */
public class SearchWorksActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private BackImageButton cancelTv;
    private TextView title;
    private EditText keywordstext;
    private TextView search;
    private SwipeRefreshLayout searchworksswipe;
    private RecyclerView searchworksrecycler;
    private ProgressBar progressBar;
    private InputMethodManager imm;
    private MyAdapter mAdapter;
    /**
     * Backing list for the adapter; replaced whole by the recommendation result or a page-1 search
     * and grown in place by later pages, so it stays null until the first successful load.
     */
    private List<ThemeInfo> themeInfos;
    /**
     * Last search page received; only its data list and getLast() are read.
     */
    private PaginationBean<ThemeInfo> pb;

    /**
     * Values of Message.what understood by handler; the task result paths send SUCCESS, FAIL,
     * LOAD_MORE and NO_MORE.
     */
    private final int SUCCESS = 1;
    private final int FAIL = 2;
    private final int LOAD_MORE = 3;
    private final int NO_MORE = 4;
    private final int REFRESH = 5;
    /**
     * Set by requestData and cleared by each handler result except REFRESH; while true the scroll
     * listener starts no further page.
     */
    private boolean isLoading;
    /**
     * Set only by NO_MORE, and cleared by the next SUCCESS, LOAD_MORE, FAIL or a pull-to-refresh.
     */
    private boolean isNomore;
    /**
     * Page the next SearchThemeTask will request; reset to 1 for a new keyword or refresh and
     * advanced after each page shown, so once page 1 arrives it holds 2.
     */
    private int currentPage = 1;
    /**
     * Reused holder for the Message each result path builds before sending it to handler.
     */
    private Message msg;
    /**
     * Most recently started search; SearchThemeTask compares itself to this to discard results
     * from older runs.
     */
    private SearchThemeTask searchTask;
    /**
     * Becomes true at the first requestData and is never reset, so scroll loading applies to
     * search results and not to the recommendation list shown on open.
     */
    private Boolean issearch = false;
    /**
     * Trimmed keyword of the current search; empty until the user submits one, which onRefresh
     * uses to decide whether there is anything to reload.
     */
    private String keyworks = "";

    /**
     * Shared display options passed to every thumbnail load in the adapter.
     */
    DisplayImageOptions options = Utils.getoptions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_wroks);
        setupView();
    }

    private void setupView() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Back, title and action views are found inside the searchworks_title_bar container; the
        // action view is hidden so only back and title show.
        cancelTv = (BackImageButton) findViewById(R.id.searchworks_title_bar)
                .findViewById(R.id.back);
        cancelTv.setOnClickListener(this);
        title = (TextView) findViewById(R.id.searchworks_title_bar)
                .findViewById(R.id.title);
        title.setText("搜索作品");
        View actionview = (findViewById(R.id.searchworks_title_bar)
                .findViewById(R.id.action));
        actionview.setVisibility(View.INVISIBLE);
        keywordstext = (EditText) findViewById(R.id.searchworks_keywords_text);
        // Handles the keyboard search key like the search button: empty input shows a toast and
        // consumes the event, otherwise the search restarts at page 1 and the keyboard is hidden;
        // other actions return false and keep their default handling.
        keywordstext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    keyworks = keywordstext.getText().toString().trim();
                    if (keyworks.equals("")) {
                        Toast.makeText(SearchWorksActivity.this, "关键字不能为空哦..", Toast.LENGTH_SHORT).show();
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
        searchworksswipe = (SwipeRefreshLayout) findViewById(
                R.id.searchworks_swipe);

        // 设置下拉刷新的按钮的颜色
        searchworksswipe.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        searchworksswipe.setOnRefreshListener(this);
        searchworksrecycler = (RecyclerView) findViewById(
                R.id.searchworks_recycler);
        // GridLayoutManager extends LinearLayoutManager, so the casts in onScrolled hold for this
        // two-column grid.
        searchworksrecycler.setLayoutManager(new GridLayoutManager(this, 2));
        searchworksrecycler.setItemAnimator(new DefaultItemAnimator());
        searchworksrecycler.setOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView,
                                                     int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx,
                                           int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // 获取最后一个可见的ItemPosition
                        if (dy <= 0) {
                            return;
                        }
                        int lastVisibleItem = ((LinearLayoutManager) recyclerView
                                .getLayoutManager()).findLastVisibleItemPosition();

                        // Loading starts four items before the end: with 20 items and item 16 the
                        // last visible, 16 + 4 >= 20 triggers the next page.
                        int totalItemCount = ((LinearLayoutManager) recyclerView
                                .getLayoutManager()).getItemCount();
                        // 判断是否滚动到底部，并且是向上滚动
                        if ((lastVisibleItem + 4) >= totalItemCount) {
                            // 加载更多功能的代码
                            if (dy > 0) {
                                // All three guards must pass: a search has run, no request is in
                                // flight, and the server has not reported the end.
                                if (issearch && (!isLoading) && (!isNomore)) {
                                    requestData();
                                }
                            }
                        }
                    }
                });
        progressBar = (ProgressBar) findViewById(R.id.searchworks_progressBar);
        // The recommended list fills the grid on open, before any keyword is entered.
        new SearchRecommendTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push and analytics SDK lifecycle calls, paired with the matching calls in onPause.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages so none touch the views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts a SearchThemeTask that captures keyworks and currentPage at construction, so callers
     * must set currentPage first; replacing searchTask makes any task still running stale, and its
     * result is then ignored.
     */
    private void requestData() {
        isLoading = true;
        issearch = true;
        progressBar.setVisibility(View.VISIBLE);
        searchTask = new SearchThemeTask();
        searchTask.execute();
    }

    @Override
    public void onRefresh() {
        if (!keyworks.equals("")) {
            currentPage = 1;
            isLoading = false;
            isNomore = false;
            requestData();
        }else {
            searchworksswipe.setRefreshing(false);
        }
    }

    /**
     * Applies search results on the main thread. SUCCESS replaces the list with page 1 and builds
     * a fresh adapter; LOAD_MORE only notifies the existing adapter because the rows were already
     * appended to themeInfos in onPostExecute; NO_MORE and FAIL keep the list as it is.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    isLoading = false;
                    isNomore = false;
                    // Advancing here makes the next scroll load request page 2.
                    currentPage++;
                    searchworksswipe.setRefreshing(false);
                    themeInfos = (List<ThemeInfo>) msg.obj;
                    mAdapter = new MyAdapter();
                    searchworksrecycler.setAdapter(mAdapter);
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case FAIL:
                    isLoading = false;
                    isNomore = false;
                    searchworksswipe.setRefreshing(false);
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(SearchWorksActivity.this, "连接失败，请检查网络",
                            Toast.LENGTH_SHORT).show();
                    break;
                case LOAD_MORE:
                    isLoading = false;
                    isNomore = false;
                    // After page 2 arrives the counter moves to 3. For the insert below, 20
                    // existing rows plus 10 appended give size 30 and arg1 10, so rows 20 to 29
                    // are announced.
                    currentPage++;
                    // Range covers the rows of the appended page, whose size is carried in arg1.
                    mAdapter.notifyItemRangeInserted(themeInfos.size() - msg.arg1, msg.arg1);
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case NO_MORE:
                    isLoading = false;
                    // While set, the scroll listener stops requesting pages for this keyword.
                    isNomore = true;
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(SearchWorksActivity.this, "没有更多数据咯..",
                            Toast.LENGTH_SHORT).show();
                    break;
                // Restarts the current keyword from page 1 without clearing the flags, unlike
                // onRefresh.
                case REFRESH:
                    currentPage = 1;
                    requestData();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Mirrors the keyboard search action: an empty keyword is refused with a toast,
            // otherwise the search restarts at page 1 and the keyboard is hidden.
            case R.id.searchworks_search:
                keyworks = keywordstext.getText().toString().trim();
                if (keyworks.equals("")) {
                    Toast.makeText(SearchWorksActivity.this, "关键字不能为空哦..",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                currentPage = 1;
                requestData();
                imm.hideSoftInputFromWindow(keywordstext.getWindowToken(), 0);
                break;
        }
    }

    // RecyclerView
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with no parent, so the layout manager supplies the cell's layout parameters
            // instead of the item layout's root.
            View view = View
                    .inflate(SearchWorksActivity.this, R.layout.list_searchworks_item,
                            null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
            // Any exception, such as a theme with no videos, ends binding for this row at that
            // point and the row is cleared.
            try {
                ImageLoader.getInstance().displayImage(
                        // 获取中等尺寸的缩略图（可能获取不到）
                        ImageUtil.getMiddleImage(((ThemeVedioInfo) themeInfos.get(i).getPb().getDataList().get(0)).getThumbUrl()),
                        viewHolder.worksimg, options);
                // The listener captures position i and reads themeInfos at that index when tapped,
                // passing that theme's id to NewVedioPlayActivity.
                viewHolder.worksimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SearchWorksActivity.this,
                                NewVedioPlayActivity.class);
                        intent.putExtra("themeId", themeInfos.get(i).getThemeSimpleInfo().getThemeId());
                        startActivity(intent);
                    }
                });
                // Only the three listed theme types set the label; solitaire uses the finish color
                // while film and activity share the ongoing color, and any other type leaves the
                // label as the recycled holder last had it.
                if (themeInfos.get(i).getThemeSimpleInfo().getThemeType().equalsIgnoreCase("solitaire")) {
                    viewHolder.label.setText("接龙");
                    viewHolder.label.setBgColor(getResources()
                            .getColor(R.color.microfilm_banner_finish));
                } else if (themeInfos.get(i).getThemeSimpleInfo().getThemeType().equalsIgnoreCase("film")) {
                    viewHolder.label.setText("微影");
                    viewHolder.label.setBgColor(getResources()
                            .getColor(R.color.microfilm_banner_ongoing));
                } else if (themeInfos.get(i).getThemeSimpleInfo().getThemeType().equalsIgnoreCase("activity")) {
                    viewHolder.label.setText("活动");
                    viewHolder.label.setBgColor(getResources()
                            .getColor(R.color.microfilm_banner_ongoing));
                }
                viewHolder.theme.setText(themeInfos.get(i).getThemeSimpleInfo().getThemeName());
                viewHolder.looks
                        .setText(Utils.IntToStringThumbWorks(themeInfos.get(i).getThemeCountInfo().getLookCount()));
                viewHolder.
                        likes.setText(Utils.IntToStringThumbWorks(themeInfos.get(i).getThemeCountInfo().getLikeCount()));
                viewHolder.time.setText(Utils.formatIntervalTime(themeInfos.get(i).getThemeSimpleInfo().getPublishDatetime()));
            } catch (Exception e) {
                // Cancelling the pending load keeps a thumbnail requested for an earlier row from
                // arriving after the fields are cleared.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.worksimg);
                viewHolder.worksimg.setImageDrawable(null);
                viewHolder.worksimg.setOnClickListener(null);
                viewHolder.label.setText("");
                viewHolder.theme.setText("");
                viewHolder.looks.setText("");
                viewHolder.likes.setText("");
                viewHolder.time.setText("");
            }
        }

        @Override
        public int getItemCount() {
            // Zero before the first load, while themeInfos is still null.
            return themeInfos == null ? 0 : themeInfos.size();
        }

        /**
         * Looks up each cell view once per holder so binding does no view searches.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView worksimg;
            LabelView label;
            TextView theme;
            TextView looks;
            LinearLayout likeslayout;
            TextView likes;
            TextView time;

            public ViewHolder(View itemView) {
                super(itemView);
                worksimg = (ImageView) itemView
                        .findViewById(R.id.item_searchworks_img);
                label = (LabelView) itemView
                        .findViewById(R.id.item_searchworks_lable);
                theme = (TextView) itemView
                        .findViewById(R.id.item_searchworks_theme);
                looks = (TextView) itemView
                        .findViewById(R.id.item_searchworks_looks);
                likeslayout = (LinearLayout) itemView
                        .findViewById(R.id.item_searchworks_likes_layout);
                likes = (TextView) itemView
                        .findViewById(R.id.item_searchworks_likes);
                time = (TextView) itemView
                        .findViewById(R.id.item_searchworks_time);

            }
        }

    }

    /**
     * Fetches recommended themes for the current user in the background; unlike the search task it
     * applies a successful result directly in onPostExecute, and any failure, including an
     * exception swallowed in doInBackground that leaves the response null, ends as a FAIL message.
     */
    private class SearchRecommendTask extends AsyncTask {
        private ThemeExecutor themeExecutor = new ThemeExecutor("http://media-api.example/");
        private ThemeSearchRecommendRequest themeSearchRecommendRequest = new ThemeSearchRecommendRequest();
        private ThemeSearchRecommendResponse themeSearchRecommendResponse;

        @Override
        protected Object doInBackground(Object[] objects) {
            themeSearchRecommendRequest.setUserId(Utils.getUserId(SearchWorksActivity.this));
            try {
                themeSearchRecommendResponse = themeExecutor.searchRecommendThemes(themeSearchRecommendRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (themeSearchRecommendResponse != null) {
                // Meta code 0 marks success; any other code is handled the same as no response.
                if (themeSearchRecommendResponse.getMeta().getCode() == 0) {
                    isLoading = false;
                    isNomore = false;
                    searchworksswipe.setRefreshing(false);
                    themeInfos = (List<ThemeInfo>) themeSearchRecommendResponse.getData();
                    mAdapter = new MyAdapter();
                    searchworksrecycler.setAdapter(mAdapter);
                    progressBar.setVisibility(View.INVISIBLE);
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
     * Runs one search page request. The outcome is sorted by page: page 1 replaces the list, a
     * page beyond the server's last page reports NO_MORE, and any other page is appended to
     * themeInfos here before LOAD_MORE notifies the adapter.
     */
    private class SearchThemeTask extends AsyncTask {
        private ThemeExecutor themeExecutor = new ThemeExecutor("http://media-api.example/");
        private ThemeSearchRequest themeSearchRequest = new ThemeSearchRequest();
        private final String keyword = keyworks;
        private final int page = currentPage;
        private ThemeSearchResponse themeSearchResponse;

        @Override
        protected Object doInBackground(Object[] objects) {
            // The keyword and page are taken when the task is created, not when it runs.
            themeSearchRequest.setThemeName(keyword);
            themeSearchRequest.setCurrent(page);
            // Page size is the app-wide default rather than anything chosen per screen.
            themeSearchRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);

            try {
                themeSearchResponse = themeExecutor.search(themeSearchRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A later requestData replaced searchTask, so this result belongs to an older keyword
            // or page; dropping it keeps a slow earlier search from overwriting a newer one, and
            // isLoading stays set until the newer task reports.
            if (this != searchTask) {
                return;
            }
            if (themeSearchResponse != null) {
                if (themeSearchResponse.getMeta().getCode() == 0) {
                    pb = themeSearchResponse.getData();
                    // Page 1 always takes the SUCCESS path, even when its data list is empty.
                    if (page == 1) {
                        msg = Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = pb.getDataList();
                        handler.sendMessage(msg);
                    } else if (page > pb.getLast()) {
                        msg = Message.obtain();
                        msg.what = NO_MORE;
                        handler.sendMessage(msg);
                    } else {
                        // Appending here, before the message is handled, is what lets LOAD_MORE
                        // compute the inserted range from the list's new size.
                        themeInfos.addAll(pb.getDataList());
                        msg = Message.obtain();
                        msg.what = LOAD_MORE;
                        msg.arg1 = pb.getDataList().size();
                        handler.sendMessage(msg);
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
}

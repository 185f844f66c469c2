/*
 * Shows video search results in a two-column grid with pull-to-refresh and paging that starts as
 * the user scrolls. When the view is built it loads recommended videos for the current user. Once
 * keywords are set, onRefresh resets to page 1 and requestData starts a SearchVedioTask. Each
 * task's onPostExecute turns its outcome into a Message for the handler, which updates the shared
 * list, the page counter and the loading flags. The first page replaces the adapter, later pages
 * are appended and announced as an inserted range, and a page beyond the server's last one sets
 * isNomore so scrolling stops requesting.
 */
package com.milevan.tobestar.pagerview;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.NewVedioPlayActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.api.executor.VedioExecutor;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.entity.VedioDetailInfo;
import com.milevan.tobestar.api.model.request.VedioSearchRecommendRequest;
import com.milevan.tobestar.api.model.request.VedioSearchRequest;
import com.milevan.tobestar.api.model.response.VedioSearchRecommendResponse;
import com.milevan.tobestar.api.model.response.VedioSearchResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.util.ImageUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.LabelView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Implements OnRefreshListener so the swipe gesture calls onRefresh, which searches only when
 * keywords is non-empty.
 */
public class SearchWorksView extends BaseView implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView recyclerView;
    /**
     * Data shared with the adapter. It is replaced by the recommendations or by page 1 of a
     * search, and later search pages are appended to it in place.
     */
    private List<VedioDetailInfo> vedioDetailInfos;
    /**
     * Holds the latest search page, whose getLast is compared with currentPage to detect the end
     * of the results.
     */
    private PaginationBean<VedioDetailInfo> pb;
    private InputMethodManager imm;
    /**
     * One field is reused for every outgoing message, and each send first obtains a new Message
     * into it.
     */
    private Message msg;

    /***消息常量***/
    private final int SUCCESS = 1;
    private final int FAIL = 2;
    private final int LOAD_MORE = 3;
    private final int NO_MORE = 4;
    /**
     * When handled, REFRESH resets currentPage to 1 before searching.
     */
    private final int REFRESH = 5;

    /**
     * Holds the page the next search asks for, starting at 1. It advances only on SUCCESS or
     * LOAD_MORE, so after FAIL the same page is requested again.
     */
    private int currentPage = 1;
    /**
     * Set on the first search and never cleared, so scroll paging stays off while only
     * recommendations are shown.
     */
    private Boolean issearch = false;


    /**
     * isLoading blocks overlapping scroll requests while a task runs, and isNomore blocks them
     * after the last page until onRefresh clears it.
     */
    private boolean isLoading;
    private boolean isNomore;

    private Intent toUserSpaceIntent;
    private MyAdapter adapter;
    /**
     * Holds the most recent search task. An older task compares itself with this one and drops its
     * results if it has been replaced.
     */
    private SearchVedioTask searchTask;
    private String keywords = "";
    /**
     * Stores the query and starts a fresh search unless it is empty, in which case the current
     * list stays. The content must not be null, because equals is called on it.
     */
    public void contentKeywords(String content) {
        this.keywords = content;
        if (!content.equals("")) {
            onRefresh();
        }
    }
    /**
     * Sets isLoading before the task starts, so scroll events during the request do not start
     * another. The task reads keywords and currentPage only when doInBackground runs.
     */
    private void requestData() {
        isLoading=true;
        issearch=true;
        searchTask = new SearchVedioTask();
        searchTask.execute();
    }
    /**
     * Display options shared by every thumbnail load in the adapter.
     */
    DisplayImageOptions options = Utils.getoptions();

    public SearchWorksView(Context context) {
        super(context);
    }

    @Override
    public View getRootView() {
        rootView = View.inflate(mContext, R.layout.pager_rankings, null);
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_pager_rankings);
        // Lays the grid out in two columns. GridLayoutManager extends LinearLayoutManager, so the
        // cast in the scroll listener below holds.
        final GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
                super.onScrolled(recyclerView1, dx, dy);
                // Only downward scrolls can trigger the next page.
                if (dy > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView1.getLayoutManager();
                    int lastItem = layoutManager.findLastVisibleItemPosition();    //获取最后一个可见view的位置
                    int totalItemCount = layoutManager.getItemCount();    //获取总item数
                    // Acts as a prefetch threshold. With 20 items, loading starts once position 16
                    // is the last visible one, since 16 + 4 >= 20.
                    if (lastItem + 4 >= totalItemCount) {
                        if (dy > 0 && issearch) {
                            if (!isLoading) {
                                if (!isNomore) {
                                    requestData();
                                }
                            }
                        }
                    }
                }

            }
        });
        // Fetches recommendations as soon as the view is built, before any keywords exist.
        new SearchRecommendTask().execute();
        return rootView;
    }

    @Override
    public void initView() {

    }




    /**
     * Applies every task outcome to the shared state on the thread that created this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    currentPage = 1;
                    requestData();
                    break;
                case SUCCESS:
                    isLoading = false;
                    isNomore = false;
                    // SUCCESS is sent only for page 1, so currentPage becomes 2 and a new adapter
                    // replaces the old one with the fresh list.
                    currentPage++;
                    mSwipeLayout.setRefreshing(false);
                    vedioDetailInfos = (List<VedioDetailInfo>) msg.obj;
                    adapter=new MyAdapter();
                    recyclerView.setAdapter(adapter);
                    break;
                case FAIL:
                    isLoading = false;
                    isNomore = false;
                    mSwipeLayout.setRefreshing(false);
                    Toast.makeText(mContext, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case LOAD_MORE:
                    isLoading = false;
                    isNomore = false;
                    // The list already holds the new items. For example, 20 old items plus 20 new
                    // ones give size 40 and arg1 20, so positions 20 to 39 are reported as
                    // inserted.
                    currentPage++;
                    // The range covers the positions just appended, whose count arrives in arg1.
                    adapter.notifyItemRangeInserted(vedioDetailInfos.size() - msg.arg1, msg.arg1);
                    break;
                case NO_MORE:
                    isLoading = false;
                    // Leaves currentPage unchanged and stops scroll requests until a refresh
                    // resets paging.
                    isNomore = true;
                    Toast.makeText(mContext, "没有更多数据咯..", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Binds each entry of vedioDetailInfos to a grid cell by position.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = View.inflate(mContext, R.layout.list_searchworks_item, null);
            return new ViewHolder(view);
        }
        /**
         * Reused across binds, and each bind assigns a new SpannableString before reading it.
         */
        SpannableString tSS;
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int i) {

           // Text fields are cleared first; any exception while binding is logged and the rest of
           // that row's fields are left blank.
           holder.theme.setText("");
           holder.looks.setText("");
           holder.likes.setText("");
           holder.time.setText("");
           try {
                // Loads the middle-size thumbnail through the shared ImageLoader with the options
                // above.
                ImageLoader.getInstance().displayImage(ImageUtil.getMiddleImage(vedioDetailInfos.get(i).getVedioInfo().getThumbUrl()), holder.worksimg, options);
                holder.worksimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The click branches on the video's theme type. For solitaire it opens the
                        // player with only the theme id, for film it adds the video id, and for
                        // any other type nothing happens. The index i is the position captured
                        // when the row was bound.
                        if (vedioDetailInfos.get(i).getVedioInfo().getThemeType().equalsIgnoreCase("solitaire")) {
                            Intent intent = new Intent(mContext, NewVedioPlayActivity.class);
                            intent.putExtra("themeId", vedioDetailInfos.get(i).getThemeSimpleInfo().getThemeId());
                            mContext.startActivity(intent);

                        } else if (vedioDetailInfos.get(i).getVedioInfo().getThemeType().equalsIgnoreCase("film")) {
                            Intent intent = new Intent(mContext, NewVedioPlayActivity.class);
                            intent.putExtra("themeId", vedioDetailInfos.get(i).getThemeSimpleInfo().getThemeId());
                            intent.putExtra("vedioId", vedioDetailInfos.get(i).getVedioInfo().getVedioId());
                            mContext.startActivity(intent);
                        }

                    }
                });
                // The label follows the theme's type, not the video's. For an unmatched type,
                // setText and setBgColor are not called on the label in this bind.
                if (vedioDetailInfos.get(i).getThemeSimpleInfo().getThemeType().equalsIgnoreCase("solitaire")) {
                    holder.label.setText("接龙");
                    holder.label.setBgColor(mContext.getResources().getColor(R.color.microfilm_banner_finish));
                } else if (vedioDetailInfos.get(i).getThemeSimpleInfo().getThemeType().equalsIgnoreCase("film")) {
                    holder.label.setText("微影");
                    holder.label.setBgColor(mContext.getResources().getColor(R.color.microfilm_banner_ongoing));
                } else if (vedioDetailInfos.get(i).getThemeSimpleInfo().getThemeType().equalsIgnoreCase("activity")) {
                    holder.label.setText("活动");
                    holder.label.setBgColor(mContext.getResources().getColor(R.color.microfilm_banner_ongoing));
                }
               // The theme name is used when it contains the keywords, checked case-sensitively.
               // Otherwise the video's instr is used, falling back to the theme name when instr is
               // null.
               if(vedioDetailInfos.get(i).getThemeSimpleInfo().getThemeName() != null && vedioDetailInfos.get(i).getThemeSimpleInfo().getThemeName().contains(keywords)){
                   tSS = new SpannableString(vedioDetailInfos.get(i).getThemeSimpleInfo().getThemeName() == null ? "" : vedioDetailInfos.get(i).getThemeSimpleInfo().getThemeName());
               }else{
                   tSS = new SpannableString(vedioDetailInfos.get(i).getVedioInfo().getInstr() == null ? vedioDetailInfos.get(i).getThemeSimpleInfo().getThemeName() : vedioDetailInfos.get(i).getVedioInfo().getInstr());
               }

                // The check ignores case and colors only the first match. For example, text "My
                // Summer Trip" with keywords "trip" matches at index 10, so characters 10 to 13
                // are colored.
                if (tSS.toString().toUpperCase().indexOf(keywords.toUpperCase()) != -1) {
                    tSS.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.reward_bg_normal)), tSS.toString().toUpperCase().indexOf(keywords.toUpperCase()), tSS.toString().toUpperCase().indexOf(keywords.toUpperCase()) + keywords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // When the match starts after index 7, the text is cut to begin at the match
                    // so the highlight stays in view. In the example above, only "Trip" is shown.
                    if(tSS.toString().toUpperCase().indexOf(keywords.toUpperCase())>7){
                        holder.theme.setText(tSS.subSequence(tSS.toString().toUpperCase().indexOf(keywords.toUpperCase()),tSS.length()));
                    }else{
                        holder.theme.setText(tSS);
                    }
                } else {
                    holder.theme.setText(tSS);
                }

                // Utils formats the view and like counts and the time since the theme was
                // published.
                holder.looks.setText(Utils.IntToStringThumbWorks(vedioDetailInfos.get(i).getVedioInfo().getLookCount()));
                holder.likes.setText(Utils.IntToStringThumbWorks(vedioDetailInfos.get(i).getVedioInfo().getLikeCount()));
                holder.time.setText(Utils.formatIntervalTime(vedioDetailInfos.get(i).getThemeSimpleInfo().getPublishDatetime()));
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // Returns 0 until the first recommendation or search result arrives.
            if (vedioDetailInfos == null) {
                return 0;
            } else {
                return vedioDetailInfos.size();
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView worksimg;
            LabelView label;
            TextView theme;
            TextView looks;
            LinearLayout likeslayout;
            TextView likes;
            TextView time;

            /**
             * Looks up every child view once per holder, so binds do not repeat findViewById.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                worksimg = (ImageView) itemView.findViewById(R.id.item_searchworks_img);
                label = (LabelView) itemView.findViewById(R.id.item_searchworks_lable);
                theme = (TextView) itemView.findViewById(R.id.item_searchworks_theme);
                looks = (TextView) itemView.findViewById(R.id.item_searchworks_looks);
                likeslayout = (LinearLayout) itemView.findViewById(R.id.item_searchworks_likes_layout);
                likes = (TextView) itemView.findViewById(R.id.item_searchworks_likes);
                time = (TextView) itemView.findViewById(R.id.item_searchworks_time);

            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull with no keywords only stops the spinner and does not reload the recommendations.
        if (!keywords.equals("")) {
            currentPage = 1;
            isLoading = false;
            isNomore = false;
            requestData();
        } else {
            mSwipeLayout.setRefreshing(false);
        }
    }
    /**
     * Opens UserSpaceActivity with the given user passed as the userSimpleInfo extra.
     */
    private void toUserSpace(UserSimpleInfo item) {
        toUserSpaceIntent = new Intent();
        toUserSpaceIntent.setClass(mContext, UserSpaceActivity.class);
        toUserSpaceIntent.putExtra("userSimpleInfo", item);
        mContext.startActivity(toUserSpaceIntent);
    }
    /**
     * Fetches recommendations for the stored user id off the main thread. Any exception leaves the
     * response null, which is reported as FAIL.
     */
    private class SearchRecommendTask extends AsyncTask {
        private VedioExecutor vedioExecutor = new VedioExecutor("http://api.videoapp.example/");
        private VedioSearchRecommendRequest vedioSearchRecommendRequest = new VedioSearchRecommendRequest();
        private VedioSearchRecommendResponse vedioSearchRecommendResponse;
        @Override
        protected Object doInBackground(Object[] params) {
            vedioSearchRecommendRequest.setUserId(Utils.getUserId(mContext));
            try {
                vedioSearchRecommendResponse = vedioExecutor.searchRecommendVedio(vedioSearchRecommendRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (vedioSearchRecommendResponse != null) {
                // A meta code of 0 means success. The recommendations replace the list here
                // directly, without going through the handler, and currentPage is left unchanged.
                if (vedioSearchRecommendResponse.getMeta().getCode() == 0) {
                    isLoading = false;
                    isNomore = false;
                    mSwipeLayout.setRefreshing(false);
                    vedioDetailInfos = vedioSearchRecommendResponse.getData();
                    adapter=new MyAdapter();
                    recyclerView.setAdapter(adapter);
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
     * Runs one search request for the current keywords and page, then reports the result to the
     * handler.
     */
    private class SearchVedioTask extends AsyncTask {
        private VedioSearchRequest vedioSearchRequest = new VedioSearchRequest();
        private VedioExecutor vedioExecutor = new VedioExecutor("http://api.videoapp.example/");
        private VedioSearchResponse vedioSearchResponse;


        @Override
        protected Object doInBackground(Object[] params) {
            vedioSearchRequest.setQuery(keywords);
            vedioSearchRequest.setCurrent(currentPage);
            // Every page asks for the app's default page size.
            vedioSearchRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
            try {
                vedioSearchResponse = vedioExecutor.search(vedioSearchRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Drops the result of a task that a later requestData call replaced, so a stale page
            // cannot overwrite a newer search.
            if (this != searchTask) {
                return;
            }
            if (vedioSearchResponse != null) {
                if (vedioSearchResponse.getMeta().getCode() == 0) {
                    pb = vedioSearchResponse.getData();
                    // currentPage still equals the page that was requested, since it advances only
                    // in the handler.
                    if (currentPage == 1) {
                        msg = Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = pb.getDataList();
                        handler.sendMessage(msg);
                    } else {
                        // When currentPage is past the server's last page, nothing is appended and
                        // NO_MORE is sent instead.
                        if (currentPage > pb.getLast()) {
                            msg = Message.obtain();
                            msg.what = NO_MORE;
                            handler.sendMessage(msg);
                        } else {
                            // The new items are appended before the handler runs, so LOAD_MORE
                            // computes its insert range from the grown size.
                            vedioDetailInfos.addAll(pb.getDataList());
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


}

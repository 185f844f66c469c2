/*
 * Shows the stored user's favorited videos in a two-column grid, loaded page by page from the
 * favorites service, and lets the user open a video, delete it or visit its uploader. Each load
 * goes through requestData, which starts a GetFavoritesListTask that captures currentPage. The
 * task's onPostExecute turns the response into a SUCCESS, LOAD_MORE, NO_MORE or FAIL message, and
 * the handler then updates the list, the adapter, the flags and currentPage. Page 1 replaces the
 * list and adapter, later pages append to the same list, and pull-to-refresh or a successful
 * delete restarts from page 1. The isLoading and isNomore flags stop the scroll listener from
 * requesting while a load runs or after the end is reached.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.api.constant.AppConstant;
import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.FavoritesExecutor;
import com.milevan.tobestar.api.model.entity.UserSimpleInfo;
import com.milevan.tobestar.api.model.entity.VedioDetailInfo;
import com.milevan.tobestar.api.model.request.FavoritesDeleteRequest;
import com.milevan.tobestar.api.model.request.FavoritesListRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.FavoritesListResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.ProgressView.ProgressView;
import com.milevan.tobestar.view.UserIconImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

//我的收藏Activity
public class CollectionActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Message codes sent to handler, mostly from the list task's onPostExecute; REFRESH comes from
     * refresh.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int LOAD_MORE = 3;
    private static final int NO_MORE = 4;
    private static final int REFRESH = 5;
    private GetFavoritesListTask getFavoritesListTask;
    private RecyclerView recyclerView;
    /**
     * Backing list for MyAdapter: replaced whole on page 1 and grown in place for later pages, so
     * it stays null until the first successful load.
     */
    private List<VedioDetailInfo> userVedioWorkInfo;
    private MyAdapter adapter;
    private ProgressView progressView;
    private Intent toUserSpaceIntent;
    /**
     * Shared field: each send obtains a fresh Message from the pool and stores it here first.
     */
    private Message msg;
    /**
     * Paging data from the last successful list response; getLast is the final page number
     * compared with currentPage.
     */
    private PaginationBean<VedioDetailInfo> pb;
    /**
     * isLoading is true from requestData until the handler processes a result; isNomore becomes
     * true only on NO_MORE and is cleared by any other result or by a refresh.
     */
    private boolean isNomore,isLoading;
    /**
     * Next page to request, starting at 1; advanced by SUCCESS and LOAD_MORE, reset to 1 by
     * refresh and by a successful delete.
     */
    private int currentPage = 1;
    private int lastPage = 1;
    private SwipeRefreshLayout mSwipeLayout;
    private BackImageButton backBt;
    private Dialog dialog;
    /**
     * Image-loading options shared by every thumbnail in the grid.
     */
    DisplayImageOptions options = Utils.getoptions();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // setupView also starts the request for the first page.
        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The push and analytics libraries are told of each resume here and of each pause in
        // onPause, so their calls stay paired.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    public void setupView() {
        backBt = (BackImageButton) findViewById(R.id.collection_imagebutton);
        backBt.setOnClickListener(this);
        progressView = (ProgressView) findViewById(R.id.progressView);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.lv_pager_rankings);
        // Two items per row, so the scroll check below counts items, not rows.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // The first request is made before the scroll listener is attached; the listener only
        // triggers later pages.
        requestData();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page when the last visible item is within the final two positions
                // while scrolling down. For example, with 20 items, reaching position 18 with
                // positive dy starts a request unless one is running or the end was reached.
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                if (lastPosition >= layoutManager.getItemCount() - 2 && dy>0) {
                    if(!isLoading && !isNomore) {
                        requestData();
                    }
                }
            }
        });
    }

    private void requestData() {
        // Set before the task starts so the scroll listener cannot start a second request for the
        // same page.
        isLoading = true;
        progressView.setVisibility(View.VISIBLE);
        // The task copies currentPage in its constructor, so the page it fetches is fixed at this
        // point.
        getFavoritesListTask = new GetFavoritesListTask();
        getFavoritesListTask.execute();
    }

    /**
     * Opens the uploader's user space, passing the whole UserSimpleInfo as an extra.
     */
    private void toUserSpace(UserSimpleInfo userSimpleInfo){
        toUserSpaceIntent=new Intent();
        toUserSpaceIntent.setClass(CollectionActivity.this,UserSpaceActivity.class);
        toUserSpaceIntent.putExtra("userSimpleInfo", userSimpleInfo);
        startActivity(toUserSpaceIntent);
    }
    @Override
    public void onRefresh() {
        refresh();
    }
    /**
     * Resets paging to page 1 and clears the end flag, then posts REFRESH so requestData runs from
     * the handler. A task for a later page that is still running is then dropped by its page
     * check.
     */
    public void refresh() {
        isNomore=false;
        msg = Message.obtain();
        msg.what = REFRESH;
        currentPage = 1;
        lastPage = 1;
        handler.sendMessage(msg);
    }
    /**
     * Created with the no-argument constructor while the activity is being built, so messages are
     * handled on the main thread and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Page-1 result: replaces the whole list, attaches a new adapter, which resets the
                // grid, and moves currentPage to 2.
                case SUCCESS:
                    isLoading = false;
                    isNomore =false;
                    {
                        currentPage++;
                        mSwipeLayout.setRefreshing(false);
                        userVedioWorkInfo = (List<VedioDetailInfo>) msg.obj;
                        adapter = new MyAdapter();
                        recyclerView.setAdapter(adapter);
                        progressView.setVisibility(View.GONE);
                    }
                    break;
                // currentPage is not advanced, so clearing isLoading lets a later scroll retry the
                // same page.
                case FAIL:
                    isLoading = false;
                    isNomore=false;
                    Toast.makeText(CollectionActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    mSwipeLayout.setRefreshing(false);
                    progressView.setVisibility(View.GONE);
                    break;
                // The task has already extended the list; here only the page counter and the
                // inserted range are updated.
                case LOAD_MORE:
                    isLoading = false;
                    isNomore=false;
                    {
                        currentPage++;
                        // msg.arg1 holds the number of items appended just before this message.
                        // For example, with 40 items after appending 20 it inserts positions 20 to 39.
                        adapter.notifyItemRangeInserted(userVedioWorkInfo.size() - msg.arg1, msg.arg1);
                        progressView.setVisibility(View.GONE);
                    }
                    break;
                case REFRESH:
                    requestData();
                    break;
                // isNomore stops further scroll requests; currentPage stays past the last page
                // until a refresh or delete resets it.
                case NO_MORE:
                    isLoading = false;
                    isNomore= true;
                    Toast.makeText(CollectionActivity.this, "没有更多的数据啦", Toast.LENGTH_SHORT).show();
                    progressView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onClick(View view) {
        // Only the back button uses this listener, and it closes the activity.
        switch(view.getId()){
            case R.id.collection_imagebutton:
                finish();
                break;
        }
    }

    /**
     * Binds each favorited video to a grid cell by reading userVedioWorkInfo directly, so it is
     * only created after the first SUCCESS has set that list.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {


        /**
         * Holds the cell's views, looked up by id in list_collection_item.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView img;
            public UserIconImageView usericon;
            public TextView theme;
            public TextView looks;
            public TextView likes;
            public TextView times;
            public ImageView delete;
            public ViewHolder(View view){
                super(view);
                img = (ImageView)view.findViewById(R.id.item_collection_img);
                usericon = (UserIconImageView)view.findViewById(R.id.item_collection_usericon);
                theme = (TextView)view.findViewById(R.id.item_collection_theme);
                looks = (TextView)view.findViewById(R.id.item_collection_looks);
                likes = (TextView)view.findViewById(R.id.item_collection_likes);
                times = (TextView)view.findViewById(R.id.item_collection_time);
                delete=(ImageView)view.findViewById(R.id.item_collection_delete);
            }
        }
        @Override
        public int getItemCount() {
            // Counts the shared list, which is always set before the adapter is attached.
            return userVedioWorkInfo.size();
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with no parent, so layout parameters on the item layout's root are not
            // applied.
            View view = View.inflate(CollectionActivity.this, R.layout.list_collection_item, null);
             ViewHolder viewh=new ViewHolder(view);
            return viewh;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int i) {
            // Any exception while filling the cell is caught and dropped, leaving the views after
            // the failing step unset.
            try {
                if (userVedioWorkInfo!=null){
                // A recycled cell may still show the delete icon from an earlier long press, so it
                // is hidden on every bind.
                holder.delete.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(userVedioWorkInfo.get(i).getVedioInfo().getThumbUrl(), holder.img, options);

                // The click handlers capture the position i from this bind and read the list at
                // that index when clicked.
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CollectionActivity.this, NewVedioPlayActivity.class);
                        // The player receives only the theme id of the favorited entry.
                        intent.putExtra("themeId", userVedioWorkInfo.get(i).getThemeSimpleInfo().getThemeId());
                        startActivity(intent);
                    }
                });
                holder.img.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // The delete icon is shown only when Utils reports a logged-in user;
                        // returning true consumes the long press either way.
                        if(Utils.getIsLogin(CollectionActivity.this)){
                       holder.delete.setVisibility(View.VISIBLE);}
                        return true;
                    }
                });
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deleting needs confirmation: only the positive button starts a
                        // DeletefavoritesTask with this entry's theme id.
                        dialog=new AlertDialog.Builder(CollectionActivity.this).setTitle("提示").setMessage("是否删除该视频?").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i1) {
                                new DeletefavoritesTask(userVedioWorkInfo.get(i).getThemeSimpleInfo().getThemeId()).execute();
                                dialogInterface.cancel();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        }).create();
                        dialog.show();
                    }
                });
                // The uploader's avatar is drawn from its logo and role.
                holder.usericon.setUserIconImage(userVedioWorkInfo.get(i).getThemeSimpleInfo().getUserSimpleInfo().getLogo(),userVedioWorkInfo.get(i).getThemeSimpleInfo().getUserSimpleInfo().getRole());
                holder.usericon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toUserSpace(userVedioWorkInfo.get(i).getThemeSimpleInfo().getUserSimpleInfo());
                    }
                });

                // View and like counts, and the time since upload, are formatted by Utils helpers.
                holder.looks.setText(Utils.IntToStringThumbWorks(userVedioWorkInfo.get(i).getVedioInfo().getLookCount()));
                holder.likes.setText(Utils.IntToStringThumbWorks(userVedioWorkInfo.get(i).getVedioInfo().getLikeCount()));
                holder.times.setText(Utils.formatIntervalTime(userVedioWorkInfo.get(i).getVedioInfo().getUploadDatetime()));
         }} catch (Exception e) {
            }

        }

    }

    /**
     * Removes one favorite by theme id on a background thread, then on success reloads from page 1
     * so the removed entry disappears.
     */
    private class DeletefavoritesTask extends AsyncTask {
        private FavoritesExecutor favoritesExecutor;
        private FavoritesDeleteRequest favoritesDeleteRequest;
        private CommonResponse favoritesDeleteResponse;
        private int themeId;

        public DeletefavoritesTask(int themeId) {
            this.favoritesDeleteRequest = new FavoritesDeleteRequest();
            this.favoritesExecutor = new FavoritesExecutor("http://api.example/");
            this.themeId = themeId;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // An exception from the service is printed and leaves the response null, which
            // onPostExecute reports as a connection failure.
            favoritesDeleteRequest.setUserId(Utils.getUserId(CollectionActivity.this));
            favoritesDeleteRequest.setThemeId(themeId);
            try {
                favoritesDeleteResponse = favoritesExecutor.deleteFavorites(favoritesDeleteRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (favoritesDeleteResponse != null) {
                // Code 0 means success; any other code shows the server's message and leaves the
                // list unchanged.
                if(favoritesDeleteResponse.getMeta().getCode() == 0){
                    Toast.makeText(CollectionActivity.this,"删除收藏成功",Toast.LENGTH_SHORT).show();
                    // With currentPage reset, the reload ends as a page-1 SUCCESS, which rebuilds
                    // the list and adapter and clears isNomore.
                    currentPage = 1;
                    requestData();
                }else{
                    Toast.makeText(CollectionActivity.this,favoritesDeleteResponse.getMeta().getMessage(),Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CollectionActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches one page of favorites for the stored user and turns the outcome into a handler
     * message; shared state changes only in onPostExecute, on the main thread.
     */
    private class GetFavoritesListTask extends AsyncTask {
        private FavoritesExecutor favoritesExecutor;
        private FavoritesListRequest favoritesListRequest;
        private FavoritesListResponse favoritesListResponse;
        private int page;

        public GetFavoritesListTask() {
            this.favoritesListRequest = new FavoritesListRequest();
            // Captured at construction so onPostExecute can compare it with currentPage after the
            // request returns.
            this.page = currentPage;
            this.favoritesExecutor = new FavoritesExecutor("http://api.example/");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            favoritesListRequest.setUserId(Utils.getUserId(CollectionActivity.this));
            // The same stored user id is sent as both the user and the author.
            favoritesListRequest.setAuthorId(Utils.getUserId(CollectionActivity.this));
            favoritesListRequest.setCurrent(page);
            // Page size comes from AppConstant.DEFAULT_PAGE_SIZE.
            favoritesListRequest.setPageSize(AppConstant.DEFAULT_PAGE_SIZE);
                try {
                    // An exception is printed and leaves the response null, which becomes FAIL.
                    favoritesListResponse = favoritesExecutor.listFavorites(favoritesListRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // A result for a page other than the one now expected belongs to an earlier request.
            if (page != currentPage) {
                return;
            }
            if (favoritesListResponse != null) {
                if (favoritesListResponse.getMeta().getCode() == 0) {
                    pb = favoritesListResponse.getData();
                    // Page 1 hands its list to SUCCESS, which replaces the shared list.
                    if (currentPage == 1) {
                        msg = Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = pb.getDataList();
                        handler.sendMessage(msg);
                    } else if(currentPage>pb.getLast()){
                        msg = Message.obtain();
                        msg.what = NO_MORE;
                        handler.sendMessage(msg);
                    }else{
                        // Later pages are appended before LOAD_MORE is sent, so the range the
                        // handler announces already exists in the list.
                        userVedioWorkInfo.addAll(pb.getDataList());
                        msg = Message.obtain();
                        msg.what = LOAD_MORE;
                        msg.arg1 = pb.getDataList().size();
                        handler.sendMessage(msg);
                    }

                } else {
                    // A nonzero meta code is handled the same way as a network failure.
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

/*
 * Shows a paged, pull-to-refresh list of micro films, each drawn as a banner with a live countdown
 * to its end time. GetThumbUpListTask fetches pages of 10 in the background. Its onPostExecute
 * turns the response into a SUCCESS, LOAD_MORE, NO_MORE or FAIL message, and the handler then
 * updates the paging state, rebuilds the per-item countdown data and updates the adapter.
 * currentPage, isLoading and isNomore are shared by the scroll listener, refresh and the handler,
 * and isLoading keeps two requests from overlapping. Each item's MyCustomCountDownTimer is keyed
 * by its list index and pushes ticks into the visible banner showing that index.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.MicrocinemaExecutor;
import com.milevan.tobestar.api.model.entity.MicroFilmSimpleInfo;
import com.milevan.tobestar.api.model.request.MicroFilmRequest;
import com.milevan.tobestar.api.model.response.MicroFilmResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.entity.ItemInfo;
import com.milevan.tobestar.model.CustomCountDownTimer;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.milevan.tobestar.view.MicroFilmBannerView;
import com.milevan.tobestar.view.ProgressView.ProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MicroFilmActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private BackImageButton backImageButton;
    private ImageView addFilm;
    private MyAdapter adapter;
    /**
     * Last page returned by the server. LOAD_MORE reads its list size to know how many rows were
     * appended, and its getLast() bounds paging.
     */
    private PaginationBean<MicroFilmSimpleInfo> pb;
    /**
     * Page number the next request will ask for. It starts at 1 and goes up by one after each
     * SUCCESS or LOAD_MORE, and refresh resets it to 1 so the reply is treated as a first page.
     */
    private int currentPage = 1;
    private SwipeRefreshLayout mSwipeLayout;
    private ProgressView progressView;
    /**
     * isLoading is true from requestData until the handler sees the reply. isNomore is set only by
     * NO_MORE and is cleared by refresh and by every other reply.
     */
    private boolean isLoading;
    private boolean isNomore;

    /**
     * what codes for handler messages. REFRESH is posted by refresh; the rest are posted by
     * GetThumbUpListTask.onPostExecute.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int LOAD_MORE = 3;
    private static final int NO_MORE = 4;
    private static final int REFRESH = 5;

    /**
     * One ItemInfo per film, in the same order as microFilmSimpleInfos. Its id is the film's index
     * in that list, and it holds the remaining milliseconds.
     */
    private List<ItemInfo> mDataList;
    /**
     * Running timers keyed by ItemInfo id (the list index), so the timer for an index can be found
     * and stopped before it is replaced.
     */
    private Map<Long, MyCustomCountDownTimer> mCustomCountDownTimers;

    private GetThumbUpListTask getThumbUpListTask;
    private Message msg;
    /**
     * Films shown by the adapter. A first page replaces it with the server's list; later pages are
     * appended to that same list before LOAD_MORE is handled.
     */
    private List<MicroFilmSimpleInfo> microFilmSimpleInfos;
    private int userId;

    private DisplayImageOptions options = Utils.getoptions();
    private float previewRate = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microfilm);
        userId = Utils.getUserId(MicroFilmActivity.this);
        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(MicroFilmActivity.this);
        MobclickAgent.onResume(MicroFilmActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(MicroFilmActivity.this);
        MobclickAgent.onPause(MicroFilmActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Timers are stopped before the activity goes away so no tick touches the list after
        // destroy.
        stopAllTimers();
        super.onDestroy();
    }

    /**
     * Stops every running countdown and empties the map. It is called before a full reload and on
     * destroy.
     */
    private void stopAllTimers() {
        if (mCustomCountDownTimers != null) {
            for (MyCustomCountDownTimer timer : mCustomCountDownTimers.values()) {
                timer.stop();
            }
            mCustomCountDownTimers.clear();
        }
    }

    private void setupView() {
        backImageButton = (BackImageButton) findViewById(R.id.microfilm_back_ibtn);
        backImageButton.setOnClickListener(this);
        progressView = (ProgressView) findViewById(R.id.progressView);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.microfilm_sw);
        addFilm= (ImageView) findViewById(R.id.add_iv);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.microfilm_recycleview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(MicroFilmActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page when the user scrolls down to within two rows of the end.
                // With 10 rows, last visible index 8 is >= 10 - 2, so a request starts. dy > 0
                // limits this to downward scrolls, and the flags block duplicate or pointless
                // requests.
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 2) {
                    if (dy > 0) {
                        if (!isLoading && !isNomore) {
                            requestData();
                        }
                    }
                }

            }
        });
        // Fetches the first page as soon as the views are ready.
        requestData();
        addFilm.setOnClickListener(this);
    }

    private void requestData() {

        // Set before the task starts so that scroll events arriving in the meantime see a load in
        // progress.
        isLoading = true;
        progressView.setVisibility(View.VISIBLE);
        getThumbUpListTask = new GetThumbUpListTask();
        getThumbUpListTask.execute();
    }

    /**
     * Brings mDataList up to the size of microFilmSimpleInfos and restarts a countdown for every
     * entry. New entries get id i and a countdown of endDatetime minus now, so an end 90,000 ms
     * away yields a 90-second timer ticking each second. Existing entries keep their stored
     * countdown, but their old timer is stopped and replaced.
     */
    private void initData() {
        if (null == mDataList) {
            mDataList = new ArrayList<>();
        }
        int size = mDataList.size();
        if (null == mCustomCountDownTimers) {
            mCustomCountDownTimers = new HashMap<>();
        }
        // Starts at the old size so only films appended since the last call get a new ItemInfo.
        // After mDataList.clear(), this covers the whole list.
        for (int i = size; i < microFilmSimpleInfos.size(); i++) {
            mDataList.add(new ItemInfo(i, microFilmSimpleInfos.get(i).getEndDatetime() - System.currentTimeMillis()));
        }
        for (ItemInfo info : mDataList) {
            long id = info.getId();
            long millisInFuture = info.getCountdown();
            // Stopping the old timer before put keeps a replaced timer from going on writing into
            // the same ItemInfo.
            if (mCustomCountDownTimers.containsKey(id)) {
                mCustomCountDownTimers.get(id).stop();
                mCustomCountDownTimers.remove(id);
            }
            MyCustomCountDownTimer countDownTimer = new MyCustomCountDownTimer(millisInFuture, 1000, info);
            countDownTimer.start();
            mCustomCountDownTimers.put(id, countDownTimer);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.microfilm_back_ibtn:

                finish();
                break;
            case R.id.add_iv:
                if (Utils.getIsLogin(this)) {
                    startActivity(new Intent(this, PublishFirstActivity.class));
                    Map<String, String> map = new HashMap<String, String>();
                    userId = Utils.getUserId(this);
                    Log.i("/////////////////999", userId + "");
                    // userId is read again here, so it reflects the current login state.
                    map.put("userId", userId + "");
                    MobclickAgent.onEvent(this, "PublishTheme", map);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        refresh();//实现下拉刷新的逻辑函数，见名之意
    }

    /**
     * A refresh during a load only hides the spinner. Otherwise it clears the no-more flag, resets
     * to page 1 and asks the handler to call requestData, so the reply arrives as SUCCESS and
     * replaces the whole list.
     */
    public void refresh() {
        if (isLoading) {
            mSwipeLayout.setRefreshing(false);
            return;
        }
        isNomore = false;
        msg = Message.obtain();
        msg.what = REFRESH;
        currentPage = 1;
        handler.sendMessage(msg);

    }

    /**
     * Bound to the looper of the thread that constructs the activity. All paging flags and list
     * updates change here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Full reload: a new adapter is created, and timers are stopped and the ItemInfo
                // list cleared so initData rebuilds both from the new list. Only then is the
                // adapter attached.
                case SUCCESS:
                    isLoading = false;
                    isNomore = false;
                    currentPage += 1;
                    mSwipeLayout.setRefreshing(false);//latest data got!
                    microFilmSimpleInfos = (List<MicroFilmSimpleInfo>) msg.obj;
                    adapter = new MyAdapter();
                    stopAllTimers();
                    if (mDataList != null) {
                        mDataList.clear();
                    }
                    initData();
                    recyclerView.setAdapter(adapter);
                    progressView.setVisibility(View.GONE);
                    break;
                case FAIL:
                    isLoading = false;
                    isNomore = false;
                    progressView.setVisibility(View.GONE);
                    Toast.makeText(MicroFilmActivity.this, "连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                    mSwipeLayout.setRefreshing(false);
                    break;
                // The films were already appended in onPostExecute, so initData only adds ItemInfo
                // entries for the new indices before the inserted rows are announced.
                case LOAD_MORE:
                    isLoading = false;
                    isNomore = false;
                    currentPage += 1;
                    progressView.setVisibility(View.GONE);
                    initData();
                    // Reports the rows just appended. With 20 items after a full page this covers
                    // positions 10 to 19.
                    int added = pb.getDataList().size();
                    adapter.notifyItemRangeInserted(microFilmSimpleInfos.size() - added, added);
                    break;
                case REFRESH:
                    requestData();
                    break;
                case NO_MORE:
                    isLoading = false;
                    // Keeps the scroll listener from asking again until a refresh clears it.
                    isNomore = true;
                    progressView.setVisibility(View.GONE);
                    Toast.makeText(MicroFilmActivity.this, "没有更多的数据啦", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    /**
     * Binds each film to a banner row. The item count comes from microFilmSimpleInfos while the
     * countdown comes from mDataList at the same position, so both lists must have the same length
     * whenever the adapter is used.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        @Override
        public int getItemCount() {
            return microFilmSimpleInfos.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(MicroFilmActivity.this, R.layout.item_pager_microfilm, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            ItemInfo itemInfo = mDataList.get(position);
            // The tag records which position this banner shows. Timers compare it with their id
            // before updating, so a recycled banner is not updated for another row.
            holder.iv_banner.setTag(position);
            // Only an exact 0, as the timers write on finish or by clamping in onTick, makes the
            // banner show its all-zero state.
            if (itemInfo.getCountdown() == 0) {
                holder.iv_banner.allShowZero(microFilmSimpleInfos.get(position).getEndDatetime());
            }

            ViewGroup.LayoutParams layoutParams = holder.iv_banner.getLayoutParams();
            try {
                // Banner height is 8/15 of the screen width; a 1080 px wide screen gives 576 px.
                previewRate = 8f / 15f;
                layoutParams.width = DisplayUtil.getScreenWidth(MicroFilmActivity.this, 0);
                layoutParams.height = (int) (layoutParams.width * previewRate);
                holder.iv_banner.setLayoutParams(layoutParams);
                ImageLoader.getInstance().displayImage(microFilmSimpleInfos.get(position).getMicroFilmLogo(), holder.iv_banner.getLogoView(), options);
                holder.iv_banner.settitle(microFilmSimpleInfos.get(position).getMicroFilmName(), microFilmSimpleInfos.get(position).getStatus(), microFilmSimpleInfos.get(position).getEndDatetime());
            } catch (Exception e) {
                // Any failure while sizing or filling the banner is caught, and only the position
                // is shown in a toast.
                Toast.makeText(MicroFilmActivity.this, position + "", Toast.LENGTH_SHORT).show();
            }
            holder.iv_banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MicroFilmActivity.this, MicrocinemaIntroActivity2.class);
                    Bundle bundle = new Bundle();
                    // The film is passed to the detail screen as a Serializable extra under
                    // microFilmInfo.
                    bundle.putSerializable("microFilmInfo", (Serializable) microFilmSimpleInfos.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public MicroFilmBannerView iv_banner;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_banner = (MicroFilmBannerView) itemView.findViewById(R.id.iv_pager_item);
            }
        }

    }

    /**
     * Countdown for one ItemInfo, ticking every 1000 ms as created in initData. It keeps the
     * ItemInfo's remaining time current even while its row is off screen.
     */
    class MyCustomCountDownTimer extends CustomCountDownTimer {
        private ItemInfo mItemInfo;

        public MyCustomCountDownTimer(long millisInFuture, long countDownInterval, ItemInfo itemInfo) {
            super(millisInFuture, countDownInterval);
            mItemInfo = itemInfo;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Negative remaining time is clamped to 0, so a tick never stores a countdown below
            // zero.
            if (millisUntilFinished < 0) {
                millisUntilFinished = 0;
            }
            mItemInfo.setCountdown(millisUntilFinished);
            // The id doubles as the adapter position. The banner is updated only when that row is
            // laid out and its tag still matches; rows off screen just keep the stored value for
            // their next bind.
            if (recyclerView.findViewHolderForAdapterPosition((int) mItemInfo.getId()) != null) {
                if ((int) ((MyAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition((int) mItemInfo.getId())).iv_banner.getTag() == (int) (mItemInfo.getId())) {
                    ((MyAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition((int) mItemInfo.getId())).iv_banner.updateShow(millisUntilFinished);
                }
            }

        }

        @Override
        public void onFinish() {
            // Finishing writes 0, which onBindViewHolder later treats as the all-zero display.
            mItemInfo.setCountdown(0);
            if (recyclerView.findViewHolderForAdapterPosition((int) mItemInfo.getId()) != null) {
                if ((int) ((MyAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition((int) mItemInfo.getId())).iv_banner.getTag() == (int) (mItemInfo.getId())) {
                    ((MyAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition((int) mItemInfo.getId())).iv_banner.updateShow(0);
                }
            }

        }
    }


    /**
     * Fetches page currentPage, 10 films per page, off the main thread, then turns the result into
     * a handler message in onPostExecute.
     */
    private class GetThumbUpListTask extends AsyncTask {

        private MicrocinemaExecutor microcinemaExecutor;
        private MicroFilmResponse microFilmResponse;
        private MicroFilmRequest microFilmRequest;

        public GetThumbUpListTask() {
            this.microcinemaExecutor = new MicrocinemaExecutor("http://api.example/");
            this.microFilmRequest = new MicroFilmRequest();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // currentPage is read when the task runs, so the request started by refresh sees its
            // reset to 1.
            microFilmRequest.setCurrent(currentPage);
            microFilmRequest.setPageSize(10);
            try {
                // Any exception leaves microFilmResponse null, which onPostExecute reports as
                // FAIL.
                microFilmResponse = microcinemaExecutor.getFilm(microFilmRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (microFilmResponse != null) {
                // A non-zero meta code is reported the same way as a failed connection.
                if (microFilmResponse.getMeta().getCode() != 0) {
                    msg = Message.obtain();
                    msg.what = FAIL;
                    handler.sendMessage(msg);
                } else {
                    pb = microFilmResponse.getData();
                    // Page 1 is sent as SUCCESS with the new list, replacing whatever was shown.
                    if (currentPage == 1) {
                        msg = Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = pb.getDataList();
                        handler.sendMessage(msg);

                    } else {
                        // Asking past the last page ends paging: with getLast() 3, a request for
                        // page 4 yields NO_MORE and nothing is added.
                        if (currentPage > pb.getLast()) {
                            msg = Message.obtain();
                            msg.what = NO_MORE;
                            handler.sendMessage(msg);
                        } else {
                            // Appended here, before LOAD_MORE is handled, so the list the adapter
                            // reads already holds the new films.
                            microFilmSimpleInfos.addAll(pb.getDataList());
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
}

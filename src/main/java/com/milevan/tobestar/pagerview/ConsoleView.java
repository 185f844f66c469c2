/*
 * Shows a horizontal strip of user tiles for the videos in a paged theme list, with each tile one
 * third of the screen wide, and lets a long press open a popup of actions on that video.
 * setthemeInfo must run after getRootView, because it attaches a new adapter to the RecyclerView
 * that getRootView inflates. The adapter reads the shared pb list on every bind. The highlighted
 * tile is tracked in longclickposition, which both Scrolleditem and onBindViewHolder read. The
 * popup actions either start another activity with data taken from pb, or run a background request
 * whose result is shown as a toast.
 */
package com.milevan.tobestar.pagerview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.tobestar.R;
import com.milevan.tobestar.activity.DeleteActivity;
import com.milevan.tobestar.activity.ReportActivity;
import com.milevan.tobestar.activity.UserSpaceActivity;
import com.milevan.tobestar.api.executor.CirCleExecutor;
import com.milevan.tobestar.api.executor.VedioExecutor;
import com.milevan.tobestar.api.model.entity.ThemeVedioInfo;
import com.milevan.tobestar.api.model.request.CircleFollowRequest;
import com.milevan.tobestar.api.model.request.VedioLostToLastRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.util.PaginationBean;
import com.milevan.tobestar.entity.TipAddInfo;
import com.milevan.tobestar.util.DisplayUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.UserIconImageView;

public class ConsoleView extends BaseView {
    private RecyclerView recyclerView;
    /**
     * Adapter position of the highlighted tile; -1 means none, so no bound position matches it.
     */
    private int longclickposition = -1;
    /**
     * Its x is used as the screen width: tile width is p.x / 3, and the scroll snapping below
     * compares against p.x.
     */
    private Point p;
    private ConsoleClickallback mycallback;
    /**
     * Backing list shared by the adapter, the popup visibility rules and the popup actions; it
     * must be set before any of them run.
     */
    private PaginationBean<ThemeVedioInfo> pb;
    private PopupWindow popupWindow;
    private RelativeLayout messagePopuserspace, messagePopreport, messagePoptip, messagePoplast;
    private MyAdapter mAdapter;
    /**
     * User id compared with the current user in changevisible to decide which popup actions
     * appear.
     */
    private int creator = 0;

    /**
     * Lets the host react to a plain tap with the tapped adapter position.
     */
    public interface ConsoleClickallback {
        void onclick(int currentposition);
    }

    public ConsoleView(Context context) {
        super(context);
        p = DisplayUtil.getScreenMetrics(context);
    }

    public void setConsoleClickcallback(ConsoleClickallback mconsoleclickallback) {
        mycallback = mconsoleclickallback;
    }

    /**
     * Scrolls the strip to a position and moves the highlight there. Only tiles that are currently
     * laid out are recoloured directly; any other tile picks up the right colour in
     * onBindViewHolder through longclickposition.
     */
    public void Scrolleditem(int currentposition) {
        recyclerView.scrollToPosition(currentposition);
        // findViewHolderForAdapterPosition returns null for tiles not laid out, including the
        // initial -1, so each cast is guarded.
        if (recyclerView.findViewHolderForAdapterPosition(longclickposition) != null) {
            ((MyAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(longclickposition)).changebackground(false);
        }
        longclickposition = currentposition;
        if (recyclerView.findViewHolderForAdapterPosition(longclickposition) != null) {
            ((MyAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(longclickposition)).changebackground(true);
        }
    }

    @Override
    public View getRootView() {
        rootView = View.inflate(mContext, R.layout.pager_console, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.console_recycler_view);
        // A one-span horizontal grid, which behaves as a single scrolling row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // When scrolling stops, nudges the row so the rightmost visible tile ends up either fully
        // on screen or fully off it.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        GridLayoutManager manager = ((GridLayoutManager) recyclerView.getLayoutManager());
                        // The last visible tile is the one that may be cut off at the right edge.
                        int lastPosition = manager.findLastVisibleItemPosition();
                        View view=recyclerView.getLayoutManager().findViewByPosition(lastPosition);
                        if (view==null){
                            break;
                        }
                        // Left edge of that tile in the RecyclerView's coordinates.
                        int s=(int)view.getX();
                        // True when less than half of the tile (p.x / 6, half of a p.x / 3 tile)
                        // is showing. With p.x = 1080 and s = 950, it scrolls by -130, pushing the
                        // tile to x = 1080, just off screen.
                        if (p.x/6+s>p.x){
                            recyclerView.scrollBy(s-p.x, 0);
                        }else {
                            // Otherwise it scrolls the hidden part into view. With p.x = 1080 and
                            // s = 800, it scrolls by 360 - 280 = 80, so the tile spans 720 to
                            // 1080.
                            recyclerView.scrollBy(p.x/3-(p.x-s), 0);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The popup is built once here and reused for every long press; showPop only changes
        // visibility and listeners.
        initPopWindow();
        return rootView;
    }

    /**
     * A new adapter is created each time, so all tiles rebind against the new list and creator.
     */
    public void setthemeInfo(PaginationBean<ThemeVedioInfo> pageData, int creater) {
        pb = pageData;
        creator = creater;
        mAdapter = new MyAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View listitemview = View.inflate(mContext, R.layout.list_console_item_layout, null);
            ConsoleView.MyAdapter.ViewHolder vh = new ConsoleView.MyAdapter.ViewHolder(listitemview);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Width p.x / 3 fits three tiles across the screen; -1 is MATCH_PARENT for the height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(p.x / 3, -1);
            holder.consolelayout.setLayoutParams(params);
            // Colour is set on every bind, because recycled holders may still carry the highlight
            // of another position.
            if (position == longclickposition) {
                holder.consolelayout.setBackgroundColor(mContext.getResources().getColor(R.color.list_console_longclick));
            } else {
                holder.consolelayout.setBackgroundColor(mContext.getResources().getColor(R.color.list_console_normal));
            }
            // Any failure reading the user info (missing entry, null user info) falls back to
            // blank icon data and a fixed error label instead of stopping the bind.
            try {
                holder.usericon.setUserIconImage(pb.getDataList().get(position).getUserSimpleInfo().getLogo(),
                        pb.getDataList().get(position).getUserSimpleInfo().getRole());
                holder.username.setText(pb.getDataList().get(position).getUserSimpleInfo().getNickName());
            } catch (Exception e) {
                holder.usericon.setUserIconImage("", "");
                holder.username.setText("错误");
            }
            // The listeners capture this bind's position; a holder rebound at another position
            // gets new listeners.
            holder.consolelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mycallback) {
                        mycallback.onclick(position);
                    }
                }
            });
            // Each long press opens the shared popup for this tile's position.
            holder.consolelayout.setOnLongClickListener(new popAction(position));
        }

        @Override
        public int getItemCount() {
            // pb must be set through setthemeInfo before the adapter is queried.
            return pb.getDataList().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout consolelayout;
            UserIconImageView usericon;
            TextView username;

            public ViewHolder(View view) {
                super(view);
                consolelayout = (RelativeLayout) view.findViewById(R.id.list_console_layout);
                usericon = (UserIconImageView) view.findViewById(R.id.list_console_user_icon);
                username = (TextView) view.findViewById(R.id.list_console_user_name_text);
            }

            /**
             * Sets the same two colours onBindViewHolder uses, so a direct recolour and a later
             * rebind agree.
             */
            public void changebackground(Boolean isselected) {
                if (isselected == true) {
                    consolelayout.setBackgroundColor(mContext.getResources().getColor(R.color.list_console_longclick));
                } else {
                    consolelayout.setBackgroundColor(mContext.getResources().getColor(R.color.list_console_normal));
                }
            }
        }
    }

    /**
     * Inflates the action menu once and keeps its four rows so showPop can toggle them and attach
     * listeners.
     */
    private void initPopWindow() {
        View messagePop = LayoutInflater.from(mContext).inflate(R.layout.message_item_pop, null);
        popupWindow = new PopupWindow(messagePop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable is set so the popup can be dismissed by outside
        // touches once setOutsideTouchable is on.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
        messagePopuserspace = (RelativeLayout) messagePop.findViewById(R.id.rl_pop_userspace);
        messagePopreport = (RelativeLayout) messagePop.findViewById(R.id.rl_pop_report);
        messagePoptip = (RelativeLayout) messagePop.findViewById(R.id.rl_pop_tip);
        messagePoplast = (RelativeLayout) messagePop.findViewById(R.id.rl_pop_last);
    }

    /**
     * Picks popup rows by role; the user-space row is never hidden here.
     */
    private void changevisible(int position) {
        // When the tile's video belongs to the current user, only the user-space row remains.
        if (pb.getDataList().get(position).getUserSimpleInfo().getUserId() == Utils.getUserId(mContext)) {
            messagePopreport.setVisibility(View.GONE);
            messagePoptip.setVisibility(View.GONE);
            messagePoplast.setVisibility(View.GONE);
        } else if (creator == Utils.getUserId(mContext)) {
            messagePopreport.setVisibility(View.GONE);
            messagePoptip.setVisibility(View.VISIBLE);
            messagePoplast.setVisibility(View.VISIBLE);
        } else {
            messagePopreport.setVisibility(View.VISIBLE);
            messagePoptip.setVisibility(View.GONE);
            messagePoplast.setVisibility(View.GONE);
        }
    }

    /**
     * Long-click listener bound to one adapter position, created anew on each bind.
     */
    public class popAction implements View.OnLongClickListener {
        int position;

        public popAction(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            int[] parentLocation = new int[2];
            v.getLocationOnScreen(parentLocation);//将该view在屏幕的位置传入parentLocation
            int x = parentLocation[0];//x
            int y = parentLocation[1];//y
            // Returning true consumes the long press, so it is not also treated as a click.
            showPop(v, x, y, position);
            return true;
        }
    }

    /**
     * Rows must be toggled before the popup is shown, so it measures with the right rows visible.
     * Listeners are replaced on every call so they act on clickposition.
     */
    public void showPop(final View parent, int x, int y, final int clickposition) {
        changevisible(clickposition);
        // Drops the popup from the tile, shifted right by its pivot x and upward by (bottom + 300)
        // / 2. For example, with bottom 600 the vertical offset is -450.
        popupWindow.showAsDropDown(parent, (int) parent.getPivotX(), (-parent.getBottom() - 300) / 2);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // Opens the tapped user's space with that video's user info as an extra.
        messagePopuserspace.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, UserSpaceActivity.class);
                        intent.putExtra("userSimpleInfo",
                                pb.getDataList().get(clickposition).getUserSimpleInfo());
                        mContext.startActivity(intent);
                        popupWindow.dismiss();
                    }
                });
        // Report and delete request build the same TipAddInfo from the video's owner, theme and
        // video ids, differing only in tip type and target activity.
        messagePopreport.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ReportActivity.class);
                        TipAddInfo tipAddInfo = new TipAddInfo();
                        tipAddInfo.setTipType("vedio");
                        tipAddInfo.setTipUserId(pb.getDataList().get(clickposition)
                                .getUserSimpleInfo().getUserId());
                        tipAddInfo.setTipThemeId(pb.getDataList().get(clickposition).getThemeId());
                        tipAddInfo.setTipResourceId(pb.getDataList().get(clickposition).getVedioId());
                        intent.putExtra("TipAddInfo", tipAddInfo);
                        mContext.startActivity(intent);
                        popupWindow.dismiss();
                    }
                });
        messagePoptip.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DeleteActivity.class);
                        TipAddInfo tipAddInfo = new TipAddInfo();
                        tipAddInfo.setTipType("applyDelete");
                        tipAddInfo.setTipUserId(pb.getDataList().get(clickposition)
                                .getUserSimpleInfo().getUserId());
                        tipAddInfo.setTipThemeId(pb.getDataList().get(clickposition).getThemeId());
                        tipAddInfo.setTipResourceId(pb.getDataList().get(clickposition).getVedioId());
                        intent.putExtra("TipAddInfo", tipAddInfo);
                        mContext.startActivity(intent);
                        popupWindow.dismiss();
                    }
                });
        // Moves the chosen video to the end of the theme's list through a background request.
        messagePoplast.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed first, so the popup closes even if building the task throws.
                        popupWindow.dismiss();
                        try {
                            // The theme id is read from the first list entry, assuming every entry
                            // in pb shares one theme. An empty list or a bad position throws here
                            // and nothing is sent.
                            new ConsoleView.LostToLastTask(pb.getDataList().get(0).getThemeId(),
                                    pb.getDataList().get(clickposition).getVedioId()).execute();
                        }catch (Exception e){}

                    }
                });
        popupWindow.update();
    }

    // 置为最后一个

    private class LostToLastTask extends AsyncTask {
        /**
         * Executor and request are per task instance, and AsyncTask instances run only once, so
         * each move starts a fresh task.
         */
        private VedioExecutor vedioExecutor = new VedioExecutor("http://api.sample-host.example/");
        private VedioLostToLastRequest vedioLostToLastRequest = new VedioLostToLastRequest();
        private CommonResponse vedioLostToLastResponse;
        private int themeid;
        private int vedioid;

        public LostToLastTask(int themeid, int vedioid) {
            this.themeid = themeid;
            this.vedioid = vedioid;
        }

        /**
         * Runs on a worker thread. A thrown exception leaves the response null, which
         * onPostExecute treats as no result.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            vedioLostToLastRequest.setThemeId(themeid);
            vedioLostToLastRequest.setVedioId(vedioid);
            try {
                vedioLostToLastResponse = vedioExecutor.lostToLast(vedioLostToLastRequest);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread. It shows a fixed success message when meta code is 0, the
         * server's message otherwise, and nothing when there is no response.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (null != vedioLostToLastResponse) {
                if (vedioLostToLastResponse.getMeta().getCode() == 0) {
                    Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, vedioLostToLastResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //关注
    private class CircleFollowTask extends AsyncTask {
        /**
         * Same request and toast pattern as LostToLastTask, but it sends a follow of authorId by
         * the current user.
         */
        private CirCleExecutor cirCleExecutor = new CirCleExecutor("http://api.sample-host.example/");
        private CircleFollowRequest circleFollowRequest = new CircleFollowRequest();
        private int authorId;
        private CommonResponse circleFollowResponse;

        public CircleFollowTask(int authorId) {
            this.authorId=authorId;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Utils.getUserId reads from the context, and here it is called off the UI thread.
            circleFollowRequest.setUserId(Utils.getUserId(mContext));
            circleFollowRequest.setFollowId(authorId);
            try {
                circleFollowResponse = cirCleExecutor.follow(circleFollowRequest);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (circleFollowResponse != null) {
                if (circleFollowResponse.getMeta().getCode() == 0) {
                    Toast.makeText(mContext, "关注成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, circleFollowResponse.getMeta().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Views are built in getRootView and filled by setthemeInfo, so there is nothing to do here.
     */
    @Override
    public void initView() {
    }
}

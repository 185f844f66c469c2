/*
 * Shows a pull-to-refresh list of recharge options fetched on a background thread, lets the user
 * pick one, and starts a payment service for the picked option. getRootView inflates the layout,
 * wires the refresh, scroll and button listeners, and triggers the first requestData. The worker
 * thread posts SUCCESS or FAIL to the handler, which installs the list on the handler's thread.
 * Tapping a row records selectItem and sets flagBt, and the recharge button opens the payment
 * dialog only once flagBt is set.
 */
package com.milevan.tobestar.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.RechargeExecutor;
import com.milevan.tobestar.api.model.entity.RechargeXBInfo;
import com.milevan.tobestar.api.model.request.RechargeListRequest;
import com.milevan.tobestar.api.model.response.RechargeListResponse;
import com.milevan.tobestar.pagerview.BaseView;
import com.milevan.tobestar.service.WxPayService;
import com.milevan.tobestar.util.Utils;

import java.util.List;

/**
 * 礼物充值页
 */

public class PresentRechargeView extends BaseView implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView recyclerView;
    /**
     * Message codes read by handler: SUCCESS carries the fetched list in obj, FAIL carries
     * nothing, and REFRESH re-runs requestData.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int REFRESH = 3;
    private Message msg;
    private LinearLayout ll_loading;
    private boolean isNomore;
    private boolean isLoading;
    private MyAdapter adapter;
    private RechargeExecutor rechargeExecutor;
    private RechargeListRequest rechargeListRequest;
    private RechargeListResponse rechargeListResponse;
    private List<RechargeXBInfo> rechargeXBInfos;//充值信息列表
    private TextView rechargeBt;
    /**
     * Becomes true on the first row tap, and nothing shown sets it back to false; it gates the
     * recharge button so that showInfo never reads rechargeXBInfos at index -1.
     */
    private boolean flagBt = false;
    /**
     * Adapter position of the highlighted row, or -1 while nothing has been tapped.
     */
    private int selectItem = -1;
    private Intent toPayServiceIntent;
    private String deviceId;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view, so the
     * view updates below run on that thread rather than on the worker thread in requestData.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    isLoading=false;
                    isNomore=false;
                    // Each success swaps in a whole new list and a new adapter; selectItem and
                    // flagBt are kept, so the previously chosen position stays highlighted against
                    // the new data.
                    rechargeXBInfos = ((List<RechargeXBInfo>) msg.obj);
                    adapter = new MyAdapter();
                    recyclerView.setAdapter(adapter);
                    mSwipeLayout.setRefreshing(false);
                    break;
                case FAIL:
                    isLoading=false;
                    // On failure the previous list and adapter stay on screen; only the spinner is
                    // stopped and a toast is shown.
                    isNomore=false;
                    Toast.makeText(mContext, "连接失败，请检查网络",Toast.LENGTH_SHORT).show();
                    mSwipeLayout.setRefreshing(false);
                    break;
                case REFRESH:
                    // Runs on the handler's thread, but requestData only starts a worker thread,
                    // so nothing blocks here.
                    requestData();
                    break;
            }
        }
    };

    public PresentRechargeView(Context context) {
        super(context);
    }
    @Override
    public void initView() {

    }

    public void ScrollToTop() {
        recyclerView.scrollToPosition(0);
    }
    @Override
    public View getRootView() {
        rootView = View.inflate(mContext, R.layout.pager_present_recharge, null);//填充布局文件为view
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_pager_rankings);
        // A GridLayoutManager with span count 1 lays rows out in a single column. It is typed as
        // LinearLayoutManager, its superclass, so the scroll listener can call
        // findLastVisibleItemPosition.
        final LinearLayoutManager layoutManager = new GridLayoutManager(mContext,1);
        recyclerView.setLayoutManager(layoutManager);
        // The recycler view has no adapter until the first SUCCESS message arrives, so it shows
        // nothing until then.
        requestData();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // True when the last item is visible, the scroll is downward (dy > 0) and no load
                // is flagged; the body only copies isNomore into a local, so no further page is
                // requested.
                if (layoutManager.findLastVisibleItemPosition() == (layoutManager.getItemCount() - 1) && dy > 0 && !isLoading) {
                    boolean noMore = isNomore;
                }
            }
        });
        rechargeBt = (TextView) rootView.findViewById(R.id.present_recharge_bt);
        rechargeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(flagBt == true){
                    showInfo();
                }else {
                    Toast.makeText(mContext,"请选择您要冲值的金额",Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Requires selectItem to be a valid index into rechargeXBInfos, which the button's flagBt
     * check provides by allowing this call only after a row has been tapped.
     */
    public void showInfo(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("在线支付");
        //微信支付
        builder.setPositiveButton("微信支付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toPayServiceIntent = new Intent(mContext, WxPayService.class);
                toPayServiceIntent.putExtra("userId",Utils.getUserId(mContext));
                toPayServiceIntent.putExtra("rechargeXBId",rechargeXBInfos.get(selectItem).getRechargeXBId());
                toPayServiceIntent.putExtra("deviceId", deviceId);
                // The service gets userId, rechargeXBId and deviceId extras; deviceId is null
                // unless setDeviceId ran before this dialog button was pressed.
                mContext.startService(toPayServiceIntent);
            }
        });

        AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Each call starts a new thread and overwrites the executor, request and response fields, so
     * calls made in quick succession share those fields.
     */
    private void requestData() {
        new Thread(){
            @Override
            public void run() {
                rechargeExecutor = new RechargeExecutor("http://api.example/");
                rechargeListRequest = new RechargeListRequest();
                rechargeListRequest.setUserId(Utils.getUserId(mContext));
                rechargeListRequest.setPlatform("android");
                try {
                    // Exceptions are printed and clear the response here; the checks below decide
                    // which message is posted.
                    rechargeListResponse = rechargeExecutor.list(rechargeListRequest);//获取充值列表
                } catch (Exception e) {
                    e.printStackTrace();
                    rechargeListResponse = null;
                }
                if (rechargeListResponse != null){
                    // Only meta code 0 counts as success; any other code, and a null response left
                    // by an exception, both post FAIL.
                    if (rechargeListResponse.getMeta().getCode() == 0) {

                        List<RechargeXBInfo> data = rechargeListResponse.getData();
                        msg = Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    }else {
                        msg = Message.obtain();
                        msg.what = FAIL;
                        handler.sendMessage(msg);
                    }
                }else {
                    msg = Message.obtain();
                    msg.what = FAIL;
                    handler.sendMessage(msg);
                }

            }

        }.start();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * 下拉刷新方法
     */
    public void refresh() {
        // Only clears the flag and posts REFRESH; the fetch itself happens when the handler
        // processes the message.
        this.isNomore=false;
        msg = Message.obtain();
        msg.what=REFRESH;
        handler.sendMessage(msg);
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

        @Override
        public int getItemCount() {
            // Reads the field directly; the adapter is created only after SUCCESS has assigned the
            // list, so the field is set when this runs.
            return rechargeXBInfos.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =  View.inflate(mContext, R.layout.present_recharge_item_recycle_listview, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The amount is shown as the unit price followed by the yuan suffix, and the second
            // line shows the option's name.
            holder.tv_money.setText(rechargeXBInfos.get(position).getUnitPrice()+"元");//充值金额
            holder.tv_gold.setText(rechargeXBInfos.get(position).getName());//金额说明

            holder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap redraws the old row and then the new one. For example, with row 2
                    // selected, tapping row 5 calls notifyItemChanged(2) and then
                    // notifyItemChanged(5), so row 2 rebinds to the plain colours and row 5 to the
                    // highlight. The position is captured when the row is bound.
                    if(selectItem != -1){
                        notifyItemChanged(selectItem);
                    }
                    selectItem = position;
                    notifyItemChanged(selectItem);
                    flagBt = true;
                }
            });
            // Rebinding is the only place colours are set, so every row must take one of these two
            // branches to undo colours left over from a recycled holder.
            if(position == selectItem){
                holder.item_layout.setBackgroundResource(R.color.appreciate_recharge_press_bg);
                holder.tv_money.setTextColor(mContext.getResources().getColor(R.color.appreciate_recharge_press_tv));
                holder.tv_gold.setTextColor(mContext.getResources().getColor(R.color.appreciate_recharge_press_tv));
            }else {
                holder.item_layout.setBackgroundResource(R.color.white);
                holder.tv_money.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.tv_gold.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }
        /**
         * Caches the row layout and its two text views once per inflated row, so binding does no
         * view lookups.
         */
        public class ViewHolder extends  RecyclerView.ViewHolder{
            public TextView tv_money;
            public TextView tv_gold;
            public LinearLayout item_layout;

            public ViewHolder(View view){
                super(view);
                item_layout = (LinearLayout) view.findViewById(R.id.present_recharge_list_item_layout);
                tv_money = (TextView) view.findViewById(R.id.present_recharge_list_item_money_text);
                tv_gold = (TextView) view.findViewById(R.id.present_recharge_list_item_gold_text);
            }
        }
    }
}

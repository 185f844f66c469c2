/*
 * Receives WeChat SDK callbacks and turns payment responses into app-wide broadcasts. Both
 * onCreate and onNewIntent hand the delivering intent to the IWXAPI, which calls onResp back with
 * this activity as handler. onResp picks a path by error code: an immediate failure broadcast, a
 * log line, or a background WXThread that asks the server for the order's result and broadcasts
 * success or failure. The activity finishes after every response, so a server query outlives it.
 */
package com.milevan.tobestar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.milevan.tobestar.api.executor.RechargeExecutor;
import com.milevan.tobestar.api.model.request.RechargeQueryPayResultRequest;
import com.milevan.tobestar.api.model.response.RechargeQueryPayResultResponse;
import com.milevan.tobestar.constant.Constant;
import com.milevan.tobestar.util.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String APP_ID_WX = "";

    private IWXAPI api;
    private Intent intent;
    private int userId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID_WX);

        api.handleIntent(getIntent(), this);
        userId = Utils.getUserId(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when this activity is reused
        // instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Code -2 broadcasts failure at once, 0 and -1 only log the response type, and every other
        // code is settled by the server query.
        switch (resp.errCode) {
            case -2:
                //微信支付失败
                intent = new Intent("SEND");

                intent.putExtra("value", "");
                // setAction replaces the "SEND" action given to the constructor, so receivers must
                // match this payfailure action.
                intent.setAction("com.milevan.todaystar.payfailure.RECEIVER");
                sendBroadcast(intent);
                break;

            case 0:
                Log.i("=====12=======", resp.getType() + "");
                break;
            case -1:
                Log.i("=====13=======", resp.getType() + "");
                break;
            default:
                // ask the server for the order's payment result
                new WXThread().start();
                break;

        }
        // This runs on every branch, so a started WXThread keeps running after the activity
        // finishes.
        finish();

    }

    class WXThread extends Thread {
        private RechargeExecutor rechargeExecutor;
        private RechargeQueryPayResultRequest rechargeQueryPayResultRequest;
        private RechargeQueryPayResultResponse rechargeQueryPayResultResponse;

        @Override
        public void run() {
            rechargeQueryPayResultRequest = new RechargeQueryPayResultRequest();
            rechargeExecutor = new RechargeExecutor("http://api.example/");
            // The order number is read from a static field in Constant, so it has to hold the
            // current order before this thread runs.
            rechargeQueryPayResultRequest.setOrderNo(Constant.WeixinOrderNo);


            try {
                rechargeQueryPayResultResponse = rechargeExecutor.queryPayResult(rechargeQueryPayResultRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the query threw, the response stays null and the failure broadcast goes out;
            // success also needs a meta code of exactly 0.
            if (rechargeQueryPayResultResponse != null
                    && rechargeQueryPayResultResponse.getMeta().getCode() == 0) {
                //微信支付成功
                intent = new Intent("SEND");
                intent.putExtra("value", "微信付款成功");
                intent.setAction("com.milevan.todaystar.paysuccess.RECEIVER");
                sendBroadcast(intent);
            } else {
                //微信支付失败
                intent = new Intent("SEND");
                intent.putExtra("value", "");
                intent.setAction("com.milevan.todaystar.payfailure.RECEIVER");
                sendBroadcast(intent);
            }
        }


    }
}

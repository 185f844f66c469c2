/*
 * Starts an in-app payment through the WeChat SDK for a recharge item. Each intent supplies
 * rechargeXBId, deviceId and userId. If the WeChat app is installed and supports the API, XBTask
 * asks the server for an order, and its onPostExecute registers the returned app id, fills a
 * PayReq with the order's signing fields and sends it to the WeChat app. WXThread then queries the
 * server once for that order's result and broadcasts success or failure, limited to this package.
 * Data moves between these steps through instance fields, not parameters.
 */
package com.milevan.tobestar.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.milevan.tobestar.api.executor.RechargeExecutor;
import com.milevan.tobestar.api.model.request.RechargeBuyRequest;
import com.milevan.tobestar.api.model.request.RechargeQueryPayResultRequest;
import com.milevan.tobestar.api.model.response.RechargeBuyResponse;
import com.milevan.tobestar.api.model.response.RechargeQueryPayResultResponse;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayService extends IntentService {

    private int rechargeXBId;
    private String deviceId;
    private int userId;
    /**
     * Order number from the buy response. It is written before WXThread starts, and WXThread reads
     * it for the result query.
     */
    private String orderInfo;
    /**
     * Written by XBTask.doInBackground and read by onPostExecute.
     */
    private RechargeBuyResponse rechargeBuyResponse;

    private IWXAPI iWxApi;
    /**
     * Static and overwritten by each intent's check in isWXAppInstalledAndSupported.
     */
    private static boolean sIsWXAppInstalledAndSupported;
    private PayReq request;

    public WxPayService() {

        super("WxPayService");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created with a null app id. The real id is registered later from the server's order
        // data, before any request is sent.
        iWxApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Missing extras give 0 for the two ints and null for deviceId; these values are sent to
        // the server as they are.
        rechargeXBId = intent.getIntExtra("rechargeXBId", 0);
        deviceId = intent.getStringExtra("deviceId");
        userId = intent.getIntExtra("userId", 0);

        sIsWXAppInstalledAndSupported = isWXAppInstalledAndSupported(getApplicationContext(), iWxApi);
        if (sIsWXAppInstalledAndSupported) {
            // Started from the worker thread, and onHandleIntent returns without waiting for it.
            new XBTask().execute();
        }
    }


    /**
     * True only if the WeChat app is installed and supports the API. Otherwise a toast is posted
     * to the main thread and no order is created.
     */
    private boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        sIsWXAppInstalledAndSupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();

        if (!sIsWXAppInstalledAndSupported) {

            showToastByRunnable(context, "微信客户端未安装，请确认");
        }
        return sIsWXAppInstalledAndSupported;
    }

    /**
     * Runs the same order request and PayReq steps as XBTask, but all on the calling thread in one
     * call.
     */
    private void wxPay() {

        RechargeExecutor executor = new RechargeExecutor("http://api.example/");
        RechargeBuyRequest request = new RechargeBuyRequest();
        request.setUserId(userId);
        request.setRechargeXBId(rechargeXBId);
        request.setPaymentType("wx");
        request.setDevId(deviceId);

        try {
            rechargeBuyResponse = executor.buy(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rechargeBuyResponse != null) {
            if (rechargeBuyResponse.getMeta().getCode() == 0) {
                orderInfo = rechargeBuyResponse.getData().getOrderNo();
                // The app id must be registered with the API before sendReq, so the server's app
                // id is used for both.
                iWxApi.registerApp(rechargeBuyResponse.getData().getWxOrderInfo().getAppid());
                this.request = new PayReq();
                this.request.appId = rechargeBuyResponse.getData().getWxOrderInfo().getAppid();
                this.request.partnerId = rechargeBuyResponse.getData().getWxOrderInfo().getPartnerid();
                this.request.prepayId = rechargeBuyResponse.getData().getWxOrderInfo().getPrepayid();
                this.request.packageValue = rechargeBuyResponse.getData().getWxOrderInfo().getPackageValue();
                this.request.nonceStr = rechargeBuyResponse.getData().getWxOrderInfo().getNoncestr();
                this.request.timeStamp = rechargeBuyResponse.getData().getWxOrderInfo().getTimestamp();
                this.request.sign = rechargeBuyResponse.getData().getWxOrderInfo().getSign();
                iWxApi.sendReq(this.request);
                // WXThread starts as soon as sendReq returns, without waiting for a result from
                // the WeChat app.
                new WXThread().start();
            }
        }

    }

    private void showToastByRunnable(final Context context, final CharSequence text) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }


    //结束
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Makes one query for the payment result of orderInfo. Code 0 sends the paysuccess broadcast;
     * a nonzero code or a null response after an exception sends the payfailure broadcast. Each
     * broadcast carries a message under "value".
     */
    class WXThread extends Thread {

        private RechargeExecutor rechargeExecutor;
        private RechargeQueryPayResultResponse rechargeQueryPayResultResponse;
        private RechargeQueryPayResultRequest rechargeQueryPayResultRequest;
        @Override
        public void run() {
            rechargeQueryPayResultRequest = new RechargeQueryPayResultRequest();
            rechargeExecutor = new RechargeExecutor("http://api.example/");
            rechargeQueryPayResultRequest.setOrderNo(orderInfo);
            try {
                rechargeQueryPayResultResponse = rechargeExecutor.queryPayResult(rechargeQueryPayResultRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rechargeQueryPayResultResponse != null) {
                if (rechargeQueryPayResultResponse.getMeta().getCode() == 0) {
                    // The "SEND" action given to the constructor is replaced by setAction below,
                    // so receivers must match the RECEIVER action string.
                    Intent mIntent = new Intent("SEND");
                    String str = "付款成功。";

                    //将其放入到intent中，以广播的形式发送出去
                    mIntent.putExtra("value", str);
                    mIntent.setAction("com.milevan.todaystar.paysuccess.RECEIVER");
                    // setPackage limits delivery to receivers in this app.
                    mIntent.setPackage(getPackageName());
                    sendBroadcast(mIntent);
                } else {
                    Intent mIntent = new Intent("SEND");
                    String str = "付款失败。";

                    //将其放入到intent中，以广播的形式发送出去
                    mIntent.putExtra("value", str);
                    mIntent.setAction("com.milevan.todaystar.payfailure.RECEIVER");
                    mIntent.setPackage(getPackageName());
                    sendBroadcast(mIntent);
                }
            } else {
                Intent mIntent = new Intent("SEND");
                String str = "付款失败。";

                //将其放入到intent中，以广播的形式发送出去
                mIntent.putExtra("value", str);
                mIntent.setAction("com.milevan.todaystar.payfailure.RECEIVER");
                mIntent.setPackage(getPackageName());
                sendBroadcast(mIntent);
            }

        }
    }

    /**
     * doInBackground makes the network call for the order off the calling thread, and
     * onPostExecute turns the response into a PayReq.
     */
    private class XBTask extends AsyncTask {

        public XBTask() {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            RechargeExecutor executor = new RechargeExecutor("http://api.example/");
            RechargeBuyRequest request = new RechargeBuyRequest();
            request.setUserId(userId);
            request.setRechargeXBId(rechargeXBId);
            request.setPaymentType("wx");
            request.setDevId(deviceId);

            // Reset first so a call that throws leaves null, and no payment is started.
            rechargeBuyResponse = null;
            try {
                rechargeBuyResponse = executor.buy(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            // On a null response or a nonzero code nothing is shown or broadcast, and WXThread is
            // not started.
            if (rechargeBuyResponse != null) {
                if (rechargeBuyResponse.getMeta().getCode() == 0) {
                    orderInfo = rechargeBuyResponse.getData().getOrderNo();
                    iWxApi.registerApp(rechargeBuyResponse.getData().getWxOrderInfo().getAppid());
                    request = new PayReq();
                    request.appId = rechargeBuyResponse.getData().getWxOrderInfo().getAppid();
                    request.partnerId = rechargeBuyResponse.getData().getWxOrderInfo().getPartnerid();
                    request.prepayId = rechargeBuyResponse.getData().getWxOrderInfo().getPrepayid();
                    request.packageValue = rechargeBuyResponse.getData().getWxOrderInfo().getPackageValue();
                    request.nonceStr = rechargeBuyResponse.getData().getWxOrderInfo().getNoncestr();
                    request.timeStamp = rechargeBuyResponse.getData().getWxOrderInfo().getTimestamp();
                    request.sign = rechargeBuyResponse.getData().getWxOrderInfo().getSign();
                    iWxApi.sendReq(request);
                    new WXThread().start();
                }
            }
        }
    }
}

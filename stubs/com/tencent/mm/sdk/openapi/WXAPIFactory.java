// Stand-in for the old WeChat SDK's WXAPIFactory (billing and sign-in): WeChat is never installed
// here, so nothing is sent and no payment ever succeeds; an answer handed in reports failure.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return false;
            }

            public boolean isWXAppInstalled() {
                return false;
            }

            public boolean isWXAppSupportAPI() {
                return false;
            }

            public boolean sendReq(BaseReq req) {
                return false;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return PayReq.TYPE_PAY;
                    }
                };
                resp.errCode = -1;
                resp.errStr = "微信客户端未安装";
                handler.onResp(resp);
                return false;
            }
        };
    }
}

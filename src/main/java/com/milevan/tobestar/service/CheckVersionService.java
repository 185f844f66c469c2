/*
 * Asks the server whether a newer app build exists and reports back through a local broadcast.
 * Each start runs checkVersion on the IntentService worker thread. It fills a request with the
 * manifest channel meta-data, the platform and the installed version name, then calls the executor
 * synchronously. The needUpdate flag and the response data are broadcast only when a response
 * arrives with meta code 0.
 */
package com.milevan.tobestar.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.milevan.tobestar.api.executor.CommonExecutor;
import com.milevan.tobestar.api.model.request.CommonVersionCheckRequest;
import com.milevan.tobestar.api.model.response.CommonVersionCheckResponse;
import com.milevan.tobestar.util.Utils;

/*
* 检查版本更新
 */

public class CheckVersionService extends IntentService {
    private static String TAG = "com.milevan.todaystar.service.ChechVersionService";
    private CommonExecutor commonExecutor;
    private CommonVersionCheckRequest commonVersionCheckRequest;
    private CommonVersionCheckResponse commonVersionCheckResponse;
    /**
     * Created once per service instance and reused; each successful check overwrites both extras
     * before sending.
     */
    private Intent intent = new Intent("com.milevan.todaystar.checkversion.RECEIVER");

    public CheckVersionService() {
        super("ChechVersionService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        checkVersion();
    }

    private void checkVersion() {
        commonExecutor = new CommonExecutor("http://api.example/");
        commonVersionCheckRequest = new CommonVersionCheckRequest();
        commonVersionCheckRequest.setChannelCode(Utils.getMetaData("UMENG_CHANNEL", this));
        commonVersionCheckRequest.setPlatform("android");
        commonVersionCheckRequest.setCurrentVersion(Utils.getVersionName(this));
        try {
            // Exceptions are only printed, and no broadcast is sent for a failed call.
            commonVersionCheckResponse = commonExecutor.versionCheck(commonVersionCheckRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (commonVersionCheckResponse != null) {
            // Code 0 is the only success case; any other code sends nothing, so receivers hear
            // only about completed checks.
            if (commonVersionCheckResponse.getMeta().getCode() == 0) {
                intent.putExtra("needUpdate", commonVersionCheckResponse.getData().getNeedUpdate());
                intent.putExtra("updateVersionInfo", commonVersionCheckResponse.getData());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }
}

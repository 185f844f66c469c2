/*
 * Hands one file download, described by the appUrl and file extras, to the system DownloadManager
 * and returns without waiting for it to finish. The static downloadManager field is reassigned on
 * every request.
 */
package com.milevan.tobestar.service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

public class DownloadImgService extends IntentService {
    private static String TAG = "DownloadImgService";
    private String url, filename;
    public static DownloadManager downloadManager;

    public DownloadImgService() {
        super("DownloadImgService");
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
        // Both extras are copied into fields that downloadFile reads, so they must be set before
        // it runs.
        url = intent.getStringExtra("appUrl");
        filename = intent.getStringExtra("file");
        downloadFile();
    }

    /*
    * 下载文件到 Download/ToBeStar，不显示通知
     */
    private void downloadFile() {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The download manager takes only a standard public directory as the directory type.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "ToBeStar/" + filename);
        request.setShowRunningNotification(false);
        request.setVisibleInDownloadsUi(false);
        // Either Wi-Fi or mobile data may carry the download.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        // The returned download ID is discarded, so nothing here can later query or cancel this
        // download.
        downloadManager.enqueue(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

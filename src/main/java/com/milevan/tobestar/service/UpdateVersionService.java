/*
 * Starts a user-visible app package download from the appUrl extra through the system
 * DownloadManager and logs the ID it gets back. The saved name is cut from the URL. The request
 * shows a notification that stays after completion and appears in the system downloads list.
 * Roaming connections are excluded.
 */
package com.milevan.tobestar.service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

public class UpdateVersionService extends IntentService {
    private static String TAG = "UpdateVersionService";
    private String url, apkName;
    private long downloadId;
    public static DownloadManager downloadManager;
    private Intent intent = new Intent("com.milevan.todaystar.updateversion.RECEIVER");

    public UpdateVersionService() {
        super("UpdateVersionService");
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
        url = intent.getStringExtra("appUrl");
        downloadFile();
    }

    private void downloadFile() {
        Log.i(TAG, "下载地址：" + url);
        apkName = url.substring(url.indexOf("/ToBeStar") + 1, url.length());
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        request.setTitle("今日明星");
        request.setDescription("正在下载……");
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true); //下载显示在系统下载UI
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        // The ID is held in a field but used only for the log line below.
        downloadId = downloadManager.enqueue(request);
        Log.i(TAG, "正在下载，ID===" + downloadId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

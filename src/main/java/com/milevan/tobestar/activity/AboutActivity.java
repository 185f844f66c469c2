/*
 * Shows the app's About screen and runs a manual update check. Tapping the update item starts
 * CheckVersionService, whose answer comes back as an in-app broadcast to VersionReceiver.
 * Depending on the needUpdate code, the receiver shows a toast, asks the user, or starts
 * UpdateVersionService with the download URL straight away. The same receiver also hears the
 * system's DownloadManager completion broadcast, looks up the finished download, and hands a
 * successful .apk to the package installer. One Intent, toVersionIntent, is retargeted between the
 * two services, so onDestroy stops whichever one it points at last.
 */
package com.milevan.tobestar.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.milevan.tobestar.R;
import com.milevan.tobestar.api.model.entity.UpdateVersionInfo;
import com.milevan.tobestar.service.CheckVersionService;
import com.milevan.tobestar.service.UpdateVersionService;
import com.milevan.tobestar.util.FileUtil;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.BackImageButton;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends Activity implements View.OnClickListener {

    private static String TAG = AboutActivity.class.getCanonicalName();
    private TextView updateBt, versionText;
    private BackImageButton aboutBackImageButton;
    /**
     * Shared by both services: setClass retargets it while extras added earlier, such as appUrl,
     * stay on it, and onDestroy stops the service it targets at that point.
     */
    private Intent toVersionIntent = null;
    private Intent toWelcomeGuideActivityIntent;
    private ProgressDialog progressDialog = null;
    private LinearLayout functionIntroduce;
    private LinearLayout feedBack;
    private LinearLayout userAgreement;
    private LinearLayout userPrivate;
    private LinearLayout aboutContact;
    /**
     * Registered twice in onCreate, once with LocalBroadcastManager for the version answer and
     * once with the system for download completion, so onDestroy must undo both registrations.
     */
    private VersionReceiver versionReceiver;
    private IntentFilter intentFilter;


    /**
     * Static reference to the most recently created instance; it is assigned in onCreate and never
     * cleared in this class.
     */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.activity_about);

        versionReceiver = new VersionReceiver();
        // Holds only the download-complete action; the version action uses its own local filter,
        // so each registration hears just its own source.
        intentFilter = new IntentFilter();
        // The version answer comes only from this app's CheckVersionService, so it is taken in-app alone.
        LocalBroadcastManager.getInstance(this).registerReceiver(versionReceiver, new IntentFilter("com.milevan.todaystar.checkversion.RECEIVER"));
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered system-wide because ACTION_DOWNLOAD_COMPLETE is sent by the platform's
        // download service, not by this app.
        registerReceiver(versionReceiver, intentFilter);

        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the calls in onPause so the push and analytics SDKs count the time spent on
        // this screen.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    private void setupView() {
        aboutBackImageButton = (BackImageButton) findViewById(R.id.about_back_imagebutton);
        aboutBackImageButton.setOnClickListener(this);
        updateBt = (TextView) findViewById(R.id.about_update_bt);
        updateBt.setOnClickListener(this);
        functionIntroduce = (LinearLayout) findViewById(R.id.about_function_introduce);
        functionIntroduce.setOnClickListener(this);
        feedBack = (LinearLayout) findViewById(R.id.about_feed_back);
        feedBack.setOnClickListener(this);
        userAgreement = (LinearLayout) findViewById(R.id.about_user_agreement);
        userAgreement.setOnClickListener(this);
        userPrivate = (LinearLayout) findViewById(R.id.about_user_private);
        userPrivate.setOnClickListener(this);
        aboutContact = (LinearLayout) findViewById(R.id.about_contact);
        aboutContact.setOnClickListener(this);
        versionText = (TextView) findViewById(R.id.about_version_text);
        // Shows the installed version name with a V prefix, for example V3.5.1.
        versionText.setText("V" + Utils.getVersionName(this));
    }

    /**
     * Builds the update prompt from the server's version info. The description is split on
     * semicolons and each piece goes on its own line, so "Fix A;Add B" becomes two lines under the
     * version number. Confirming retargets toVersionIntent to UpdateVersionService with the appUrl
     * extra and starts the download; declining only closes the dialog.
     */
    public void doNewVersionUpdate(final UpdateVersionInfo updateVersionInfo) {
        String[] info = updateVersionInfo.getVersionInfo().getDescription().split(";");
        StringBuffer sb = new StringBuffer();
        sb.append("新版本：v");
        sb.append(updateVersionInfo.getVersionInfo().getVersionNo());
        sb.append("\n更新说明：\n");
        for (int i = 0; i < info.length; i++) {
            sb.append(info[i] + "\n");
        }
        AlertDialog dialog = new AlertDialog.Builder(AboutActivity.this).setTitle("软件更新")
                .setMessage(sb.toString())
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog = new ProgressDialog(AboutActivity.this);
                        progressDialog.setTitle("正在下载");
                        progressDialog.setMessage("请稍后。。。");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                        // Reuses the single shared Intent so that onDestroy can later stop this
                        // download service.
                        if (toVersionIntent == null) {
                            toVersionIntent = new Intent(AboutActivity.this, UpdateVersionService.class);
                        } else {
                            toVersionIntent.setClass(AboutActivity.this, UpdateVersionService.class);
                        }
                        toVersionIntent.putExtra("appUrl", updateVersionInfo.getVersionInfo().getAppUrl());
                        startService(toVersionIntent);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Opens the downloaded package with an ACTION_VIEW intent typed as an APK, which the system
     * routes to its installer. FileUtil turns the URI into a file path, and installation starts
     * only when that path ends in .apk; otherwise nothing happens.
     */
    public void setupUpdate(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        String path = FileUtil.getRealFilePath(this, uri);
        Log.i(TAG, "安装路径：" + path);
        if (path.endsWith(".apk")) {
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_back_imagebutton:
                finish();
                break;
            case R.id.about_update_bt:
                // Points the shared Intent at CheckVersionService; the result arrives later in
                // VersionReceiver, not as a return value here.
                if (toVersionIntent == null) {
                    toVersionIntent = new Intent(AboutActivity.this, CheckVersionService.class);
                } else {
                    toVersionIntent.setClass(AboutActivity.this, CheckVersionService.class);
                }
                startService(toVersionIntent);
                break;
            case R.id.about_function_introduce:
                toWelcomeGuideActivityIntent = new Intent(AboutActivity.this, WelcomeGuideActivity.class);
                toWelcomeGuideActivityIntent.putExtra("isSplash", false);
                startActivity(toWelcomeGuideActivityIntent);
                break;
            case R.id.about_feed_back:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.about_user_agreement:
                Intent avintent = new Intent(this, AgreementActivity.class);
                // Both agreement items open AgreementActivity and differ only in the flag string:
                // "1" here and "2" for the privacy item.
                avintent.putExtra("flag", "1");
                startActivity(avintent);
                break;
            case R.id.about_user_private:
                Intent pvintent = new Intent(this, AgreementActivity.class);
                pvintent.putExtra("flag", "2");
                startActivity(pvintent);
                break;
            case R.id.about_contact:
                dialPhoneNumber("0123456789");
                break;

            default:
                break;
        }
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialer. It starts only when some
     * activity resolves the intent, which avoids an ActivityNotFoundException on devices without a
     * phone handler.
     */
    private void dialPhoneNumber(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // stopService addresses the component the Intent currently names, so only the service last
        // targeted by toVersionIntent is stopped here.
        if (toVersionIntent != null) {
            stopService(toVersionIntent);
        }
        // Both registrations must be removed, because leaving either one would keep this activity
        // referenced through the receiver.
        unregisterReceiver(versionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(versionReceiver);
        super.onDestroy();
    }

    private class VersionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.milevan.todaystar.checkversion.RECEIVER")) {
                // needUpdate codes: 0 shows an up-to-date toast and is also the default when the
                // extra is missing; 1 asks the user through doNewVersionUpdate; 2 starts the
                // download without asking. Any other value is ignored.
                int updateInfo = intent.getIntExtra("needUpdate", 0);
                UpdateVersionInfo updateVersionInfo = (UpdateVersionInfo) intent.getSerializableExtra("updateVersionInfo");
                switch (updateInfo) {
                    case 0:
                        Toast.makeText(AboutActivity.this, "当前为最新版本", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        doNewVersionUpdate(updateVersionInfo);
                        break;
                    case 2:

                        // Same retargeting as the dialog's confirm button, but without the prompt.
                        if (toVersionIntent == null) {
                            toVersionIntent = new Intent(AboutActivity.this, UpdateVersionService.class);
                        } else {
                            toVersionIntent.setClass(AboutActivity.this, UpdateVersionService.class);
                        }
                        toVersionIntent.putExtra("appUrl", updateVersionInfo.getVersionInfo().getAppUrl());
                        startService(toVersionIntent);
                        break;
                }
            } else if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                try {
                    // The ID tells which download finished; -1 is the fallback when the broadcast
                    // carries none.
                    long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                    Log.i(TAG, "进来了---");

                    DownloadManager.Query query = new DownloadManager.Query();
                    //在广播中取出下载任务的id
                    query.setFilterById(myDwonloadID);
                    // Queries through the static downloadManager held by UpdateVersionService; any
                    // exception from here on is caught by the outer try and only printed.
                    Cursor c = UpdateVersionService.downloadManager.query(query);
                    try {
                        // Only the first row is read, since filtering by a single ID yields at
                        // most one download.
                        if (c.moveToFirst()) {
                            int columnIndex = c
                                    .getColumnIndex(DownloadManager.COLUMN_STATUS);
                            // Installation starts only on STATUS_SUCCESSFUL; failed or
                            // still-running downloads are left alone.
                            if (DownloadManager.STATUS_SUCCESSFUL == c
                                    .getInt(columnIndex)) {
                                Log.i(TAG, "下载完成了，启动安装");
                                setupUpdate(UpdateVersionService.downloadManager.getUriForDownloadedFile(myDwonloadID));
                            }
                        }
                    } finally {
                        // Closes the cursor on every path through the status check, including when
                        // an exception is thrown.
                        c.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}

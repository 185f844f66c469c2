/*
 * Takes a serialized UploadThemeInfo from each intent, saves it to a local xUtils database if it
 * has no id yet, uploads its thumbnail and video through OssFileUpload, and then publishes either
 * a theme or a video to the server with the resulting URLs. onHandleIntent blocks its worker
 * thread on a CountDownLatch until the upload callback reports completion or failure, so the
 * publish step in onComplete finishes before the intent counts as handled. Progress and outcome
 * are reported three ways: one notification with id 11 (which onDestroy cancels), an optional
 * static UploadmanageCallback keyed by the record's upload time, and toasts posted to the main
 * thread.
 */
package com.milevan.tobestar.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.milevan.tobestar.Interface.UploadCallback;
import com.milevan.tobestar.Interface.UploadmanageCallback;
import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.AbstractHttpMethodExecutor;
import com.milevan.tobestar.api.executor.ThemeExecutor;
import com.milevan.tobestar.api.executor.VedioExecutor;
import com.milevan.tobestar.api.model.request.ThemePublishRequest;
import com.milevan.tobestar.api.model.request.VedioPublishRequest;
import com.milevan.tobestar.api.model.response.ThemePublishResponse;
import com.milevan.tobestar.api.model.response.VedioPublishResponse;
import com.milevan.tobestar.constant.Constant;
import com.milevan.tobestar.entity.UploadThemeInfo;
import com.milevan.tobestar.model.OssFileUpload;
import com.milevan.tobestar.util.MyDbUtils;
import com.milevan.tobestar.util.Utils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class UploadThemeService extends IntentService {

    /**
     * Assigned only in getInstance; neither the constructor nor onCreate writes it.
     */
    private static UploadThemeService instance;
    /**
     * Opened in onCreate on the database file "xUtils.db" at version 3; the handlers use it to
     * save or update UploadThemeInfo rows.
     */
    private DbUtils db;
    private NotificationManager notificationManager;
    /**
     * Shared by every notify call. Each step changes text or progress on this one builder and
     * rebuilds it, so settings not changed in a step carry over from earlier ones.
     */
    private NotificationCompat.Builder notifyBuilder;
    private ThemeExecutor themeExecutor;
    private ThemePublishRequest themePublishRequest;
    /**
     * The publish methods reset this to null before each call, so a call that throws leaves null
     * rather than an older response.
     */
    private ThemePublishResponse themePublishResponse;
    private VedioPublishRequest vedioPublishRequest;
    private VedioPublishResponse vedioPublishResponse;
    private VedioExecutor vedioExecutor;
    /**
     * Static, so a callback set through any instance, including the one from getInstance, is seen
     * by the instance that handles intents. It stays in place until it is replaced.
     */
    private static UploadmanageCallback newcallback;

    private final int START = 100;

    public UploadThemeService() {
        // IntentService uses this name for its single worker thread. Intents are handled on that
        // thread one at a time.
        super("UploadStateService");
    }

    /**
     * Creates the object on the first call and returns that same object after that; the context
     * argument is not read.
     */
    public static UploadThemeService getInstance(Context context) {
        if (null == instance) {
            synchronized (OssFileUpload.class) {
                instance = new UploadThemeService();
            }
        }
        return instance;
    }

    //------------------------------------------------------------------------
    public void setUploadmanageCallback(UploadmanageCallback callback) {
        // Passing null turns off the progress, complete and failure reports; the notification and
        // toasts still appear.
        newcallback = callback;
    }

    //------------------------------------------------------------------------
    @Override
    public void onCreate() {
        super.onCreate();
        db = DbUtils.create(this, "xUtils.db", 3, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils dbUtils, int i, int i1) {
                // Runs the UploadThemeInfo table update only when the first version argument is
                // lower than the second.
                if (i < i1) {
                    MyDbUtils.updateDb(dbUtils, "UploadThemeInfo");
                }
            }
        });
        db.configAllowTransaction(true);
        db.configDebug(true);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notifyBuilder = new NotificationCompat.Builder(this);
        // The initial state has a 0 of 100 progress bar, is not ongoing and auto-cancels. The
        // upload callbacks later change the text and progress on this same builder.
        notifyBuilder.setContentTitle("发布视频")
                .setContentText("上传中..")
                .setTicker("正在上传")
                .setAutoCancel(true)
                .setOngoing(false)
                .setProgress(100, 0, false)
                .setSmallIcon(R.mipmap.logo_108);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The intent must carry a Serializable under "UploadThemeInfo"; without it uploadInfo is
        // null and the next lines throw.
        final UploadThemeInfo uploadInfo = (UploadThemeInfo) intent.getSerializableExtra("UploadThemeInfo");
        // Order matters: index 0 is the thumbnail and index 1 the video. The progress formula in
        // onProgress depends on both this index and the list size of 2.
        final List<String> files = new ArrayList<>();
        files.add(uploadInfo.getThumbPath());
        files.add(uploadInfo.getVedioPath());
        Log.i("getThumbPath///////////////////", uploadInfo.getThumbPath() + "");
        Log.i("getVedioPath///////////////////", uploadInfo.getVedioPath() + "");

        // An id of 0 marks a record that has not been saved yet. It is saved with the current
        // time, then read back by that uploadTime to get the generated id. A DbException here is
        // ignored and the upload goes ahead with the id unchanged.
        try {
            if (uploadInfo.getId() == 0) {
                uploadInfo.setUploadTime(System.currentTimeMillis());
                db.save(uploadInfo);
                UploadThemeInfo info = db.findFirst(Selector.from(UploadThemeInfo.class).where("uploadTime", "=", uploadInfo.getUploadTime()));
                uploadInfo.setId(info.getId());
            }
        } catch (DbException e) {
        }

        // Shows the notification with the text set in onCreate before any bytes are sent.
        notificationManager.notify(11, notifyBuilder.build());
        //上传文件
        final String uploadKey = "user/" + Utils.getUserId(this) + "/" + "vedio" + "/" + System.currentTimeMillis() ;
        // With a count of 1, onHandleIntent cannot return until onComplete or onFailure counts
        // down. Without the wait, IntentService could stop the service once its queue is empty,
        // and onDestroy would cancel the notification while the upload was still running.
        final CountDownLatch done = new CountDownLatch(1);
        OssFileUpload ossFileUpload = OssFileUpload.getInstance(getApplicationContext());
        ossFileUpload.asyncPutObjectFromLocalFile(uploadKey, files, 0, new UploadCallback() {


            @Override
            public void onProgress(int index, long current, long total) {
                // overall percentage across all files
                int progress = (int) (((float) index / files.size() + (1.0f / files.size() * ((float) current / total))) * 100);
                if (newcallback != null) {
                    newcallback.onProgress(uploadInfo.getUploadTime(), progress);
                }
                // Shows the file number counting from 1, so index 1 of 2 reads "2/2".
                notifyBuilder.setContentText((index + 1) + "/" + files.size() + "上传中..");
                notifyBuilder.setProgress(100, progress, false);
                notificationManager.notify(11, notifyBuilder.build());
            }

            @Override
            public void onSuccess(String uploadKey, int i, String objectKey) {
                // Any object key with no ".mp4" anywhere in it is treated as the thumbnail. The
                // URL prefix comes from the ENDPOINT_SETTING system property, with a different
                // default for each kind of file.
                if (objectKey.lastIndexOf(".mp4") == -1) {
                    uploadInfo.setThumbUrl(System.getProperty(AbstractHttpMethodExecutor.ENDPOINT_SETTING, "http://img.example/") + objectKey);
                } else {
                    uploadInfo.setVedioUrl(System.getProperty(AbstractHttpMethodExecutor.ENDPOINT_SETTING, "http://media.example/") + objectKey);
                }
            }

            @Override
            public void onComplete() {
                // A max of 0 removes the progress bar from the notification.
                notifyBuilder.setProgress(0, 0, false);
                notificationManager.notify(11, notifyBuilder.build());

                // When ispublishVedio is false, a new theme is published. When it is true, a video
                // is published under the record's themeId. countDown comes after this call, so
                // onHandleIntent keeps waiting until the publish has finished.
                if (!uploadInfo.getIspublishVedio()) {
                    upLoadTheme(uploadInfo);
                } else {
                    upLoadVedio(uploadInfo);
                }
                done.countDown();
            }

            @Override
            public void onFailure() {
                uploadInfo.setUploadState(0);
                if (newcallback != null) {
                    newcallback.onFailure(uploadInfo.getUploadTime());
                }
                notifyBuilder.setTicker("文件上传失败");
                notifyBuilder.setContentText("文件上传失败");
                notifyBuilder.setProgress(0, 0, false);
                notificationManager.notify(11, notifyBuilder.build());
                showToastByRunnable(UploadThemeService.this, "文件上传失败");
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag. onHandleIntent then returns without waiting any longer
            // for the upload callbacks.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Builds the request from the record, the current user id and the user coordinates in
     * Constant, then calls publishTheme on the calling thread. Response code 0 marks success and
     * sets uploadState 1. A null response or any other code sets 0. In every case the state is
     * written back with db.update and reported to newcallback.
     */
    public void upLoadTheme(final UploadThemeInfo uploadInfo) {
        themeExecutor = new ThemeExecutor("http://api.example/");
        themePublishRequest = new ThemePublishRequest();
        themePublishRequest.setUserId(Utils.getUserId(UploadThemeService.this));
        Log.i("--------------------1", "" + themePublishRequest.getUserId());
        themePublishRequest.setThemeName(uploadInfo.getThemeName());
        Log.i("--------------------2", "" + themePublishRequest.getThemeName());
        themePublishRequest.setPartQuantity(uploadInfo.getPartQuantity());
        Log.i("--------------------3", "" + themePublishRequest.getPartQuantity());
        themePublishRequest.setPartQuestion(uploadInfo.getPartQuestion());
        Log.i("--------------------4", "" + themePublishRequest.getPartQuestion());
        themePublishRequest.setPartAnswer(uploadInfo.getPartAnswer());
        Log.i("--------------------5", "" + themePublishRequest.getPartAnswer());
        themePublishRequest.setOpenLevel(uploadInfo.getOpenLevel());
        Log.i("--------------------6", "" + themePublishRequest.getOpenLevel());
        themePublishRequest.setOpenMap(uploadInfo.getOpenMap());
        Log.i("--------------------7", "" + themePublishRequest.getOpenMap());
        themePublishRequest.setLongitude(Constant.userlongitude);
        Log.i("--------------------8", "" + themePublishRequest.getLongitude());
        themePublishRequest.setLatitude(Constant.userlatitude);
        Log.i("--------------------9", "" + themePublishRequest.getLatitude());
        themePublishRequest.setThumbUrl(uploadInfo.getThumbUrl());
        Log.i("--------------------10", "" + themePublishRequest.getThumbUrl());
        themePublishRequest.setVedioUrl(uploadInfo.getVedioUrl());
        Log.i("--------------------11", "" + themePublishRequest.getVedioUrl());
        themePublishRequest.setDuration(uploadInfo.getDuration());
        Log.i("--------------------12", "" + themePublishRequest.getDuration());
        themePublishRequest.setThemeType(uploadInfo.getThemeType());
        Log.i("--------------------13", "" + themePublishRequest.getThemeType());
        themePublishRequest.setAreaId(uploadInfo.getAreaId());
        Log.i("--------------------14", "" + themePublishRequest.getAreaId());
        themePublishRequest.setSequenceNo(uploadInfo.getSequenceNo());
        Log.i("--------------------15", "" + themePublishRequest.getSequenceNo());
        themePublishRequest.setIfAllowPart(uploadInfo.getIfAllowPart());
        Log.i("--------------------16", "" + themePublishRequest.getIfAllowPart());
        // remindedUserIds is stored as one comma-separated string and sent as a list.
        themePublishRequest.setRemindedUserIds(Utils.StringToList(uploadInfo.getRemindedUserIds(), ","));
        Log.i("--------------------17", "" + themePublishRequest.getRemindedUserIds());

        themePublishResponse = null;
        try {
            // Any exception is printed and leaves the response null, which leads to the failure
            // branch below.
            themePublishResponse = themeExecutor.publishTheme(themePublishRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (themePublishResponse != null) {
            if (themePublishResponse.getMeta().getCode() == 0) {
                uploadInfo.setUploadState(1);
                try {
                    db.update(uploadInfo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (newcallback != null) {
                    newcallback.onComplete(uploadInfo.getUploadTime());
                }
                try {
                    // After success, the local video file is moved into the cache folder under the
                    // MD5 of its uploaded URL. The result of renameTo is ignored, and any
                    // exception, such as one from a null path, is caught so the success steps
                    // still run.
                    File vedio = new File(uploadInfo.getVedioPath());
                    File newvideo = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ToBeStar" + "/Cache/" + "Video" + "/" + Utils.getMd5(uploadInfo.getVedioUrl()));
                    vedio.renameTo(newvideo);
                } catch (Exception e) {
                }

                notifyBuilder.setTicker("主题上传成功");
                notifyBuilder.setContentText("主题上传成功");

                notificationManager.notify(11, notifyBuilder.build());

                showToastByRunnable(UploadThemeService.this, "主题发布成功");
                // Sent only after a theme publish succeeds; upLoadVedio sends no broadcast.
                sendBroadcast(new Intent().setAction("com.milevan.todaystar.afterpictureupload.RECEIVER"));
            } else {
                // In this branch and the null-response branch, the notification is not updated, so
                // it keeps its last upload text. Only the toast reports the failure.
                uploadInfo.setUploadState(0);
                try {
                    db.update(uploadInfo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (newcallback != null) {
                    newcallback.onFailure(uploadInfo.getUploadTime());
                }
                showToastByRunnable(UploadThemeService.this, "主题发布失败");
            }
        } else {
            uploadInfo.setUploadState(0);
            try {
                db.update(uploadInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (newcallback != null) {
                newcallback.onFailure(uploadInfo.getUploadTime());
            }
            showToastByRunnable(UploadThemeService.this, "主题发布失败");
        }
    }

    /**
     * Follows the same steps as upLoadTheme with a video request that carries themeId and instr.
     * On failure it also changes the notification text, unlike the theme path.
     */
    public void upLoadVedio(final UploadThemeInfo uploadInfo) {
        vedioExecutor = new VedioExecutor("http://api.example/");
        vedioPublishRequest = new VedioPublishRequest();
        vedioPublishRequest.setUserId(Utils.getUserId(this));
        vedioPublishRequest.setThemeId(uploadInfo.getThemeId());
        vedioPublishRequest.setRemindedUserIds(Utils.StringToList(uploadInfo.getRemindedUserIds(), ","));
        vedioPublishRequest.setThumbUrl(uploadInfo.getThumbUrl());
        vedioPublishRequest.setVedioUrl(uploadInfo.getVedioUrl());
        vedioPublishRequest.setInstr(uploadInfo.getInstr());
        vedioPublishRequest.setThemeType(uploadInfo.getThemeType());
        vedioPublishRequest.setDuration(uploadInfo.getDuration());
        vedioPublishRequest.setSequenceNo(uploadInfo.getSequenceNo());


        vedioPublishResponse = null;
        try {
            vedioPublishResponse = vedioExecutor.publish(vedioPublishRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (vedioPublishResponse != null) {
            if (vedioPublishResponse.getMeta().getCode() == 0) {
                uploadInfo.setUploadState(1);
                try {
                    db.update(uploadInfo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (newcallback != null) {
                    newcallback.onComplete(uploadInfo.getUploadTime());
                }
                try {
                    File vedio = new File(uploadInfo.getVedioPath());
                    // Uses the same cache path rule as the theme path: the file is named by the
                    // MD5 of vedioUrl.
                    File newvideo = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ToBeStar" + "/Cache/" + "Video" + "/" + Utils.getMd5(uploadInfo.getVedioUrl()));
                    vedio.renameTo(newvideo);
                } catch (Exception e) {
                }

                notifyBuilder.setTicker("上传成功");
                notifyBuilder.setContentText("上传成功");
                notificationManager.notify(11, notifyBuilder.build());
                showToastByRunnable(UploadThemeService.this, "视频发布成功");
            } else {
                uploadInfo.setUploadState(0);
                try {
                    db.update(uploadInfo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (newcallback != null) {
                    newcallback.onFailure(uploadInfo.getUploadTime());
                }
                notifyBuilder.setTicker("视频上传失败");
                notifyBuilder.setContentText("视频上传失败");
                notificationManager.notify(11, notifyBuilder.build());
                showToastByRunnable(UploadThemeService.this, "视频发布失败");
            }
        } else {
            uploadInfo.setUploadState(0);
            try {
                db.update(uploadInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
            if (newcallback != null) {
                newcallback.onFailure(uploadInfo.getUploadTime());
            }
            notifyBuilder.setTicker("视频上传失败");
            notifyBuilder.setContentText("视频上传失败");
            notificationManager.notify(11, notifyBuilder.build());
            showToastByRunnable(UploadThemeService.this, "视频发布失败");
        }
    }

    //------------------------------------------------------------------------
    //结束
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes notification 11 when the service stops, so the final success or failure text is
        // gone after the last queued intent.
        notificationManager.cancel(11);
    }


    /**
     * Toasts are posted to the main looper because the upload and publish code runs on the
     * IntentService worker thread or in upload callbacks, not on the main thread.
     */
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


}

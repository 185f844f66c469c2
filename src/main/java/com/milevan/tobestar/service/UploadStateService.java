/*
 * Publishes a user's post by uploading the chosen local images to object storage, then sending the
 * text, visibility level and picture list to the server. Progress is shown in notification 11.
 * onHandleIntent filters the images, copies this request's values into final locals and starts an
 * asynchronous upload. Its callback collects one picture entry per uploaded file, then on
 * completion writes the copies back into the shared fields under a lock and calls upLoadWork,
 * which reads them.
 */
package com.milevan.tobestar.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.milevan.tobestar.Interface.UploadCallback;
import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.AbstractHttpMethodExecutor;
import com.milevan.tobestar.api.executor.StateExecutor;
import com.milevan.tobestar.api.model.entity.UserStatePictureInfo;
import com.milevan.tobestar.api.model.request.StatePublishRequest;
import com.milevan.tobestar.api.model.response.StatePublishResponse;
import com.milevan.tobestar.entity.ImageItem;
import com.milevan.tobestar.model.OssFileUpload;
import com.milevan.tobestar.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadStateService extends IntentService {
    private StatePublishRequest statePublishRequest;
    private StatePublishResponse statePublishResponse;
    private List<ImageItem> mDataList;
    private String stateInstr = "";
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notifyBuilder;
    private int openLevel;
    private List<UserStatePictureInfo> imageUrlList = new ArrayList<>();
    private StateExecutor stateExecutor;

    public UploadStateService() {
        super("UploadStateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The builder is updated in place, so text and progress set earlier carry over into every
        // later notify.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notifyBuilder = new NotificationCompat.Builder(this);
        notifyBuilder.setContentTitle("发布状态")
                .setContentText("上传中..")
                .setTicker("正在上传")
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
        // The mDataList extra must be present, since the loop below calls size() on it.
        mDataList = (List<ImageItem>) intent.getSerializableExtra("mDataList");
        stateInstr = intent.getStringExtra("StateInstr");
        openLevel = intent.getIntExtra("OpenLevel", 0);
        // Final copies let the callbacks use this intent's values even if a later intent
        // overwrites the fields first.
        final String requestInstr = stateInstr;
        final int requestOpenLevel = openLevel;
        final List<UserStatePictureInfo> requestImageUrlList = new ArrayList<>();
        final List<String> statefile = new ArrayList<>();
        final List<ImageItem> stateItems = new ArrayList<>();
        // Only items with a non-empty path to an existing file are kept; statefile and stateItems
        // grow together, so one index names the same image in both.
        for (int i = 0; i < mDataList.size(); i++) {
            if (!TextUtils.isEmpty(mDataList.get(i).sourcePath)) {
                if (new File(mDataList.get(i).sourcePath).exists()) {
                    statefile.add(mDataList.get(i).sourcePath);
                    stateItems.add(mDataList.get(i));
                }
            }
        }
        notificationManager.notify(11, notifyBuilder.build());
        // A fresh timestamped folder per post: user/<userId>/images/state/<millis>.
        String userStatePath = "user/" + Utils.getUserId(this) + "/images/state" + "/" + System.currentTimeMillis();
        OssFileUpload.getInstance(getApplicationContext()).asyncPutObjectFromLocalFile(userStatePath, statefile, 0, new UploadCallback() {
            @Override
            public void onProgress(int index, long currentSize, long totalSize) {
                // Finished files plus the current file's fraction, over the file count: with 4
                // files, index 1 and half sent, (1 + 0.5) / 4 * 100 = 37.5, cast to 37, shown as
                // 2/4.
                int progress = (int) ((index + (float) currentSize / totalSize) / (float) statefile.size() * 100);
                notifyBuilder.setContentText((index + 1) + "/" + statefile.size() + "上传中..")
                        .setProgress(100, progress, false);
                notificationManager.notify(11, notifyBuilder.build());
            }

            @Override
            public void onSuccess(String path, int index, String remote) {
                UserStatePictureInfo temp = new UserStatePictureInfo();
                // The endpoint system property, or the default base when it is unset, followed by
                // the remote key.
                temp.setPictureUrl(System.getProperty(AbstractHttpMethodExecutor.ENDPOINT_SETTING, "http://img.example/") + remote);
                // Width and height are strings on the item and must parse as integers, or parseInt
                // throws here.
                temp.setHeight(Integer.parseInt(stateItems.get(index).height));
                temp.setWidth(Integer.parseInt(stateItems.get(index).width));
                requestImageUrlList.add(temp);
            }

            @Override
            public void onComplete() {
                // Zero max and zero progress remove the bar from the notification.
                notifyBuilder.setProgress(0, 0, false);
                notificationManager.notify(11, notifyBuilder.build());
                // Setting the fields and running upLoadWork under the service's lock stops one
                // completion from changing the fields while another publish request is being
                // built.
                synchronized (UploadStateService.this) {
                    stateInstr = requestInstr;
                    openLevel = requestOpenLevel;
                    imageUrlList = requestImageUrlList;
                    upLoadWork();
                }
            }

            @Override
            public void onFailure() {
                notifyBuilder.setContentText("上传失败");
                notifyBuilder.setProgress(0, 0, false);
                notificationManager.notify(11, notifyBuilder.build());
            }
        });
    }

    /**
     * Makes a blocking publish call on whichever thread calls it, using the current field values.
     */
    public void upLoadWork() {
        statePublishRequest = new StatePublishRequest();
        statePublishRequest.setUserId(Utils.getUserId(this));
        statePublishRequest.setStateInstr(stateInstr);
        statePublishRequest.setOpenLevel(openLevel);
        statePublishRequest.setPictures(imageUrlList);
        StateExecutor executor = new StateExecutor("http://api.example/");
        try {
            statePublishResponse = executor.publishState(statePublishRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null response (the call threw) and a non-zero meta code both end in the failure toast.
        if (statePublishResponse != null) {
            if (statePublishResponse.getMeta().getCode() == 0) {
                notifyBuilder.setContentText("上传成功");
                notifyBuilder.setTicker("上传成功");
                notificationManager.notify(11, notifyBuilder.build());
                showToastByRunnable(this, "作品发布成功");
                sendBroadcast(new Intent().setAction("com.milevan.todaystar.afterpictureupload.RECEIVER"));
            } else {
                showToastByRunnable(this, "作品发布失败");
            }
        } else {
            showToastByRunnable(this, "作品发布失败");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Toasts need a Looper thread; posting to the main looper lets the worker and upload-callback
     * threads show them.
     */
    private void showToastByRunnable(final Context context, final CharSequence charSequence) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, charSequence, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

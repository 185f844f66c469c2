/*
 * Entry screen with four actions: recording, picking a video to edit, follow-recording against a
 * sample video, and opening a player. On creation it first checks the external-storage write
 * permission on API 23 and above. Only when no request was needed does it look for an unfinished
 * recording draft, then offer to resume it or discard it along with its part files. Follow-record
 * reuses an already downloaded sample under a "TXUGC" folder in the app's external files
 * directory, or downloads it first. It then opens NewVideoFollowActivity with the file path on the
 * UI thread. setLanguage maps a configured number to a display locale.
 */
package com.milevan.tobestar.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.milevan.tobestar.R;
import com.milevan.tobestar.TCPUtil.TCConfigManager;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.qcloud.ugckit.module.record.draft.RecordDraftInfo;
import com.tencent.qcloud.ugckit.module.record.draft.RecordDraftManager;
import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.qcloud.ugckit.utils.DownloadUtil;
import com.tencent.qcloud.ugckit.utils.FileUtils;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class NewMicroVedioDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "NewMicroVedioDetailsActivity";
    private Button bt_record;
    private Button bt_editor;
    private Button bt_follow;
    private Button bt_douyin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_micro_vedio_details);
        // Buttons are wired before the permission check, so they respond even when a permission
        // request is shown.
        initView();
        // When a permission request was issued, the draft check is skipped for this creation.
        if (checkPermission()) {
            return;
        }
        checkLastRecordPart();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] needPermissons = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            for (int i = 0; i < needPermissons.length; i++) {
                int selfPermission = checkSelfPermission(needPermissons[i]);
                if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                    // The whole array is requested at the first missing entry, with request code
                    // 101; with one entry this is a single check.
                    this.requestPermissions(needPermissons, 101);
                    return true;
                }
            }
        }
        return false;
    }

    private void checkLastRecordPart() {
        // Declared final so the cancel listener can delete the same draft.
        final RecordDraftManager recordDraftManager = new RecordDraftManager(this);
        RecordDraftInfo recordDraftInfo = recordDraftManager.getLastDraftInfo();
        // No draft means no dialog and nothing to clean up.
        if (recordDraftInfo == null) return;
        final List<RecordDraftInfo.RecordPart> recordPartList = recordDraftInfo.getPartList();
        // The dialog appears only when the draft has at least one recorded part.
        if (recordPartList != null && recordPartList.size() > 0) {
            TXCLog.i(TAG, "checkLastRecordPart, recordPartList");
            // Not cancelable, so the user has to choose between resuming and discarding.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.record_part_exist)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 跳转到录制界面
                            startActivity(new Intent(NewMicroVedioDetailsActivity.this, NewRecordVedioActivity.class));
                        }
                    })
                    .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 如果不能继续拍摄，则删除草稿和对应的part
                            dialog.dismiss();
                            // The draft record is removed first, then each part file is deleted on
                            // its own thread, one thread per part, so the deletions finish in no
                            // fixed order.
                            recordDraftManager.deleteLastRecordDraft();
                            for (final RecordDraftInfo.RecordPart recordPart : recordPartList) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FileUtils.deleteFile(recordPart.getPath());
                                    }
                                }).start();
                            }
                        }
                    }).create();
            dialog.show();
        }
    }

    private void setLanguage() {
        // 0 and any unknown value use the device default, 1 simplified Chinese, 2 traditional
        // Chinese, 3 English; for example 2 selects Locale.TRADITIONAL_CHINESE.
        int language = TCConfigManager.SystemConfig.getLanguage();
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        switch (language) {
            case 0:
                config.locale = Locale.getDefault();
                break;
            case 1:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 3:
                config.locale = Locale.ENGLISH;
                break;
            default:
                config.locale = Locale.getDefault();
                break;
        }
        // Writes the chosen locale into this activity's Resources so later string lookups use it.
        resources.updateConfiguration(config, dm);

    }


    private void initView() {
        bt_record = (Button) findViewById(R.id.record);
        bt_editor = (Button) findViewById(R.id.editor);
        bt_follow = (Button) findViewById(R.id.follow_record);
        bt_douyin = (Button) findViewById(R.id.douyin);
        bt_follow.setOnClickListener(this);
        bt_record.setOnClickListener(this);
        bt_editor.setOnClickListener(this);
        bt_douyin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Record, editor and player open their screens directly; follow-record first makes sure
        // the sample video is available locally.
        switch (v.getId()) {
            case R.id.record:
                startActivity(new Intent(this, NewRecordVedioActivity.class));
                break;
            case R.id.editor:
                startActivity(new Intent(this, NewVideoPickerActivity.class));
                break;
            case R.id.follow_record:
                prepareToDownload();
                break;
            case R.id.douyin:
                startActivity(new Intent(this, NewVedioPlayActivity.class));
                break;
            default:
                break;
        }
    }

    private void prepareToDownload() {
        // getExternalFilesDir returns null when shared storage is unavailable; the action is then
        // abandoned after logging.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            TXCLog.e(TAG, "prepareToDownload sdcardDir is null");
            return;
        }

        // The "TXUGC" folder name matches the one given to download below, and the file name is
        // derived from the URL, so an earlier download is found and reused.
        File targetFilePath = new File(dir, "TXUGC");
        File file = new File(targetFilePath,
                DownloadUtil.getNameFromUrl("http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/d864a3545285890780576877210/ss2W2I8oIn4A.mp4"));
        // An existing file skips the network and opens the follow screen at once.
        if (file.exists()) {
            Log.i("///////////////", "22222222" + file.getAbsolutePath());
            startRecordActivity(file.getAbsolutePath());
        } else {
            DownloadUtil.get(this).download("http://1400100725.vod2.myqcloud.com/8b7d5993vodgzp1400100725/d864a3545285890780576877210/ss2W2I8oIn4A.mp4", "TXUGC", new DownloadUtil.DownloadListener() {
                @Override
                public void onDownloadSuccess(final String path) {
                    // Each download callback is posted to the UI thread before it starts an
                    // activity or shows a toast.
                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startRecordActivity(path);
                        }
                    });

                }

                @Override
                public void onDownloading(final int progress) {
                    // Progress is posted but nothing is shown.
                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }

                @Override
                public void onDownloadFailed() {
                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the user is asked to check the network, and no screen is
                            // opened.
                            ToastUtil.toastShortMessage("请检查网络...");
                        }
                    });

                }
            });

        }

    }

    private void startRecordActivity(String path) {
        // The path travels under "key_video_editer_path", the same key NewEditorVedioActivity
        // reads for its video.
        Intent intent = new Intent(this, NewVideoFollowActivity.class);
        intent.putExtra("key_video_editer_path", path);
        startActivity(intent);
    }

}

/*
 * Lets the user choose or type a title and sends them to the next publishing screen with an
 * UploadThemeInfo that describes the post. When started with a themeId extra, onCreate copies that
 * theme's extras, pre-fills the title and enables the next button. Without one, GetThemeNameTask
 * fetches recommended names off the UI thread, and initChildViews turns them into colored tags
 * that fill the title and publish when tapped. toPublish requires a logged-in user and picks the
 * target screen from the video, film and two-shoot flags. The two-shoot path first makes sure a
 * sample clip is cached locally, then startRecordActivity forwards its path using the intent and
 * info that toPublish left in fields.
 */
package com.milevan.tobestar.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.milevan.tobestar.R;
import com.milevan.tobestar.api.executor.AbstractHttpMethodExecutor;
import com.milevan.tobestar.api.executor.ThemeExecutor;
import com.milevan.tobestar.api.model.request.ThemeListRecommondNameRequest;
import com.milevan.tobestar.api.model.response.ThemeListRecommondNameResponse;
import com.milevan.tobestar.camera.AppGlobalSetting;
import com.milevan.tobestar.camera.Contant;
import com.milevan.tobestar.camera.RequestCode;
import com.milevan.tobestar.entity.UploadThemeInfo;
import com.milevan.tobestar.util.Utils;
import com.milevan.tobestar.view.FlowLayoutView;
import com.tencent.qcloud.ugckit.utils.BackgroundTasks;
import com.tencent.qcloud.ugckit.utils.DownloadUtil;
import com.tencent.qcloud.ugckit.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布功能第一页面
 */
public class PublishFirstActivity extends Activity implements View.OnClickListener {

    private LinearLayout endBt;
    private LinearLayout nextly;
    private EditText titleEt;
    public VideoSessionCreateInfo info;
    private String mythunbpath;
    private String myvediopath;
    private QupaiService qupaiService;
    private File vedioFolder;
    private String themename = "";
    private int shotDuration = Contant.DEFAULT_DURATION_LIMIT;
    private String themeTitle;
    /**
     * Built by toPublish and read again by startRecordActivity, possibly after an asynchronous
     * download, so both this and toPublishSecondIntent must stay set between those calls.
     */
    private UploadThemeInfo uploadThemeInfo;
    private Intent toPublishSecondIntent;
    /**
     * Gates the next button and is copied into the upload info; onCreate sets it true only when a
     * nonzero themeId arrives.
     */
    private Boolean isPublishVedio = false;
    private Boolean isPublishfilm = false;
    private FlowLayoutView mFlowLayout;
    private List<String> sNames;
    /**
     * Written on the background thread in doInBackground and read on the UI thread in
     * onPostExecute; stays null when the request throws.
     */
    private ThemeListRecommondNameResponse themeListRecommondNameResponse;
    private GetThemeNameTask getThemeNameTask;
    /**
     * 0 means the intent carried no theme; -1 is tested in toPublish to choose the film handling.
     */
    private int themeId;
    private int areaId;
    private int sequenceNo;
    private int partQuantity;
    private boolean isTwoShoot = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_first);
        // The result is ignored, so setup goes on while any permission dialog is showing.
        hasPermission();
        // Must run before the extras are applied because it binds titleEt, which is filled just
        // below.
        setupLogin();

        themeId = getIntent().getIntExtra("themeId", 0);
        if (themeId != 0) {
            themename = getIntent().getStringExtra("themename");
            shotDuration = getIntent().getIntExtra("shotDuration", Contant.DEFAULT_DURATION_LIMIT);
            isPublishfilm = getIntent().getBooleanExtra("film", false);
            areaId = getIntent().getIntExtra("areaId", 0);
            sequenceNo = getIntent().getIntExtra("sequenceNo", 0);
            partQuantity = getIntent().getIntExtra("partQuantity", 0);
            isTwoShoot = getIntent().getBooleanExtra("isTwoShoot", false);
            titleEt.setText(themename);
            Log.i("////////", "////" + themeId);
            // Both branches set the flag, so any nonzero themeId ends with isPublishVedio true and
            // the next button active.
            if (themeId == -1) {
                isPublishVedio = true;
            } else {
                isPublishVedio = true;
            }
        } else {
            // With no theme, isPublishVedio stays false and the next button does nothing;
            // publishing then starts only from a tapped tag.
            getThemeNameTask = new GetThemeNameTask();
            getThemeNameTask.execute();

        }


    }

    /**
     * On Android 6.0 and later, gathers camera, microphone and storage permissions that are not
     * yet granted and asks for all of them in one dialog with request code 100. Returns false when
     * a request was made, true when nothing is missing or the platform grants at install time. For
     * example, if only RECORD_AUDIO is missing, a one-element request is sent and false comes
     * back.
     */
    private boolean hasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        100);
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the calls in onPause so the push and analytics SDKs see every resume matched
        // by a pause.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }


    private void initqupai() {
        qupaiService = AlibabaSDK.getService(QupaiService.class);
        Log.i("/////////////////3", "" + (qupaiService == null));
        if (qupaiService == null) {
            Toast.makeText(this, "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
            Log.i("/////////////////4", "" + qupaiService);
            return;
        }
        VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
                .setOutputDurationLimit(shotDuration)
                .setOutputVideoBitrate(Contant.DEFAULT_BITRATE)
                .setHasImporter(false)
                .setHasEditorPage(true)
                .build();
        Log.i("/////////////////5", "" + qupaiService);
        qupaiService.initRecord(info);
        qupaiService.hasMroeMusic(null);
        AppGlobalSetting qupaiGlobalSetting = new AppGlobalSetting(getApplicationContext());
        Boolean local_has_video_list = qupaiGlobalSetting.getBooleanGlobalItem("Qupai_has_video_exist_in_user_list_pref", true);
        qupaiService.showRecordPage(this, RequestCode.RECORDE_SHOW, local_has_video_list,
                new FailureCallback() {
                    @Override
                    public void onFailure(int i, String s) {
                        Toast.makeText(PublishFirstActivity.this, "onFailure:" + s + "CODE" + i, Toast.LENGTH_LONG).show();
                        Log.i("/////////////////7", s);
                    }
                });
        Log.i("/////////////////6", "" + qupaiService);
        qupaiGlobalSetting.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Binds the end, title and next views. The next listener reads isPublishVedio on each tap, so
     * it reflects whatever onCreate set.
     */
    public void setupLogin() {
        endBt = (LinearLayout) findViewById(R.id.publish_first_end);
        endBt.setOnClickListener(this);
        titleEt = (EditText) findViewById(R.id.publish_first_et);
        nextly = (LinearLayout) findViewById(R.id.publish_first_next);
        nextly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("////////", "////" + String.valueOf(isPublishVedio));
                if (isPublishVedio) {
                    toPublish();
                }

            }
        });
    }

    /**
     * Fetches recommended theme names for the current user. The network call runs in
     * doInBackground, and the result passes through the outer field to onPostExecute, which runs
     * on the UI thread and may therefore build views.
     */
    private class GetThemeNameTask extends AsyncTask {


        private ThemeExecutor themeExecutor = new ThemeExecutor("http://api.service.example/");
        private ThemeListRecommondNameRequest themeListRecommondNameRequest = new ThemeListRecommondNameRequest();

        @Override
        protected Object doInBackground(Object[] objects) {
            themeListRecommondNameRequest.setUserId(Utils.getUserId(PublishFirstActivity.this));

            // Any failure is only printed, which leaves the response null so onPostExecute shows
            // the failure toast.
            try {
                themeListRecommondNameResponse = themeExecutor.listRecommondName(themeListRecommondNameRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Success means a response object with a meta code of 0. Any other code, or a null
            // response, shows a toast and adds no tags.
            if (null != themeListRecommondNameResponse
                    && 0 == themeListRecommondNameResponse.getMeta().getCode()) {
                //成功
                sNames = themeListRecommondNameResponse.getData();
                initChildViews();
            } else {
                Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adds one clickable tag per recommended name to the flow layout. Every tag shares one margin
     * params object with 15 on each side, and MarginLayoutParams takes these values as raw pixels.
     */
    private void initChildViews() {
        mFlowLayout = (FlowLayoutView) findViewById(R.id.flowlayout);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(layoutParams1);
        lp.leftMargin = 15;
        lp.rightMargin = 15;
        lp.topMargin = 15;
        lp.bottomMargin = 15;

        // Random start offset from 0 to 8, because mColors holds nine entries, so the shape cycle
        // begins at a different place on each load.
        count = (int) (Math.random() * mColors.length);

        if (null != sNames) {
            for (int i = 0; i < sNames.size(); i++) {
                TextView tv = new TextView(this);

                tv.setText(sNames.get(i).toString().trim());

                tv.setTextColor(0xFF595757);
                // With a single argument, setTextSize uses scaled pixels.
                tv.setTextSize(15);

                // 设置按钮的响应事件.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Copies the tag text into the title before toPublish reads it, so the
                        // tapped name becomes the theme name.
                        titleEt.setText(((TextView) view).getText().toString());
                        toPublish();
                    }
                });

                // Cycles through nine background shapes from the random offset. For example, with
                // count 4, i 0 gives case 4 (bt5) and i 5 gives 9 % 9 = 0 (bt1). The sum is never
                // negative, so default is never taken.
                switch ((i + count) % 9) {
                    case 0:
                        tv.setBackgroundResource(R.drawable.shape_publish_lable_bt1);
                        break;
                    case 1:
                        tv.setBackgroundResource(R.drawable.shape_publish_lable_bt2);
                        break;
                    case 2:
                        tv.setBackgroundResource(R.drawable.shape_publish_lable_bt3);
                        break;

                    case 3:
                        tv.setBackgroundResource(R.drawable.shape_publish_lable_bt4);
                        break;
                    case 4:
                        tv.setBackgroundResource(R.drawable.shape_publish_lable_bt5);
                        break;

                    case 5:
                        tv.setBackgroundResource(R.drawable.shape_publish_lable_bt6);
                        break;
                    case 6:
                        tv.setBackgroundResource(R.drawable.shape_publish_lable_bt7);
                        break;
                    case 7:
                        tv.setBackgroundResource(R.drawable.shape_publish_lable_bt8);
                        break;
                    case 8:
                        tv.setBackgroundResource(R.drawable.shape_publish_lable_bt9);
                        break;

                    default:
                        break;
                }
                mFlowLayout.addView(tv, lp);

            }
        }


    }

    /**
     * Set once per initChildViews call and read only while that call builds tags.
     */
    private int count;


    /**
     * Only its length is read, to bound the random offset.
     */
    private String[] mColors = {
            "fe8e93",
            "fece80",
            "9dc2fe",
            "d0b8fe",
            "a6fefa",
            "fff9b1",
            "bafeb3",
            "addef8",
            "ffbdd3"
    };

    /**
     * Back hands result code 32 to the caller and consumes the key. The end button, by contrast,
     * finishes without setting a result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent returnIntent = new Intent(PublishFirstActivity.this, PublishFirstActivity.class);
            setResult(32, returnIntent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.publish_first_end:
                finish();
                break;

        }
    }

    /**
     * Builds the upload info from the trimmed title and the flags, then starts the next screen. A
     * video with the film flag goes to NewRecordVedioActivity as film. A non-film two-shoot video
     * downloads a sample, then goes to NewVideoFollowActivity. Any other video goes to
     * NewRecordVedioActivity as solitaire. Without the video flag, themeId -1 goes to
     * MicroPublishActivity, and anything else goes to NewRecordVedioActivity. A logged-out user
     * gets only a toast.
     */
    public void toPublish() {
        toPublishSecondIntent = new Intent();

        // An empty field gives an empty theme name; nothing here rejects it.
        themeTitle = titleEt.getText().toString().trim();
        uploadThemeInfo = new UploadThemeInfo();
        uploadThemeInfo.setThemeName(themeTitle);
        uploadThemeInfo.setIspublishVedio(isPublishVedio);
        uploadThemeInfo.setThemeId(themeId);
        // User id, area and sequence are filled in only for a logged-in user. Otherwise the prompt
        // below shows and this screen stays open for another try.
        if (Utils.getIsLogin(this)) {
            uploadThemeInfo.setUserId(Utils.getUserId(this));
            uploadThemeInfo.setInstr("这是个描述");
            uploadThemeInfo.setAreaId(areaId);
            uploadThemeInfo.setSequenceNo(sequenceNo);
            if (isPublishVedio) {
                if (isPublishfilm) {
                    Log.i("///////////////////", "1111111121");
                    uploadThemeInfo.setThemeType("film");
                    // themeId -1: the plot has no theme yet, so it is published as a new one
                    uploadThemeInfo.setIspublishVedio(themeId != -1);
                    toPublishSecondIntent.putExtra("UploadThemeInfo", uploadThemeInfo);
                    toPublishSecondIntent.setClass(PublishFirstActivity.this, NewRecordVedioActivity.class);
                    startActivity(toPublishSecondIntent);
                } else {
                    if (isTwoShoot) {
                        Log.i("///////////////////", "222223331");
                        Log.i("uploadThemeInfo///////////////////", "" + uploadThemeInfo.getUserId());
                        // The info and intent built above remain in fields so the download
                        // callback can finish the job in startRecordActivity.
                        prepareToDownload();
                        return;
                    } else {
                        Log.i("///////////////////", "222223332");
                        Log.i("uploadThemeInfo///////////////////", "" + uploadThemeInfo.getUserId());
                        uploadThemeInfo.setThemeType("solitaire");
                        toPublishSecondIntent.putExtra("UploadThemeInfo", uploadThemeInfo);
                        toPublishSecondIntent.setClass(PublishFirstActivity.this, NewRecordVedioActivity.class);
                        startActivity(toPublishSecondIntent);
                    }
                }

            } else {
                if (themeId == -1) {
                    Log.i("///////////////////", "3333333444");
                    uploadThemeInfo.setThemeType("film");
                    // partQuantity is passed on only on this MicroPublishActivity path.
                    uploadThemeInfo.setPartQuantity(partQuantity);
                    toPublishSecondIntent.putExtra("UploadThemeInfo", uploadThemeInfo);
                    toPublishSecondIntent.setClass(PublishFirstActivity.this, MicroPublishActivity.class);
                    startActivity(toPublishSecondIntent);
                } else {
                    // A tag tap with no theme in the intent arrives here with themeId 0 and is
                    // sent as solitaire.
                    Log.i("///////////////////", "44444455");
                    uploadThemeInfo.setThemeType("solitaire");
                    toPublishSecondIntent.putExtra("UploadThemeInfo", uploadThemeInfo);
                    toPublishSecondIntent.setClass(PublishFirstActivity.this, NewRecordVedioActivity.class);
                    startActivity(toPublishSecondIntent);
                }
            }
            // Runs after every branch above except the two-shot one, which returns early and
            // finishes from startRecordActivity once the clip is ready.
            finish();
        } else {
            Toast.makeText(PublishFirstActivity.this, "请登录", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Makes sure the sample clip exists under TXUGC in the app's external files directory, then
     * passes its absolute path to startRecordActivity. A cached copy is used directly, so the
     * network is needed only when the file is absent.
     */
    private void prepareToDownload() {
        File videoOutputDir = getExternalFilesDir(null);
        // Null when shared storage is unavailable; the method then returns quietly and the tap has
        // no visible effect.
        if (videoOutputDir == null) {
            return;
        }

        File vodVideoCacheFolder = new File(videoOutputDir, "TXUGC");
        // The base comes from the ENDPOINT_SETTING system property, or from the literal default
        // when that is unset, and the fixed clip path is appended.
        String url = System.getProperty(AbstractHttpMethodExecutor.ENDPOINT_SETTING, "http://video-cdn.example/") + "sample/ss2W2I8oIn4A.mp4";

        // Looked up under the same folder name that is passed to the download below, so a
        // completed download is found on the next call.
        File vodVideoCacheFile = new File(vodVideoCacheFolder, DownloadUtil.getNameFromUrl(url));

        if (vodVideoCacheFile.exists()) {
            Log.i("///////////////", "22222222" + vodVideoCacheFile.getAbsolutePath());
            startRecordActivity(vodVideoCacheFile.getAbsolutePath());
        } else {
            DownloadUtil.get(PublishFirstActivity.this).download(url, "TXUGC", new DownloadUtil.DownloadListener() {

                @Override
                public void onDownloadSuccess(final String path) {
                    // Download callbacks are moved onto the UI thread because startRecordActivity
                    // starts an activity and finishes this one.
                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            startRecordActivity(path);
                        }
                    });
                }

                @Override
                public void onDownloading(int progress) {
                    // Progress updates are posted but do nothing.
                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void onDownloadFailed() {
                    // On failure this screen stays open, so the user can tap again and retry the
                    // download.
                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.toastShortMessage("请检查网络...");
                        }
                    });
                }
            });
        }

    }

    /**
     * Completes the two-shoot path. It reuses the intent and info built in toPublish, adds the
     * clip path under key_video_editer_path for NewVideoFollowActivity, and then closes this
     * screen.
     */
    private void startRecordActivity(String path) {
        uploadThemeInfo.setThemeType("solitaire");
        toPublishSecondIntent.putExtra("UploadThemeInfo", uploadThemeInfo);
        toPublishSecondIntent.putExtra("key_video_editer_path", path);
        toPublishSecondIntent.setClass(PublishFirstActivity.this, NewVideoFollowActivity.class);
        startActivity(toPublishSecondIntent);
        finish();
    }
}

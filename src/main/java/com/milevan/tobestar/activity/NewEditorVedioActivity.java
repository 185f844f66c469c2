/*
 * Hosts the UGCKit video editor on a video path taken from the launching intent, along with an
 * UploadThemeInfo whose part quantity is set to 12 when it arrives as zero. Six text buttons each
 * open NewVideoEffectActivity on a numbered effect page, and returning from there re-initialises
 * the player. The edit listener is attached only between onResume and onPause. When editing
 * finishes with error code 0, startPreviewActivity copies the theme fields and the output path
 * into a new UploadThemeInfo. It sends that to PublishSecondActivity for "solitaire" themes and to
 * MicroPublishActivity otherwise.
 */
package com.milevan.tobestar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.tobestar.R;
import com.milevan.tobestar.entity.UploadThemeInfo;
import com.milevan.tobestar.util.Utils;
import com.tencent.qcloud.ugckit.UGCKitVideoEdit;
import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.module.editer.IVideoEditKit;
import com.tencent.qcloud.ugckit.module.editer.UGCKitEditConfig;
import com.tencent.qcloud.ugckit.module.effect.VideoEditerSDK;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

/**
 * 视频编辑界面
 */
public class NewEditorVedioActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "NewEditorVedioActivity";
    private UGCKitVideoEdit edit;
    private TextView mTvBgm;
    private TextView mTvMotion;
    private TextView mTvSpeed;
    private TextView mTvFilter;
    private TextView mTvPaster;
    private TextView mTvSubtitle;
    private UGCKitVideoEdit mUGCKitVideoEdit;
    /**
     * Read by initData from "key_video_editer_path"; when it is null or empty the editor is
     * initialised without a path.
     */
    private String mVideoPath;
    /**
     * Template received from the intent; its theme, area and sequence fields are copied into the
     * new info built after editing.
     */
    private UploadThemeInfo uploadThemeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android only accepts requestWindowFeature before
        // content is added.
        initWindowParam();
        // Set before inflation so the editor layout is built with the editor theme.
        setTheme(R.style.EditerActivityTheme);
        setContentView(R.layout.activity_new_editor_vedio);
        if (getIntent() != null) {
            uploadThemeInfo = (UploadThemeInfo) getIntent().getSerializableExtra("UploadThemeInfo");
            if (uploadThemeInfo.getPartQuantity() == 0) {
                uploadThemeInfo.setPartQuantity(12);
            }
        }
        // Runs before the editor is configured so that mVideoPath is already filled when the path
        // is checked below.
        initData();
        mUGCKitVideoEdit = (UGCKitVideoEdit) findViewById(R.id.editor);
        UGCKitEditConfig editConfig = new UGCKitEditConfig();
        // startPreviewActivity branches on result.isPublish to choose between the publish screens
        // and the details screen.
        editConfig.isPublish = true;
        mUGCKitVideoEdit.setConfig(editConfig);
        if (!TextUtils.isEmpty(mVideoPath)) {
            mUGCKitVideoEdit.setVideoPath(mVideoPath);
        }
        // Called after setConfig and setVideoPath so the player starts with both in place.
        mUGCKitVideoEdit.initPlayer();
        initView();
    }

    private void initWindowParam() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        mTvBgm = (TextView) findViewById(R.id.tv_bgm);
        mTvMotion = (TextView) findViewById(R.id.tv_motion);
        mTvSpeed = (TextView) findViewById(R.id.tv_speed);
        mTvFilter = (TextView) findViewById(R.id.tv_filter);
        mTvPaster = (TextView) findViewById(R.id.tv_paster);
        mTvSubtitle = (TextView) findViewById(R.id.tv_subtitle);

        mTvBgm.setOnClickListener(this);
        mTvMotion.setOnClickListener(this);
        mTvSpeed.setOnClickListener(this);
        mTvFilter.setOnClickListener(this);
        mTvPaster.setOnClickListener(this);
        mTvSubtitle.setOnClickListener(this);
    }

    private void initData() {
        mVideoPath = getIntent().getStringExtra("key_video_editer_path");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is not inspected; any return, such as from the effect screen (request code
        // 2), rebuilds the player.
        mUGCKitVideoEdit.initPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached here and detached in onPause, so edit callbacks reach the activity only while
        // it is in the foreground.
        mUGCKitVideoEdit.setOnVideoEditListener(mOnVideoEditListener);
        mUGCKitVideoEdit.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is stopped before the listener is removed.
        mUGCKitVideoEdit.stop();
        mUGCKitVideoEdit.setOnVideoEditListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUGCKitVideoEdit.release();
        finish();
    }

    private void startPreviewActivity(UGCKitResult result) {
        // An empty or null output path leaves the method without launching any screen.
        if (TextUtils.isEmpty(result.outputPath)) {
            return;
        }
        // The duration comes from the SDK singleton in milliseconds; it is stored below in seconds.
        long duration = VideoEditerSDK.getInstance().getVideoDuration();
        Log.i("/////////", duration + "");
        Log.i("/////////", result.isPublish + "");
        if (result.isPublish) {
            UploadThemeInfo info = new UploadThemeInfo();
            info.setThemeName(uploadThemeInfo.getThemeName());
            info.setThemeType(uploadThemeInfo.getThemeType());
            info.setVedioPath(result.outputPath);
            info.setIspublishVedio(uploadThemeInfo.getIspublishVedio());
            info.setThemeId(uploadThemeInfo.getThemeId());
            // The login check comes after the fields are copied; when not logged in, a toast is
            // shown and no publish screen starts.
            boolean isLogin = Utils.getIsLogin(this);
            if (!isLogin) {
                Toast.makeText(this, "请登录", Toast.LENGTH_LONG).show();
                return;
            }
            info.setUserId(Utils.getUserId(this));
            info.setInstr("这是个描述");
            // Integer division truncates, e.g. 15 900 ms gives 15 seconds.
            info.setDuration((int) (duration / 1000));
            info.setAreaId(uploadThemeInfo.getAreaId());
            info.setSequenceNo(uploadThemeInfo.getSequenceNo());

            // Thumbnail path is set only when the kit produced a cover, otherwise it stays unset
            // on the new info.
            if (!TextUtils.isEmpty(result.coverPath)) {
                info.setThumbPath(result.coverPath);
            }
            // Case-sensitive match: only the exact string "solitaire" goes to
            // PublishSecondActivity; any other type goes to MicroPublishActivity.
            if (uploadThemeInfo.getThemeType().equals("solitaire")) {
                Intent intent = new Intent(getApplicationContext(), PublishSecondActivity.class);
                intent.putExtra("UploadThemeInfo", info);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), MicroPublishActivity.class);
                intent.putExtra("UploadThemeInfo", info);
                startActivity(intent);
            }

            finish();
        } else {
            // A result not marked for publishing returns the user to the details screen.
            startActivity(new Intent(this, NewMicroVedioDetailsActivity.class));
            finish();
        }
    }

    private IVideoEditKit.OnEditListener mOnVideoEditListener = new IVideoEditKit.OnEditListener() {

        @Override
        public void onEditCompleted(UGCKitResult result) {
            // Error code 0 means success; any other code shows a toast with the code and message
            // and keeps the editor open.
            if (result.errorCode == 0) {
                startPreviewActivity(result);
                finish();
            } else {
                ToastUtil.toastShortMessage("edit video failed. error code:" + result.errorCode + ",desc msg:" + result.descMsg);
            }
        }

        @Override
        public void onEditCanceled() {
            // Cancelling inside the kit closes this screen.
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // Back is passed to the editor kit instead of super, so this method does not finish the
        // activity itself.
        mUGCKitVideoEdit.backPressed();
    }

    @Override
    public void onClick(View v) {
        // Each button maps to a fixed page number 1 to 6, in order: music, motion, speed, filter,
        // paster, subtitle.
        switch (v.getId()) {
            case R.id.tv_bgm:
                startEffectActivity(1);
                break;
            case R.id.tv_motion:
                startEffectActivity(2);
                break;
            case R.id.tv_speed:
                startEffectActivity(3);
                break;
            case R.id.tv_filter:
                startEffectActivity(4);
                break;
            case R.id.tv_paster:
                startEffectActivity(5);
                break;
            case R.id.tv_subtitle:
                startEffectActivity(6);
                break;
            default:
                break;
        }
    }

    private void startEffectActivity(int fragmentType) {
        Intent intent = new Intent(this, NewVideoEffectActivity.class);
        intent.putExtra("fragment_type", fragmentType);
        // Request code 2 is sent, but onActivityResult re-initialises the player without checking
        // it.
        startActivityForResult(intent, 2);
    }


}

/*
 * Shows a full-screen publish screen for an edited video. onCreate reads the video path, cover
 * path and a "nocache" flag from the launching intent and hands them to the UGCKitVideoPublish
 * view from the layout. That view's listener either opens NewMicroVedioDetailsActivity or just
 * closes this screen.
 */
package com.milevan.tobestar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.milevan.tobestar.R;
import com.tencent.qcloud.ugckit.UGCKitVideoPublish;

public class NewVideoPublisherActivity extends AppCompatActivity {
    private UGCKitVideoPublish mUGCKitVideoPublish;
    private String mVideoPath = null;
    private String mCoverPath = null;
    private boolean mDisableCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because Android requires requestWindowFeature to be called
        // before any content is added.
        initWindowParam();
        setContentView(R.layout.activity_new_video_publisher);

        mVideoPath = getIntent().getStringExtra("key_video_editer_path");
        mCoverPath = getIntent().getStringExtra("coverpath");
        mDisableCache = getIntent().getBooleanExtra("nocache", false);
        // The cast relies on the layout's video_publish id being a UGCKitVideoPublish.
        mUGCKitVideoPublish = (UGCKitVideoPublish) findViewById(R.id.video_publish);
        // 设置要发布的视频路径和封面路径
        mUGCKitVideoPublish.setPublishPath(mVideoPath, mCoverPath);
        mUGCKitVideoPublish.setCacheEnable(mDisableCache);
        mUGCKitVideoPublish.setOnPublishListener(new UGCKitVideoPublish.OnPublishListener() {
            @Override
            public void onPublishComplete() {
                backToMainActivity();
            }

            @Override
            public void onPublishCancel() {
                finish();
            }
        });
    }

    private void backToMainActivity() {
        Intent detail = new Intent(NewVideoPublisherActivity.this, NewMicroVedioDetailsActivity.class);
        startActivity(detail);
        finish();
    }

    private void initWindowParam() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The publish view is released as the activity is destroyed.
        mUGCKitVideoPublish.release();
    }
}

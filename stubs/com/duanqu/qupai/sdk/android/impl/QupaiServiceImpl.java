// Stand-in for the Qupai SDK's QupaiServiceImpl: there is no camera recorder, so the record page reports a failure.
package com.duanqu.qupai.sdk.android.impl;

import android.app.Activity;
import android.content.Context;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiService;

public class QupaiServiceImpl implements QupaiService {

    private static final int ERROR_RECORDER_UNAVAILABLE = 1001;

    public QupaiServiceImpl(Context context) {
    }

    @Override
    public void initRecord(VideoSessionCreateInfo info) {
    }

    @Override
    public void hasMroeMusic(Object moreMusic) {
    }

    @Override
    public void showRecordPage(Activity activity, int requestCode, boolean hasVideoList, FailureCallback callback) {
        callback.onFailure(ERROR_RECORDER_UNAVAILABLE, "当前设备不支持视频录制");
    }

    public void stop(Context context) {
    }
}

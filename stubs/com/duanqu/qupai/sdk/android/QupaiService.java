// Stand-in for the Qupai SDK's QupaiService: the recorder service that the Alibaba SDK registry hands out.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;

import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

public interface QupaiService {

    void initRecord(VideoSessionCreateInfo info);

    void hasMroeMusic(Object moreMusic);

    void showRecordPage(Activity activity, int requestCode, boolean hasVideoList, FailureCallback callback);
}

// Stand-in for Umeng social's UMSocialService (share and sign-in): no platform app is installed
// here, so every sign-in attempt fails with "not installed" and every share ends with a failure code.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
    /** The share result code for a platform whose app is missing (200 would be success). */
    private static final int CODE_NOT_INSTALLED = 40000;

    private final SocializeConfig config = new SocializeConfig();

    public SocializeConfig getConfig() {
        return config;
    }

    /** The text of the next share; no share goes out here. */
    public void setShareContent(String shareContent) {
    }

    /** The image of the next share; no share goes out here. */
    public void setShareMedia(UMImage shareMedia) {
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, CODE_NOT_INSTALLED, new SocializeEntity());
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(new SocializeException("未安装" + platform.getClientName() + "客户端"), platform);
    }
}

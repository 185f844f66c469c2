// Stand-in for Umeng social's SHARE_MEDIA: the share and sign-in platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"), QQ("QQ"), SINA("新浪微博");

    private final String clientName;

    SHARE_MEDIA(String clientName) {
        this.clientName = clientName;
    }

    /** The platform's app as users call it. */
    public String getClientName() {
        return clientName;
    }
}

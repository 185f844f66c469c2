// Stand-in for Umeng social's UMSsoHandler: receives a sign-in app's result for a platform.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}

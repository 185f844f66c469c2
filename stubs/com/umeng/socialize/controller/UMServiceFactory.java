// Stand-in for Umeng social's UMServiceFactory (share and sign-in): hands out the share service.
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}

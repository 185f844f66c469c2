/*
 * Callback that receives whether a chat conversation was obtained, together with that
 * conversation.
 */
package com.milevan.tobestar.Interface;

import cn.jpush.im.android.api.model.Conversation;

public interface ChatCallback {

    public void gotResult(Boolean isHavegot, Conversation conversation);
}

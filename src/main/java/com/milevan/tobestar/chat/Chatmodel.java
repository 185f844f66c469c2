/*
 * Wraps the JMessage IM client in static helpers that log a user in, register accounts on demand,
 * update the current user's profile and open one-to-one conversations. login and
 * createConversation apply the same zero padding, so a short ID maps to the same account name in
 * both. Every account is registered and logged in with the one shared password field. When the
 * server answers a login or a user lookup with one of four codes, the helper registers the account
 * and then carries on. All work goes through asynchronous callbacks, and only createConversation
 * reports a result, through ChatCallback.
 */
package com.milevan.tobestar.chat;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.milevan.tobestar.Interface.ChatCallback;

import java.io.File;

public class Chatmodel {

    /**
     * Shared by every account this class registers, including the other users that
     * createConversation registers.
     */
    private static String password = "<CHAT_PASSWORD>";

    //登陆
    public static void login(String name){
        // Left-pads with '0' to four characters: "7" gains three zeros and becomes "0007", an
        // empty name becomes "0000", and "12345" is left unchanged; a null name throws
        // NullPointerException here.
        if (name.length() < 4) {
            for (int i = name.length(); i < 4; i++) {
                name = "0" + name;
            }
        }

        // Copied into a final local so the anonymous callback can pass the padded ID to register.
        final String userId = name;
        JMessageClient.login(name, password, new BasicCallback(false) {
            @Override
            public void gotResult(int responseCode, String loginDesc) {

                // Only these four codes lead to registration; success and every other code end
                // here, and nothing is reported to the caller.
                switch (responseCode) {
                    case 802002:
                    case 898002:
                    case 801003:
                    case 899002:
                        //这些返回码时先注册再登录
                        register(userId, password);
                        break;
                }
            }
        });
    }

    //注册
    private static void register(final String userName, final String password) {
        // The password parameter hides the static field, though the only caller passes that field.
        JMessageClient.register(userName, password, new BasicCallback(false) {
            @Override
            public void gotResult(int responseCode, String registerDesc) {

                // Success and the two codes grouped with it lead to a second login with the same
                // credentials, whose result is ignored; any other code ends the chain silently.
                switch (responseCode) {
                    case 0:
                    case 898001:
                    case 899001:
                        //注册成功或用户已存在之后登录
                        JMessageClient.login(userName, password, new BasicCallback(false) {
                            @Override
                            public void gotResult(int responseCode, String loginDesc) {
                            }
                        });
                        break;
                }
            }
        });
    }


    //更新修改个人信息
    public static void updateMyLogo(String signature,File file){
        // When getMyInfo returns null, nothing is sent, neither the region nor the avatar.
        UserInfo myInfo = JMessageClient.getMyInfo();
        if (myInfo != null) {
            // The signature text is stored in the profile's region field, and only that field is
            // pushed; the result is not checked.
            myInfo.setRegion(signature);
            JMessageClient.updateMyInfo(UserInfo.Field.region, myInfo, new BasicCallback(false) {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                }
            });
            // The avatar upload runs only for a non-null file and starts without waiting for the
            // region update to finish.
            if(file!=null){
                JMessageClient.updateUserAvatar(file, new BasicCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage) {
                    }
                });

            }
        }
    }

    //更新nickName
    public static void updateMyNickName(String nickName){
        UserInfo myInfo = JMessageClient.getMyInfo();
        if (myInfo != null) {
            myInfo.setNickname(nickName);
            JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback(false) {
                @Override
                public void gotResult(int responseCode, String responseMessage) {
                }
            });
        }
    }


    //创建对话
    public static void createConversation(String targetId , final ChatCallback callback) {
        // Same zero padding as login, so the target ID matches the account name login would use.
        if (targetId.length() < 4) {
            for (int i = targetId.length(); i < 4; i++) {
                targetId = "0" + targetId;
            }
        }

        // A conversation already stored locally is handed back at once, on the calling thread,
        // before this method returns and with no server call.
        if (isExistConv(targetId)) {

        callback.gotResult(true, JMessageClient.getSingleConversation(targetId));

        }else {
            final String userId = targetId;
            // Each branch of this lookup ends in one call to callback.
            JMessageClient.getUserInfo(targetId, new GetUserInfoCallback() {
                @Override
                public void gotResult(int responseCode, String responseMessage, UserInfo info) {

                    switch (responseCode){
                        case 0: //该用户存在
                            Conversation conv = Conversation.createSingleConversation(userId);
                            callback.gotResult(true,conv);

                            break;
                        case 802002:
                        case 898002:
                        case 801003:
                        case 899002:
                            //这些返回码时先注册再创建对话
                            JMessageClient.register(userId, password, new BasicCallback(false) {
                                @Override
                                public void gotResult(int responseCode, String registerDesc) {
                                    Conversation conv = null;
                                    switch (responseCode) {
                                        case 0: //注册成功

                                            conv = Conversation.createSingleConversation(userId);
                                            callback.gotResult(true,conv);

                                            break;
                                        case 898001:
                                        case 899001:

                                            conv = Conversation.createSingleConversation(userId);
                                            callback.gotResult(true,conv);

                                            break;
                                        default:
                                            callback.gotResult(false,null);
                                            break;
                                    }
                                }
                            });

                            break;
                        // Any other lookup code reports failure with a null conversation.
                        default:
                            callback.gotResult(false,null);
                            break;
                    }
                }
            });
        }
    }

    //是否在本地已经存在这个conversation
    private static boolean isExistConv(String targetId) {
        // True exactly when the SDK has a stored single conversation for the ID; the ID is used as
        // given, so callers pass it already padded.
        boolean isExist = false;
        Conversation conv = JMessageClient.getSingleConversation(targetId);
        if (conv != null) {
            isExist = true;
        }
        return isExist;
    }

}

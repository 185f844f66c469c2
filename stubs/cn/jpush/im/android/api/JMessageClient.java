// Stand-in for JMessage IM's JMessageClient: a small IM kept on this device (no server). Users,
// passwords, profiles and text messages live in the on-device database; the logged-in user is remembered.
// Callbacks get 0 on success, otherwise an error code and message.
package cn.jpush.im.android.api;

import android.content.ContentValues;
import android.database.Cursor;

import cn.jpush.im.android.ImContext;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.helpers.DatabaseHelperProvider;
import cn.jpush.im.android.model.MessageStore;
import cn.jpush.im.android.storage.ConversationManager;
import cn.jpush.im.api.BasicCallback;

import java.io.File;

public class JMessageClient {
    private static final int USER_EXIST = 898001;
    private static final int USER_NOT_EXIST = 898002;
    private static final int LOGIN_USER_NOT_EXIST = 801003;
    private static final int WRONG_PASSWORD = 801004;
    private static final int NOT_LOGGED_IN = 871300;
    private static final int FILE_NOT_FOUND = 871309;

    public static void register(String userName, String password, BasicCallback callback) {
        if (userRow(userName) != null) {
            callback.deliver(USER_EXIST, "user exist");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("username", userName);
        values.put("password", password);
        DatabaseHelperProvider helper = DatabaseHelperProvider.getHelper(ImContext.context);
        long row = helper.openDatabase().insert("jmessage_user", null, values);
        helper.closeDatabase();
        callback.deliver(row == -1 ? USER_EXIST : 0, row == -1 ? "user exist" : "Success");
    }

    public static void login(String userName, String password, BasicCallback callback) {
        String[] row = userRow(userName);
        if (row == null) {
            callback.deliver(LOGIN_USER_NOT_EXIST, "user not exist");
        } else if (!row[0].equals(password)) {
            callback.deliver(WRONG_PASSWORD, "invalid password");
        } else {
            ImContext.setMyName(userName);
            callback.deliver(0, "Success");
        }
    }

    public static void logout() {
        ImContext.setMyName(null);
    }

    /** The logged-in user, or null. */
    public static UserInfo getMyInfo() {
        String me = ImContext.myName();
        return me == null ? null : user(me);
    }

    public static void getUserInfo(String userName, GetUserInfoCallback callback) {
        UserInfo info = user(userName);
        callback.deliver(info == null ? USER_NOT_EXIST : 0, info == null ? "user not exist" : "Success", info);
    }

    /** Saves the given field of info as the logged-in user's. */
    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        String value = field == UserInfo.Field.nickname ? info.getNickname() : info.getRegion();
        update(field.name(), value, callback);
    }

    /** Keeps the path of avatar as the logged-in user's avatar file. */
    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        if (avatar == null || !avatar.exists()) {
            callback.deliver(FILE_NOT_FOUND, "avatar file not found");
            return;
        }
        update("avatar", avatar.getAbsolutePath(), callback);
    }

    public static Conversation getSingleConversation(String userName) {
        return ConversationManager.getInstance().getSingleConversation(userName);
    }

    /**
     * Stores a text message as sent by the logged-in user. There is no server: the message stays in the
     * conversation, where the target sees it too when logged in on this device.
     */
    public static void sendMessage(Message message) {
        MessageStore store = ConversationManager.getInstance()
                .getStore("single", message.getTargetID(), message.getTargetAppKey());
        if (store != null && message.getContent() instanceof TextContent) {
            store.addText(message.getCreateTime(), ((TextContent) message.getContent()).getText());
        }
    }

    /** No event is ever sent here: with no server, nothing ends a login but the app itself. */
    public static void registerEventReceiver(Object receiver) {
    }

    public static void unRegisterEventReceiver(Object receiver) {
    }

    private static void update(String column, String value, BasicCallback callback) {
        String me = ImContext.myName();
        if (me == null) {
            callback.deliver(NOT_LOGGED_IN, "user not logged in");
            return;
        }
        ContentValues values = new ContentValues();
        values.put(column, value);
        DatabaseHelperProvider helper = DatabaseHelperProvider.getHelper(ImContext.context);
        int n = helper.openDatabase().update("jmessage_user", values, "username = ?", new String[]{me});
        helper.closeDatabase();
        callback.deliver(n == 0 ? USER_NOT_EXIST : 0, n == 0 ? "user not exist" : "Success");
    }

    private static UserInfo user(String userName) {
        String[] row = userRow(userName);
        return row == null ? null : new UserInfo(userName, row[1], row[2], row[3]);
    }

    /** {password, nickname, region, avatar} of the user, or null when there is no such user. */
    private static String[] userRow(String userName) {
        DatabaseHelperProvider helper = DatabaseHelperProvider.getHelper(ImContext.context);
        Cursor c = helper.openDatabase().query("jmessage_user", new String[]{"password", "nickname", "region", "avatar"},
                "username = ?", new String[]{userName}, null, null, null);
        try {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)} : null;
        } finally {
            c.close();
            helper.closeDatabase();
        }
    }
}

// Stand-in for JMessage's ConversationManager: the logged-in user's conversations, kept in the
// on-device database. The app key of every conversation is this app's package name.
package cn.jpush.im.android.storage;

import android.content.ContentValues;
import android.database.Cursor;

import cn.jpush.im.android.ImContext;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.helpers.DatabaseHelperProvider;
import cn.jpush.im.android.model.MessageStore;

public class ConversationManager {
    private static final ConversationManager INSTANCE = new ConversationManager();

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    /** The message store of a conversation, or null when nobody is logged in. */
    public MessageStore getStore(String targetType, String targetId, String appKey) {
        String me = ImContext.myName();
        return me == null ? null : new MessageStore(me, targetId, appKey);
    }

    public Conversation getSingleConversation(String targetId) {
        String me = ImContext.myName();
        if (me == null) {
            return null;
        }
        DatabaseHelperProvider helper = DatabaseHelperProvider.getHelper(ImContext.context);
        Cursor c = helper.openDatabase().query("jmessage_conversation", new String[]{"last_msg_date"},
                "owner = ? and target_id = ? and app_key = ?", new String[]{me, targetId, appKey()},
                null, null, null);
        try {
            return c.moveToFirst() ? new Conversation(targetId, appKey(), c.getLong(0)) : null;
        } finally {
            c.close();
            helper.closeDatabase();
        }
    }

    public Conversation createSingleConversation(String targetId) {
        Conversation conv = getSingleConversation(targetId);
        String me = ImContext.myName();
        if (conv != null || me == null) {
            return conv;
        }
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("owner", me);
        values.put("target_id", targetId);
        values.put("app_key", appKey());
        values.put("last_msg_date", now);
        DatabaseHelperProvider helper = DatabaseHelperProvider.getHelper(ImContext.context);
        long row = helper.openDatabase().insert("jmessage_conversation", null, values);
        helper.closeDatabase();
        return row == -1 ? null : new Conversation(targetId, appKey(), now);
    }

    private static String appKey() {
        return ImContext.get().getPackageName();
    }
}

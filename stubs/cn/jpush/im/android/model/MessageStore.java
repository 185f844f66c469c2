// Stand-in for JMessage's MessageStore: the messages of one conversation of the logged-in user,
// kept in the on-device database. The row's owner is the sender, so the conversation holds the
// messages of both users. An update saves the message if it is not stored yet.
package cn.jpush.im.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.im.android.ImContext;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.helpers.DatabaseHelperProvider;

import java.util.ArrayList;
import java.util.List;

public class MessageStore {
    private final String owner;
    private final String targetId;
    private final String appKey;

    public MessageStore(String owner, String targetId, String appKey) {
        this.owner = owner;
        this.targetId = targetId;
        this.appKey = appKey;
    }

    public boolean updateStatus(Message2 message, MessageStatus status) {
        ContentValues values = new ContentValues();
        values.put("status", status.name());
        return save(message, values);
    }

    public boolean updateContent(Message2 message, MediaContent content) {
        ContentValues values = new ContentValues();
        values.put("local_path", content.getLocalPath());
        values.put("media_id", content.getMediaID());
        values.put("uploaded", content.isFileUploaded() ? 1 : 0);
        return save(message, values);
    }

    /** Stores a new text message sent by the owner. */
    public boolean addText(long createTime, String text) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        DatabaseHelperProvider helper = DatabaseHelperProvider.getHelper(ImContext.context);
        try {
            return insert(helper.openDatabase(), values, ContentType.text, createTime);
        } finally {
            helper.closeDatabase();
        }
    }

    /** The messages of both users, oldest first. */
    public List<Message> getAllMessages() {
        return query("create_time, _id", null);
    }

    public Message getLatestMessage() {
        List<Message> latest = query("create_time desc, _id desc", "1");
        return latest.isEmpty() ? null : latest.get(0);
    }

    private List<Message> query(String orderBy, String limit) {
        DatabaseHelperProvider helper = DatabaseHelperProvider.getHelper(ImContext.context);
        Cursor c = helper.openDatabase().query("jmessage_message",
                new String[]{"_id", "create_time", "owner", "content_type", "text", "local_path", "media_id", "uploaded"},
                "app_key = ? and ((owner = ? and target_id = ?) or (owner = ? and target_id = ?))",
                new String[]{appKey, owner, targetId, targetId, owner}, null, null, orderBy, limit);
        List<Message> messages = new ArrayList<Message>();
        try {
            while (c.moveToNext()) {
                MessageContent content;
                if (ContentType.text.name().equals(c.getString(3))) {
                    content = new TextContent(c.getString(4));
                } else {
                    MediaContent media = new MediaContent(c.getString(5));
                    media.setMediaID(c.getString(6));
                    media.setFileUploaded(c.getInt(7) == 1);
                    content = media;
                }
                MessageDirect direct = owner.equals(c.getString(2)) ? MessageDirect.send : MessageDirect.receive;
                messages.add(new Message(c.getInt(0), c.getLong(1), targetId, appKey, content, direct));
            }
            return messages;
        } finally {
            c.close();
            helper.closeDatabase();
        }
    }

    private boolean save(Message2 message, ContentValues values) {
        DatabaseHelperProvider helper = DatabaseHelperProvider.getHelper(ImContext.context);
        SQLiteDatabase db = helper.openDatabase();
        try {
            String[] id = {String.valueOf(message.getId())};
            if (db.update("jmessage_message", values, "_id = ?", id) == 0) {
                values.put("_id", message.getId());
                return insert(db, values, message.getContentType(), message.getCreateTime());
            }
            touchConversation(db, message.getCreateTime());
            return true;
        } finally {
            helper.closeDatabase();
        }
    }

    private boolean insert(SQLiteDatabase db, ContentValues values, ContentType type, long createTime) {
        values.put("owner", owner);
        values.put("target_id", targetId);
        values.put("app_key", appKey);
        values.put("content_type", type.name());
        values.put("create_time", createTime);
        if (db.insert("jmessage_message", null, values) == -1) {
            return false;
        }
        touchConversation(db, createTime);
        return true;
    }

    private void touchConversation(SQLiteDatabase db, long createTime) {
        ContentValues conv = new ContentValues();
        conv.put("last_msg_date", createTime);
        db.update("jmessage_conversation", conv, "owner = ? and target_id = ? and app_key = ? and last_msg_date < ?",
                new String[]{owner, targetId, appKey, String.valueOf(createTime)});
    }
}

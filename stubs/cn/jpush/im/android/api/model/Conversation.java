// Stand-in for JMessage's Conversation: a single (one-to-one) conversation of the logged-in user.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.model.MessageStore;
import cn.jpush.im.android.storage.ConversationManager;

import java.util.List;

public class Conversation {
    private final String targetId;
    private final String targetAppKey;
    private final long lastMsgDate;

    public Conversation(String targetId, String targetAppKey, long lastMsgDate) {
        this.targetId = targetId;
        this.targetAppKey = targetAppKey;
        this.lastMsgDate = lastMsgDate;
    }

    /** Returns the logged-in user's conversation with targetId, creating it if needed; null if nobody is logged in. */
    public static Conversation createSingleConversation(String targetId) {
        return ConversationManager.getInstance().createSingleConversation(targetId);
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    public long getLastMsgDate() {
        return lastMsgDate;
    }

    public Message getLatestMessage() {
        MessageStore store = ConversationManager.getInstance().getStore("single", targetId, targetAppKey);
        return store == null ? null : store.getLatestMessage();
    }

    /** The messages of this conversation, oldest first; null when nobody is logged in. */
    public List<Message> getAllMessage() {
        MessageStore store = ConversationManager.getInstance().getStore("single", targetId, targetAppKey);
        return store == null ? null : store.getAllMessages();
    }

    /** A new text message to the target, not stored until JMessageClient.sendMessage. */
    public Message createSendTextMessage(String text) {
        return new Message(0, System.currentTimeMillis(), targetId, targetAppKey, new TextContent(text),
                MessageDirect.send);
    }
}

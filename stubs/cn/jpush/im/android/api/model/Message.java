// Stand-in for JMessage's Message: a message of a single conversation, seen by the logged-in user.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageDirect;

public class Message {
    private final int id;
    private final long createTime;
    private final String targetID;
    private final String targetAppKey;
    private final MessageContent content;
    private final MessageDirect direct;

    /** id is 0 for a message that is not stored yet. */
    public Message(int id, long createTime, String targetID, String targetAppKey, MessageContent content,
                   MessageDirect direct) {
        this.id = id;
        this.createTime = createTime;
        this.targetID = targetID;
        this.targetAppKey = targetAppKey;
        this.content = content;
        this.direct = direct;
    }

    public int getId() {
        return id;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** The other user of the conversation. */
    public String getTargetID() {
        return targetID;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    public MessageContent getContent() {
        return content;
    }

    public MessageDirect getDirect() {
        return direct;
    }
}

// Stand-in for JMessage's internal message model: a message with a media attachment, sent by the
// logged-in user.
package cn.jpush.im.android.model;

import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;

public class Message2 extends Message {
    private final ContentType contentType;

    public Message2(int id, long createTime, String targetID, String targetAppKey, ContentType contentType,
                    MediaContent content) {
        super(id, createTime, targetID, targetAppKey, content, MessageDirect.send);
        this.contentType = contentType;
    }

    /** Only single (one-to-one) conversations exist here. */
    public String getTargetType() {
        return "single";
    }

    public ContentType getContentType() {
        return contentType;
    }
}

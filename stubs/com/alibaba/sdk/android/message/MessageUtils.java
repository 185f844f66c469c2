// Stand-in for the Alibaba SDK core's MessageUtils: builds coded messages.
package com.alibaba.sdk.android.message;

public class MessageUtils {
    public static Message createMessage(int code, String text) {
        Message message = new Message();
        message.code = code;
        message.message = text;
        return message;
    }
}

// Stand-in for JMessage's ContentType: kinds of message content (text or media attachment).
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice
}

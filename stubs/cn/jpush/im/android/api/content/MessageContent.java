// Stand-in for JMessage's MessageContent: the base of every message content (text or media).
package cn.jpush.im.android.api.content;

public abstract class MessageContent {
}

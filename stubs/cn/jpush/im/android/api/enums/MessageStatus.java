// Stand-in for JMessage's MessageStatus.
package cn.jpush.im.android.api.enums;

public enum MessageStatus {
    send_fail
}

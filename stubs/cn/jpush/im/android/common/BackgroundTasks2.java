// Stand-in for JMessage's BackgroundTasks2: kinds of queued local task (LocalTask stores the name).
package cn.jpush.im.android.common;

public enum BackgroundTasks2 {
    update_my_info, update_user_avatar
}

// Stand-in for JMessage's TaskItem: a queued task handed to the task runner.
package cn.jpush.im.android.common;

public class TaskItem {
}

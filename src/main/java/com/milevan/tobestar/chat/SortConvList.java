/*
 * Orders conversations newest first by the time of their latest message. A conversation with no
 * latest message falls back to its last message date, so any mix of the two can still be compared.
 * The comparator is raw and casts both arguments to Conversation, so any other element type throws
 * ClassCastException.
 */
package com.milevan.tobestar.chat;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.util.Comparator;

public class SortConvList implements Comparator{

    @Override
    public int compare(Object lhs, Object rhs) {
        Conversation conversation1 = (Conversation) lhs;
        Conversation conversation2 = (Conversation) rhs;

        Message msg1 = conversation1.getLatestMessage();
        Message msg2 = conversation2.getLatestMessage();

        long time1;
        long time2;

        if (msg1 != null && msg2 != null) {
            time1 = msg1.getCreateTime();
            time2 = msg2.getCreateTime();
        } else if (msg1 == null && msg2 != null) {
            time1 = conversation1.getLastMsgDate();
            time2 = msg2.getCreateTime();
        } else if (msg1 != null && msg2 == null) {
            time1 = msg1.getCreateTime();
            time2 = conversation2.getLastMsgDate();
        } else {
            time1 = conversation1.getLastMsgDate();
            time2 = conversation2.getLastMsgDate();
        }

        // Larger times sort first: 2000 against 1000 gives -1, placing the first conversation
        // ahead, and equal times give 0.
        return time1 > time2 ? -1 : (time1 < time2) ? 1 : 0;
    }

}

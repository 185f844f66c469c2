// Stand-in for the Alibaba SDK core's Message: a coded SDK message.
package com.alibaba.sdk.android.message;

public class Message {
    public int code;
    public String message;
}

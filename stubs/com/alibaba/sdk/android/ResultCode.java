// Stand-in for the Alibaba SDK core's ResultCode: the outcome of an SDK step (its message is not
// read here).
package com.alibaba.sdk.android;

public class ResultCode {
    public static final ResultCode SUCCESS = new ResultCode(100);

    private final int code;

    private ResultCode(int code) {
        this.code = code;
    }

    public static ResultCode create(int code, String message) {
        return new ResultCode(code);
    }

    public boolean isSuccess() {
        return code == SUCCESS.code;
    }
}

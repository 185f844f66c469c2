// Stand-in for the Alibaba SDK core's FailureCallback: told why an SDK call failed.
package com.alibaba.sdk.android.callback;

public interface FailureCallback {
    void onFailure(int code, String message);
}

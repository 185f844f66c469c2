/*
 * Callback contract for an upload: its progress, completion, failure, and success with the URL,
 * type and name.
 */
package com.milevan.tobestar.Interface;

public interface UploadCallback {

    public void onSuccess(String url, int type,String name);

    public void onFailure();

    public void onComplete();

    public void onProgress(int pro, long currentSize, long totalSize);
}

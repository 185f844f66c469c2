/*
 * Callback contract for a download: its start, byte progress, success, failure, or a file that
 * already exists.
 */
package com.milevan.tobestar.Interface;

public interface DownloadCallback {
    public void onSuccess(String filePath);

    public void onFailure();

    public void onExists(String filePath);

    public void onStart();

    public void onLoading(long count, long current);
}

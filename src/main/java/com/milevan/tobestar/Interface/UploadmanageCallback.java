/*
 * Callback contract reporting the progress, completion or failure of an upload identified by its
 * id.
 */
package com.milevan.tobestar.Interface;

public interface UploadmanageCallback {

    public void onComplete(long id);

    public void onFailure(long id);

    public void onProgress(long id,int progress);
}

/*
 * Runs cached video downloads for remote URLs, keeping a shared table of pending tasks keyed by
 * URL, each holding the caller's callback, its HTTP handler and a creation time. DownloadVideo
 * replaces the callback of a URL already in the table, answers at once from the local cache when a
 * file for the URL exists, and otherwise downloads to a temp path and renames the result into the
 * cache folder. Every network callback looks up the URL's entry when it fires, so only the entry's
 * current callback is told, and nobody once the entry is removed. When the table grows past the
 * limit, clear cancels and drops the oldest tasks.
 */
package com.milevan.tobestar.model;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.milevan.tobestar.Interface.DownloadCallback;
import com.milevan.tobestar.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class OssFileDownload {
    private Context mcontext;
    private String TAG="OssFileDownload";
    private HttpUtils http;
    private static  Hashtable<String, myDownloadCallback> mydownload;

    private File tempFolder,localFolder;
    private String tempfileurl,localfiletype;
    private final int downloadcount=5;
    private static OssFileDownload instance;
    /**
     * The first Context passed is kept; later calls return the same instance whatever Context they
     * pass.
     */
    public static OssFileDownload getInstance(Context mcontext) {
        if (instance == null) {
            synchronized (OssFileUpload.class) {
                // The task table is created only here, so DownloadVideo needs an instance obtained
                // through getInstance.
                mydownload = new Hashtable<>();
                instance = new OssFileDownload(mcontext);
            }
        }
        return instance;
    }
    public OssFileDownload(Context mcontext) {
        this.mcontext = mcontext;
    }
    /**
     * Sorts entries oldest first and drops from the front. The bound reads the shrinking table
     * size: with six entries it removes the oldest, then 1 < 0 ends the loop, leaving five.
     */
    private synchronized void clear(){
        List<myDownloadCallback> myList = new ArrayList<myDownloadCallback>(mydownload.values());//将要排序的数据丢入list中
        Collections.sort(myList);//sort方法直接对list进行排序
        System.out.print(myList.size());
        for(int i=0;i<mydownload.size()-downloadcount;i++){
            if(mydownload.containsKey(myList.get(i).getUrl())){
                // Cancelling stops the transfer; its later events find no entry and reach no
                // caller.
                if(myList.get(i).getHttpHandler()!=null){
                    myList.get(i).getHttpHandler().cancel();
                    Log.i(TAG,myList.get(i).getUrl()+"该下载任务被取消下载任务");
                }

                mydownload.remove(myList.get(i).getUrl());
                Log.i(TAG,myList.get(i).getUrl()+"该下载任务被退出任务");
            }
        }
   }
    public void DownloadVideo(final String fileurl, final DownloadCallback downloadCallback) {
        // A repeat request swaps in the new caller's callback with a fresh time, so it counts as
        // newest for eviction. The old handler is carried over so clear can still cancel the
        // running transfer, and no second download starts.
        if(mydownload.containsKey(fileurl)){
            myDownloadCallback previous = mydownload.get(fileurl);
            mydownload.put(fileurl,new myDownloadCallback(fileurl,downloadCallback));
            if(previous!=null) mydownload.get(fileurl).setHttpHandler(previous.getHttpHandler());
            Log.i(TAG,fileurl+"该下载任务已存在");
            return;
        }else{
            Log.i(TAG,fileurl+"该下载任务未存在");
            // Eviction runs before the new entry is added, so the table holds at most six entries
            // after the put.
            if(mydownload.size()>downloadcount){
                clear();
            }
            mydownload.put(fileurl,new myDownloadCallback(fileurl,downloadCallback));
        }
        // With an empty type, the cached file name is just the value of Utils.getMd5(fileurl), the
        // same name used for the temp file.
        localfiletype="";
        final String localfileurl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ToBeStar/Cache/Video/" + Utils.getMd5(fileurl) + localfiletype;
        File localfile = new File(localfileurl);
        // A cache hit is reported through onExists and the entry is removed without any network
        // access.
        if (localfile.exists()) {

            if(mydownload.get(fileurl)!=null){
                mydownload.get(fileurl).getDownloadCallback().onExists(localfileurl);
                mydownload.remove(fileurl);
                Log.i(TAG,fileurl+"该文件已存在,删除任务");
            }

            return;
        }
        tempFolder = new File(Environment.getExternalStorageDirectory() + "/ToBeStar/Cache/Video/Temp/");
        localFolder = new File(Environment.getExternalStorageDirectory() + "/ToBeStar/Cache/Video/");
        if (!tempFolder.exists()) {
            // mkdir creates one directory level only and returns false if its parent is missing.
            tempFolder.mkdir();
        }
        if (!localFolder.exists()) {
            localFolder.mkdir();
        }
        tempfileurl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ToBeStar/Cache/Video/Temp/" + Utils.getMd5(fileurl) + localfiletype;

        // One HttpUtils is created lazily and shared by all downloads.
        if(http==null){
            http = new HttpUtils();
        }
        // The two false flags are xUtils' autoResume and autoRename, so each download writes the
        // temp path fresh under its exact name.
        if (mydownload.get(fileurl)!=null)
        mydownload.get(fileurl).setHttpHandler(http.download(
                fileurl, tempfileurl, false, false, new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        Log.i(TAG,"onStart");
                        if(mydownload.get(fileurl)!=null){
                            mydownload.get(fileurl).getDownloadCallback().onStart();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        Log.i(TAG,"onLoading total "+total+" current "+current);
                        if(mydownload.get(fileurl)!=null){
                            mydownload.get(fileurl).getDownloadCallback().onLoading(total, current);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        Log.i(TAG,"onSuccess");

                        // The rename into the cache runs only when no cached file exists yet, so a
                        // finished earlier download is never overwritten.
                        if (!new File(localfileurl).exists()&&new File(responseInfo.result.toString()).renameTo(new File(localfileurl))) {
                            if(mydownload.get(fileurl)!=null){
                                mydownload.get(fileurl).getDownloadCallback().onSuccess(localfileurl);
                                mydownload.remove(fileurl);
                                Log.i(TAG,fileurl+"该文件下载完成,删除任务");
                            }
                        } else {
                            // Reached when a cached file already existed or the rename failed; the
                            // temp copy is deleted only if a cached file exists, and success is
                            // reported whenever that file is present.
                            if(new File(localfileurl).exists()&&new File(responseInfo.result.toString()).exists()){
                                try {
                                    new File(responseInfo.result.toString()).delete();
                                }catch (Exception e){

                                }
                            }
                            if(mydownload.get(fileurl)!=null){
                                if(new File(localfileurl).exists()){
                                    mydownload.get(fileurl).getDownloadCallback().onSuccess(localfileurl);
                                }else{
                                    mydownload.get(fileurl).getDownloadCallback().onFailure();
                                }
                                mydownload.remove(fileurl);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.i(TAG,"onFailure");
                        if(mydownload.get(fileurl)!=null){
                            mydownload.get(fileurl).getDownloadCallback().onFailure();
                            mydownload.remove(fileurl);
                            Log.i(TAG,fileurl+"该文件下载失败,删除任务");
                        }
                    }
                }));
    }
    /**
     * Pairs a caller's callback with the handler of its transfer; the creation time orders entries
     * for eviction.
     */
    class myDownloadCallback implements Comparable<myDownloadCallback> {
        DownloadCallback downloadCallback;
        HttpHandler httpHandler;
        String url;
        long time;
        myDownloadCallback(String url,DownloadCallback downloadCallback){
            this.url=url;
            this.downloadCallback=downloadCallback;
            time=System.currentTimeMillis();
        }
        public DownloadCallback getDownloadCallback(){
            return downloadCallback;
        }
        public String getUrl(){
            return url;
        }
        public HttpHandler getHttpHandler() {
            return httpHandler;
        }
        public void setHttpHandler(HttpHandler httpHandler) {
            this.httpHandler = httpHandler;
        }
        @Override
        public int compareTo(myDownloadCallback o) {
            // Ascending by creation time, so sorting puts the oldest entry first.
            return (time > o.time)?1:((time == o.time)? 0:-1);
        }

    }
}

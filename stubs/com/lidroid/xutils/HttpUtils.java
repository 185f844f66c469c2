// Stand-in for xUtils 2's HttpUtils: downloads a URL into a file on a
// background thread. The app passes autoResume and autoRename as false; this stand-in always
// fetches the whole file into the given path.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {
    public HttpHandler download(String url, String target, boolean autoResume, boolean autoRename,
                                RequestCallBack<File> callBack) {
        HttpHandler handler = new HttpHandler(url, target, callBack);
        new Thread(handler, "HttpUtils-download").start();
        return handler;
    }
}

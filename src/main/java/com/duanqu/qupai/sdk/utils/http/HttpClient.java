/*
 * Runs blocking HTTP GET requests with the Apache client, putting a fixed base URL in front of
 * relative paths. It reports each handled outcome to a LoadListenner and also returns the body. A
 * listener must be set before get is called, since the success, non-200 and IOException paths all
 * call it.
 */
package com.duanqu.qupai.sdk.utils.http;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpClient {
    /**
     * The same code is reported for non-200 statuses and for IOExceptions, so the listener cannot
     * tell them apart.
     */
    public static final int Error_HTTP = 10065; //网络错误
    private static String BASE_URL = "http://cms.sdkvendor.example/manager/sdk.do?";
    public LoadListenner loadListenner;

    public void setLoadListenner(LoadListenner loadListenner) {
        this.loadListenner = loadListenner;
    }

    /**
     * Returns the body only on status 200 and an empty string otherwise. A new client is created
     * for each call, and its connection manager is shut down in finally so connections are
     * released on every path.
     */
    public String get(String url) {
        String content = "";
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpGet request = new HttpGet(getAbsoluteUrl(url));
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                Log.d("appinfo", "url" + url);
                content = EntityUtils.toString(response.getEntity());
                loadListenner.onLoadEnd(content, response.getStatusLine().getStatusCode());
            } else {
                Log.d("appinfo", "url" + url);
                loadListenner.onLoadError(Error_HTTP, "");
            }
        } catch (IOException e) {
            // content is still empty here, because it is only assigned after the body has been
            // read successfully.
            loadListenner.onLoadError(Error_HTTP, content);
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return content;
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        // A URL whose trimmed form starts with "http" (https included) is returned as given,
        // untrimmed. Anything else is trimmed and appended to BASE_URL, so " a=1" becomes BASE_URL
        // followed by "a=1".
        if (!relativeUrl.trim().startsWith("http")) {
            return BASE_URL + relativeUrl.trim();
        }
        return relativeUrl;
    }

    public interface LoadListenner {
        /**
         * In this code statsCode is only ever the HTTP status 200.
         */
        void onLoadEnd(Object responseInfo, int statsCode);

        void onLoadError(int error, Object msg);
    }
}

// Stand-in for xUtils 2's HttpHandler: one download running on its own thread; its callbacks are
// posted to the main thread, and none arrive after cancel().
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Streams the response body into the target file, creating missing folders, and posts start,
 * throttled progress, then success or failure to the main thread; a status of 300 or more counts
 * as failure. The cancel flag stops the read loop and suppresses every callback not yet run.
 */
public class HttpHandler implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final File target;
    private final RequestCallBack<File> callBack;
    private volatile boolean cancelled;

    public HttpHandler(String url, String target, RequestCallBack<File> callBack) {
        this.url = url;
        this.target = new File(target);
        this.callBack = callBack;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code >= 300) throw new IOException("HTTP " + code);
            final long total = conn.getContentLength();
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                long current = 0;
                long lastPost = 0;
                int n;
                while (!cancelled && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastPost >= 300) {
                        lastPost = now;
                        postLoading(total, current);
                    }
                }
                postLoading(total, current);
            } finally {
                out.close();
                in.close();
            }
            post(new Runnable() {
                public void run() {
                    callBack.onSuccess(new ResponseInfo<File>(target));
                }
            });
        } catch (final Exception e) {
            final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            post(new Runnable() {
                public void run() {
                    callBack.onFailure(new HttpException(msg, e), msg);
                }
            });
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private void postLoading(final long total, final long current) {
        post(new Runnable() {
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    /** Runs r on the main thread unless the download has been cancelled by then. */
    private void post(final Runnable r) {
        MAIN.post(new Runnable() {
            public void run() {
                if (!cancelled) r.run();
            }
        });
    }
}

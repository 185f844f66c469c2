// Stand-in for Tencent UGCKit's DownloadUtil: downloads a URL on its own thread into
// <external files dir>/<saveDir>/<last URL segment>. The file gets its name only once complete,
// so an existing file is always a whole download. Callbacks come on the download thread.
package com.tencent.qcloud.ugckit.utils;

import android.content.Context;

import com.tencent.qcloud.ugckit.UGCKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {
    private static DownloadUtil instance;
    private final Context context;

    public interface DownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed();
    }

    private DownloadUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadUtil get(Context context) {
        UGCKit.init(context);
        if (instance == null) instance = new DownloadUtil(context);
        return instance;
    }

    public static String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public void download(final String url, final String saveDir, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File root = context.getExternalFilesDir(null);
                    if (root == null) throw new IOException("no external files dir");
                    File dir = new File(root, saveDir);
                    if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
                    File file = new File(dir, getNameFromUrl(url));
                    File part = new File(dir, file.getName() + ".part");
                    fetch(url, part, listener);
                    if (!part.renameTo(file)) throw new IOException("cannot rename " + part);
                    listener.onDownloadSuccess(file.getAbsolutePath());
                } catch (IOException e) {
                    listener.onDownloadFailed();
                }
            }
        }, "DownloadUtil").start();
    }

    private static void fetch(String url, File target, DownloadListener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() >= 300) throw new IOException("HTTP " + conn.getResponseCode());
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onDownloading(percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}

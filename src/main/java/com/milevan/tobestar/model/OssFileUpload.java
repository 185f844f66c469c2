/*
 * Uploads a list of local files to an OSS bucket one at a time, chaining each next upload from the
 * previous one's success callback. The client is built once in the constructor with timeouts,
 * concurrency and retry limits, and its endpoint can be overridden through a system property. Each
 * file's object key is the given parent name, a dash, its list index and its extension. A failure
 * reports onFailure and stops the chain, so later files are not uploaded.
 */
package com.milevan.tobestar.model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.milevan.tobestar.Interface.UploadCallback;
import com.milevan.tobestar.api.executor.AbstractHttpMethodExecutor;

import java.util.List;

public class OssFileUpload {
    private Context mcontext;
    private OSS oss;
    private String bucketName = "tobestar";
    private String objectKey = "";
    private String filePath;
    private String filetype;
    // 您从OSS获取的accessKeyId 和accessKeySecret
    private final static String accessKeyId = "YOUR_ACCESS_KEY_ID";
    private final static String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    private final static String endpoint = "http://oss-cn-shenzhen.aliyuncs.com";
    private static OssFileUpload instance;
    /**
     * The first Context passed is kept and used to build the single client.
     */
    public static OssFileUpload getInstance(Context mcontext) {
        if (instance == null) {
            synchronized (OssFileUpload.class) {
                instance = new OssFileUpload(mcontext);
            }
        }
        return instance;
    }
    public OssFileUpload(Context mcontext) {
        this.mcontext = mcontext;
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时时间
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();
        // An IP endpoint (the stand-in's) sends this as the Host header; the bucket's host, as OSS expects.
        conf.setIpWithHeader(bucketName + "." + Uri.parse(endpoint).getHost());
        // The endpoint comes from the system property named by ENDPOINT_SETTING when set, else the
        // constant.
        oss = new OSSClient(this.mcontext, System.getProperty(AbstractHttpMethodExecutor.ENDPOINT_SETTING, endpoint), credentialProvider, conf);
    }

    synchronized public void asyncPutObjectFromLocalFile(final String fileParentName, final List<String> filelist, int i, final UploadCallback callback) {
        // Uploads start at index i, so files before it are skipped; i must be a valid index into
        // filelist.
        final int uploadposition=i;
        filePath=filelist.get(i);
        // The extension keeps its dot: parent "abc", index 2 and "dir/a.jpg" give key "abc-2.jpg".
        // A path with no dot makes lastIndexOf return -1, and substring then throws.
        filetype=filePath.substring(filePath.lastIndexOf("."), filePath.length());
        objectKey=fileParentName+"-"+uploadposition+filetype;
        // The fields are overwritten by the next chained call, so the callbacks read these
        // per-call copies instead.
        final String putFilePath = filePath;
        final String putObject = objectKey;
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress is reported with the file's list index so the caller can tell files
                // apart.
                callback.onProgress(uploadposition, currentSize, totalSize);
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                oss.presignPublicObjectURL(bucketName, putObject);

                // Only the last index also fires onComplete; any other index reports its own
                // success and then starts the next file.
                if (uploadposition== filelist.size() - 1) {
                    callback.onSuccess(putFilePath,uploadposition, putObject);
                    callback.onComplete();
                } else {
                    callback.onSuccess(putFilePath,uploadposition, putObject);
                    asyncPutObjectFromLocalFile(fileParentName, filelist,uploadposition + 1, callback);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                callback.onFailure();
                // onFailure has already been called once; what follows only logs whichever of the
                // local or service exceptions is present.
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }
}

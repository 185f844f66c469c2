/*
 * Uploads a local file to a storage provider that the server names, either as a message's media
 * attachment or as a standalone file. The public upload methods fill instance fields, and
 * startUpload checks the file, picks a key and asks GetUploadTokenTask for a token, sending the
 * file's size, CRC32 and MD5. tokenCallback then hands the file to the Qiniu or Upyun uploader,
 * whose listeners report progress and completion. A rejected token loops back to
 * requestUploadToken. Every outcome ends in finish, which updates the message store, calls the
 * caller's callback and clears the message's entry in the static progress map.
 */
package cn.jpush.im.android.upload;

import thirdparty.qiniu.android.core.http.ResponseInfo;
import thirdparty.qiniu.android.core.storage.ProgressAdapter;
import thirdparty.qiniu.android.core.storage.QiniuUploader;
import thirdparty.qiniu.android.core.storage.UploadResponseListener;
import thirdparty.upyun.android.core.UpyunUploader;
import thirdparty.upyun.android.core.listener.ProgressListener;
import thirdparty.upyun.android.core.listener.ResultListener;
import thirdparty.upyun.android.core.utils.ChecksumCalculator;

import cn.jpush.android.util.LogUtil;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.model.Message2;
import cn.jpush.im.android.model.MessageStore;
import cn.jpush.im.android.storage.ConversationManager;
import cn.jpush.im.android.tasks.GetUploadTokenTask;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class FileUploader {

    private ContentType contentType;
    private String uploadKey;  //上传文件的文件名或key
    private String localPath;  //上传的本地路径
    private String resultKey;  //保存到服务器上的路径

    private BasicCallback callback;
    private Message2 message;
    private MediaContent mediaContent;
    /**
     * When true, message and mediaContent must be set, because the progress listeners, the upload
     * listeners and finish all read them.
     */
    private boolean isMessage = false;  //区分是单纯文件上传还是消息的附件上传

    /**
     * Shared by all instances; the key is the plain concatenation username + appKey + msgId, so
     * "bob", "k1" and 7 give "bobk17".
     */
    private static Map<String, Double> progressMap = new HashMap<String, Double>();
    private ProgressAdapter progressAdapter;

    /**
     * The content must be a MediaContent or the cast throws; its media ID decides the upload key,
     * and the mediaID field is later overwritten with the remote path.
     */
    public final void uploadMessage(Message2 message, BasicCallback callback) {
        isMessage = true;

        this.message = message;
        this.mediaContent = (MediaContent) message.getContent();
        this.localPath = mediaContent.getLocalPath();
        this.contentType = message.getContentType();
        this.callback = callback;

        startUpload();
    }

    /**
     * The callback must be a FileUploadCallback because finish casts it to report resultKey.
     */
    public final void uploadFile(File file, FileUploadCallback callback) {
        isMessage = false;
        this.contentType = ContentType.image;   //目前只有头像用到，需要是图片
        this.localPath = file.getAbsolutePath();
        this.callback = callback;
        startUpload();
    }

    private void startUpload() {
        // A missing file fails at once with 871309 and no token request; for a message, finish
        // also marks it send_fail.
        if (localPath == null || !new File(localPath).exists()) {
            finish(false, 871309, "Attached file not found.");
            return;
        }
        if (isMessage) {
            // Messages reuse a key derived from the existing media ID, while plain files get a
            // freshly generated key.
            uploadKey = KeyGenerator.fromMediaId(mediaContent.getMediaID());
        } else {
            uploadKey = KeyGenerator.generate();
        }

        requestUploadToken(contentType, uploadKey, localPath, tokenCallback);
    }

    /**
     * The token server receives the length, CRC32 and lowercase MD5 hex of the file, and its reply
     * arrives in tokenCallback.
     */
    private static void requestUploadToken(ContentType contentType, String uploadKey, String localPath,
                                           GetUploadTokenTask.GetTokenCallback tokenCallback) {
        File file = new File(localPath);
        long fileLength = file.length();

        int crc32;
        try {
            crc32 = ChecksumCalculator.calculate(file);
        } catch (Exception e) {
            e.printStackTrace();
            // If the checksum computation throws, 1 is sent in place of the CRC.
            crc32 = 1;
        }
        String md5 = KeyGenerator.encode(HashUtil.digestFile(localPath)).toLowerCase();

        new GetUploadTokenTask(contentType, uploadKey, crc32, md5,
                fileLength, tokenCallback, false).execute();
    }

    /**
     * Qiniu progress. Only values that rise and are below 1 are stored and dispatched, and only
     * for messages; the responseListener sends the final 1. lastProgress lives as long as this
     * FileUploader instance.
     */
    private ProgressUpdateCallback progressCallback = new ProgressUpdateCallback(false) {

        double lastProgress;

        @Override
        public void onProgressUpdate(double progress) {
            // Example: reports 0.2, 0.2, 0.5, 1.0 dispatch only 0.2 and 0.5.
            if ((lastProgress < progress) && (progress != 1)) {
                lastProgress = progress;
                if (isMessage) {
                    String username = message.getTargetID();
                    int msgId = message.getId();
                    String appKey = message.getTargetAppKey();
                    putProgress(username, appKey, msgId, progress);
                    ProgressDispatcher.dispatchProgress(username, appKey, msgId, lastProgress);
                }
            }
        }
    };

    private UploadResponseListener responseListener = new UploadResponseListener() {
        @Override
        public void onComplete(ResponseInfo info, JSONObject response) {
            // A 401 counts only when info.error is non-null. A new token request goes back through
            // tokenCallback and uses up one of its three attempts.
            if (info != null
                    && (info.error != null && (info.error.equals("no token") || info.statusCode == 401))) {  //token失效
                LogUtil.debug();
                requestUploadToken(contentType, uploadKey, localPath, tokenCallback);
            } else if (info != null && info.statusCode >= 200 && info.statusCode < 300) {
                LogUtil.debug();
                new StringBuilder("qiniu info = ").append(info.detail).append(" response = ").append(response);
                LogUtil.debug();
                finish(true, 0, "Success");
                if (isMessage) {
                    String username = message.getTargetID();
                    int msgId = message.getId();
                    ProgressDispatcher.dispatchProgress(username, message.getTargetAppKey(), msgId, 1);
                }
            } else {
                finish(false, 871403, "Upload file failed.");
            }

        }
    };

    /**
     * Upyun completion; unlike the Qiniu path, progress 1 is dispatched before finish.
     */
    private ResultListener resultListener = new ResultListener() {
        @Override
        public void onResult(boolean success, int status) {
            if (success) {
                if (isMessage) {
                    String username = message.getTargetID();
                    int msgId = message.getId();
                    ProgressDispatcher.dispatchProgress(username, message.getTargetAppKey(), msgId, 1);
                }
                finish(true, 0, "Success");
                // token 过期或者无效时，重试
            } else if (status == 401 || status == 403) {
                LogUtil.debug();
                requestUploadToken(contentType, uploadKey, localPath, tokenCallback);
            } else {
                finish(false, 871403, "Upload file failed.");
            }
        }
    };

    private ProgressListener progressListener = new ProgressListener() {
        double lastProgress;

        @Override
        public void onProgress(long progress, long total) {
            // Example: 512 of 2048 bytes gives 0.25.
            double currentProgress = progress / (total * 1.0d);
            if ( lastProgress < currentProgress && currentProgress != 1 ) {
                lastProgress = currentProgress;
                if (isMessage) {
                    String username = message.getTargetID();
                    int msgId = message.getId();
                    String appKey = message.getTargetAppKey();
                    putProgress(username, message.getTargetAppKey(), msgId, currentProgress);
                    ProgressDispatcher.dispatchProgress(username, appKey, msgId, currentProgress);
                }
            }
        }
    };

    /**
     * retryCount counts every token that arrives with status 0, the first one included, so at most
     * three uploads start. A fourth token ends the upload with 871402.
     */
    private GetUploadTokenTask.GetTokenCallback tokenCallback = new GetUploadTokenTask.GetTokenCallback(false) {

        int retryCount = 0;

        @Override
        public void gotResult(int status, String desc, String provider, String token, String policy, String signature) {
            // A nonzero status from the token task is passed to finish with its own description.
            if (status == 0) {
                if (retryCount < 3) {
                    retryCount++;

                    // 每次获取 token 后按 2 的次方秒数等待
                    try {
                        // Waits 2, 4 and then 8 seconds before the first, second and third upload,
                        // and blocks the thread running this callback.
                        Thread.sleep((long) (Math.pow(2, retryCount) * 1000));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    String bucket = null;
                    if (provider.equals("qiniu")) {
                        LogUtil.debug();
                        QiniuUploader uploader = new QiniuUploader();
                        // Provider name, the content type's string form and the upload key are
                        // joined with File.separator. For messages the media ID is set before the
                        // upload starts, so finish stores the remote path.
                        resultKey = "qiniu" + File.separator + contentType.toString() + File.separator + uploadKey;

                        bucket = resultKey;
                        if (isMessage) {
                            FileUploader.this.mediaContent.setMediaID(bucket);
                        }

                        progressAdapter = new ProgressAdapter(progressCallback);
                        // Voice files get ".mp3" appended to the remote key, while resultKey and
                        // the media ID keep no suffix.
                        if (contentType == ContentType.voice) {
                            uploader.upload(localPath, bucket + ".mp3", token, responseListener, progressAdapter);
                        } else {
                            uploader.upload(localPath, bucket, token, responseListener, progressAdapter);
                        }
                    } else if (provider.equals("upyun")) {
                        new StringBuilder("do upload to upyun ! policy = ").append(policy).append(" signature = ")
                                .append(signature);
                        LogUtil.debug();
                        new UpyunUploader();
                        bucket = resultKey = "upyun" + File.separator + contentType.toString()
                                + File.separator + uploadKey;
                        if (isMessage) {
                            FileUploader.this.mediaContent.setMediaID(bucket);
                        }
                        try {
                            // Upyun uses the policy and signature instead of the token. An
                            // exception thrown here ends the upload with 871403.
                            UpyunUploader.upload(policy, signature, contentType, localPath, progressListener, resultListener);
                        } catch (Exception e) {
                            finish(false, 871403, "Upload file failed.");
                            e.printStackTrace();
                        }
                    } else {
                        // Any other provider name fails with 871403.
                        LogUtil.warnTagged("FileUploader", "unsupported provider! provider = " + provider);
                        finish(false, 871403, "Upload file failed.");
                    }
                } else {
                    LogUtil.warnTagged("FileUploader", "authentication error ! the generated token cannot pass the authentication");
                    finish(false, 871402, "Upload file failed.");
                }
            } else {
                finish(false, status, desc);
            }
        }
    };

    /**
     * For messages, a nonzero status saves send_fail, and status 0 saves the content with its
     * uploaded flag and media ID. A missing store or failed update is only logged. In the calls
     * shown, status 0 always comes with success true.
     */
    private void finish(boolean success, int status, String desc) {
        boolean saveRet;
        if (status != 0 && isMessage) {
            MessageStore store = ConversationManager.getInstance()
                    .getStore(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
            saveRet = store != null && store.updateStatus(message, MessageStatus.send_fail);
            if (!saveRet) {
                LogUtil.warn();
            }
        } else if (isMessage) {
            mediaContent.setFileUploaded(success);
            MessageStore store = ConversationManager.getInstance()
                    .getStore(message.getTargetType(), message.getTargetID(), message.getTargetAppKey());
            saveRet = store != null && store.updateContent(message, mediaContent);
            if (!saveRet) {
                LogUtil.warn();
            }
        }

        if (callback != null) {
            try {
                // Message callbacks go through ProgressDispatcher. Plain file callbacks get
                // resultKey, which keeps any earlier value and stays null if no provider branch
                // ever set it.
                if (isMessage) {
                    ProgressDispatcher.dispatchResult(callback, status, desc, ProgressDispatcher.DispatchMode.DEFAULT);
                } else {
                    ((FileUploadCallback) callback).gotResult(status, desc, resultKey);
                }
            } catch (Throwable e) {
                // Catching Throwable keeps an exception in the caller's callback from escaping
                // into the uploader's listener thread.
                LogUtil.errorTagged("FileUploader",
                        "error occured in callback when do complete callback!", e);
            }
        }

        if (isMessage) {
            String username = message.getTargetID();
            String appKey = message.getTargetAppKey();
            int msgId = message.getId();
            // Removing the entry makes getProgress return null once the upload has ended.
            progressMap.remove(username + appKey + msgId);
        }
    }

    /**
     * Returns null if no progress has been recorded for this message, or after finish.
     */
    public static Double getProgress(String username, String appKey, int msgId) {
        return progressMap.get(username + appKey + msgId);
    }

    public static Double putProgress(String username, String appKey, int msgId, double value) {
        // Returns the previous value for the key, or null if there was none.
        return progressMap.put(username + appKey + msgId, value);
    }

    /**
     * FileUploader calls the three-argument gotResult directly. The inherited two-argument form is
     * redirected to it with status -1, an empty description and a null key.
     */
    public static abstract class FileUploadCallback extends BasicCallback {

        private static final String TAG =
                "UploadAvatarCallback";

        protected FileUploadCallback() {
        }

        protected FileUploadCallback(boolean sameThread) {
            super(sameThread);
        }

        @Override
        public void gotResult(final int status, String desc) {
            LogUtil.error();
            this.gotResult(-1, "", null);
        }

        public abstract void gotResult(final int status, String desc, String resultKey);
    }


}

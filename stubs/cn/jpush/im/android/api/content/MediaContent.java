// Stand-in for JMessage's MediaContent: a message attachment (local file, media ID once uploaded).
package cn.jpush.im.android.api.content;

public class MediaContent extends MessageContent {
    private final String localPath;
    private String mediaID;
    private boolean fileUploaded;

    public MediaContent(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMediaID() {
        return mediaID;
    }

    public void setMediaID(String mediaID) {
        this.mediaID = mediaID;
    }

    public boolean isFileUploaded() {
        return fileUploaded;
    }

    public void setFileUploaded(boolean fileUploaded) {
        this.fileUploaded = fileUploaded;
    }
}

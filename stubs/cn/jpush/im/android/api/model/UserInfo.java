// Stand-in for JMessage's UserInfo: a user of the on-device IM.
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {

    /** Profile fields that JMessageClient.updateMyInfo can save. */
    public enum Field {
        nickname, region
    }

    private final String userName;
    private String nickname;
    private String region;
    private final String avatarPath;

    public UserInfo(String userName, String nickname, String region, String avatarPath) {
        this.userName = userName;
        this.nickname = nickname;
        this.region = region;
        this.avatarPath = avatarPath;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /** The avatar file set with JMessageClient.updateUserAvatar, or null. */
    public File getAvatarFile() {
        return avatarPath == null ? null : new File(avatarPath);
    }
}

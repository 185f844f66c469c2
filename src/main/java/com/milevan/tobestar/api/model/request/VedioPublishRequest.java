/*
 * Carries a video to publish into a theme: the uploader, the theme, users to notify, cover and
 * video addresses, a description, theme type, duration and sequence number. It holds values only
 * and checks none of them.
 */
package com.milevan.tobestar.api.model.request;

import java.util.List;

/**
 * 输入：发布视频（加入主题）
 */
public class VedioPublishRequest {

    /**用户ID*/
    private Integer userId;
    /**主题ID*/
    private Integer themeId;
    /**提醒的用户ID*/
    private List<Integer> remindedUserIds;
    /**封面地址*/
    private String thumbUrl;
    /**视频地址*/
    private String vedioUrl;
    /**简介*/
    private String instr;
    /**主题类型*/
    private String themeType;
    /**时长*/
    private Integer duration;
    /**序号*/
    private Integer sequenceNo;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getThemeId() {
        return themeId;
    }

    public void setThemeId(Integer themeId) {
        this.themeId = themeId;
    }

    /**
     * Returns the list given to the setter itself, not a copy; it stays null until set, which
     * differs from an empty list.
     */
    public List<Integer> getRemindedUserIds() {
        return remindedUserIds;
    }

    public void setRemindedUserIds(List<Integer> remindedUserIds) {
        this.remindedUserIds = remindedUserIds;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }

    public String getInstr() {
        return instr;
    }

    public void setInstr(String instr) {
        this.instr = instr;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    /**
     * Duration is a boxed Integer with no unit stated in this class.
     */
    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    /**
     * The sequence number is stored as given; nothing here keeps numbers unique within a theme.
     */
    public Integer getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(Integer sequenceNo) {
        this.sequenceNo = sequenceNo;
    }
}

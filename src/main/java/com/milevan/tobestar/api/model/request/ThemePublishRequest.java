/*
 * Holds every input for publishing a theme video: owner, title, video and cover URLs, duration,
 * visibility, participation settings, location, category, micro-film segment number, area,
 * participant count and the users to remind. Each field has a matching getter and setter with no
 * checks or conversions, so the reader sees the values exactly as the caller set them. Some fields
 * start with defaults and the rest stay null when omitted, which decides what an absent value
 * looks like downstream.
 */
package com.milevan.tobestar.api.model.request;

import java.util.List;

public class ThemePublishRequest {
    /**用户ID，必填项*/
    private Integer userId;
    /**标题(主题名称),必填项*/
    private String themeName;
    /**视频地址,必填项*/
    private String vedioUrl;
    /**视频封面截图地址,必填项*/
    private String thumbUrl;
    /**视频时长xx秒,必填项*/
    private Integer duration;
    /**公开级别(公开/私密/权限外公开),
     * "0"-对所有人公开：发布到广场，有奖励分成
     * "1"-权限内公开：可发布至圈子，有吃观赏枣核兔币
     * "2"-私密：仅本人和被@的人可见
     * （可使用输入:0,1,2）,必填项*/
    private Integer openLevel;
    /**传送地址,非必填项*/
    private Integer openMap;
    /**是否开放参演,不开放:0,开放:1,非必填项*/
    private Integer ifAllowPart = 0;
    /**参演题目,必填项*/
    private String partQuestion;
    /**参演内容,必填项*/
    private String partAnswer;
    /**经度,默认是0.00000,非必填项*/
    private Double longitude = 0.00;
    /**纬度,默认是0.00000,非必填项*/
    private Double latitude = 0.00;
    /**视频类别,非必填项*/
    private String themeType;
    /**微美影片段序号*/
    private Integer sequenceNo = 0;
    private Integer areaId = 0;
    private List<Integer> remindedUserIds;


    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    /**
     * openLevel has no default, so it is null unless the caller sets it, and nothing here limits
     * it to the documented codes 0, 1 and 2.
     */
    public Integer getOpenLevel() {
        return openLevel;
    }

    public void setOpenLevel(Integer openLevel) {
        this.openLevel = openLevel;
    }

    /**
     * openMap is typed as an Integer and is null when omitted.
     */
    public Integer getOpenMap() {
        return openMap;
    }

    public void setOpenMap(Integer openMap) {
        this.openMap = openMap;
    }

    /**
     * Defaults to 0, the documented "not open" value, so participation stays off unless the caller
     * sets 1.
     */
    public Integer getIfAllowPart() {
        return ifAllowPart;
    }

    public void setIfAllowPart(Integer ifAllowPart) {
        this.ifAllowPart = ifAllowPart;
    }

    public String getPartQuestion() {
        return partQuestion;
    }

    public void setPartQuestion(String partQuestion) {
        this.partQuestion = partQuestion;
    }

    public String getPartAnswer() {
        return partAnswer;
    }

    public void setPartAnswer(String partAnswer) {
        this.partAnswer = partAnswer;
    }

    /**
     * Both coordinates start at 0.00 rather than null, so an unset location reads as the point
     * (0.0, 0.0).
     */
    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    /**
     * sequenceNo defaults to 0 when no segment number is sent.
     */
    public Integer getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(Integer sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    /**
     * areaId also defaults to 0 when unset.
     */
    public Integer getAreaId() {
        return areaId;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    /**
     * Reads partQuantity, which is declared below its accessors; Java allows this, and the field
     * has no default, so it stays null until set.
     */
    public Integer getPartQuantity() {
        return partQuantity;
    }

    public void setPartQuantity(Integer partQuantity) {
        this.partQuantity = partQuantity;
    }

    /**参演人数*/
    private Integer partQuantity;

    /**
     * Returns the stored list reference as passed to the setter, or null when no users to remind
     * were sent.
     */
    public List<Integer> getRemindedUserIds() {
        return remindedUserIds;
    }

    public void setRemindedUserIds(List<Integer> remindedUserIds) {
        this.remindedUserIds = remindedUserIds;
    }
}

/*
 * Describes a report: the reporting user, the target (a user, a theme or a resource), free text,
 * and a type that tells the target kinds apart.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入
 */
public class TipAddRequest {
    /**用户ID，必填项*/
    private int userId;
    /**用户ID，非必填项*/
    private int tipUserId;
    /**主题ID，非必填项*/
    private int tipThemeId;
    /**视频ID，非必填项*/
    private int tipResourceId;
    /**举报内容，非必填项*/
    private String tipDetail;
    /**举报类型，用于区分举报的是视频还是主题*/
    private String tipType;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * The optional target IDs are primitive ints, so any target that is not sent reads as 0 rather
     * than null, and only tipType separates the kinds.
     */
    public int getTipUserId() {
        return tipUserId;
    }

    public void setTipUserId(int tipUserId) {
        this.tipUserId = tipUserId;
    }

    public int getTipThemeId() {
        return tipThemeId;
    }

    public void setTipThemeId(int tipThemeId) {
        this.tipThemeId = tipThemeId;
    }

    public int getTipResourceId() {
        return tipResourceId;
    }

    public void setTipResourceId(int tipResourceId) {
        this.tipResourceId = tipResourceId;
    }

    public String getTipDetail() {
        return tipDetail;
    }

    public void setTipDetail(String tipDetail) {
        this.tipDetail = tipDetail;
    }

    public String getTipType() {
        return tipType;
    }

    public void setTipType(String tipType) {
        this.tipType = tipType;
    }
}

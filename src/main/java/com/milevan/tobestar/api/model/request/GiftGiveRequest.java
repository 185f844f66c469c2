/*
 * Sends one gift from a user to a theme's author for a given video, along with the number of star
 * coins it costs.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：送礼物
 */
public class GiftGiveRequest {

    /**用户ID*/
    private Integer userId;
    /**主题ID*/
    private Integer themeId;
    /**收礼的作者ID*/
    private Integer authorId;
    /**视频ID*/
    private Integer vedioId;
    /**礼物ID*/
    private Integer giftId;
    /**星币数*/
    private Integer xbVal;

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

    public Integer getAuthorId() {
        return authorId;
    }

    public void setAuthorId(Integer authorId) {
        this.authorId = authorId;
    }

    public Integer getVedioId() {
        return vedioId;
    }

    public void setVedioId(Integer vedioId) {
        this.vedioId = vedioId;
    }

    public Integer getGiftId() {
        return giftId;
    }

    public void setGiftId(Integer giftId) {
        this.giftId = giftId;
    }

    public Integer getXbVal() {
        return xbVal;
    }

    /**
     * The coin amount is set by the caller; nothing in this class takes it from the gift's price,
     * so it must be set on its own even when the price is known.
     */
    public void setXbVal(Integer xbVal) {
        this.xbVal = xbVal;
    }
}

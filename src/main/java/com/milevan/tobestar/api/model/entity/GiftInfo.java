/*
 * Describes one gift that can be sent: its ID, name, picture, text and price. giftId is boxed and
 * may be null, while xb is a primitive.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

/**
 * 礼物
 */
public class GiftInfo implements Serializable {

    private static final long serialVersionUID = 4331130224144663475L;

    /**礼物ID*/
    private Integer giftId;
    /**名称*/
    private String giftName;
    /**图片地址*/
    private String giftPicture;
    /**描述*/
    private String giftDesc;
    /**价格（星币）*/
    private int xb;

    public Integer getGiftId() {
        return giftId;
    }

    public void setGiftId(Integer giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftPicture() {
        return giftPicture;
    }

    public void setGiftPicture(String giftPicture) {
        this.giftPicture = giftPicture;
    }

    public String getGiftDesc() {
        return giftDesc;
    }

    public void setGiftDesc(String giftDesc) {
        this.giftDesc = giftDesc;
    }

    /**
     * Returns 0, not null, when no price was set, so a 0 here cannot tell a free gift from a
     * missing price.
     */
    public int getXb() {
        return xb;
    }

    public void setXb(int xb) {
        this.xb = xb;
    }
}

/*
 * Holds one picture of a post together with its width and height.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

/**
 * 动态图片
 */
public class UserStatePictureInfo implements Serializable {

    private static final long serialVersionUID = -2883831862455462598L;

    /**图片地址*/
    private String pictureUrl;
    /**宽*/
    private int width;
    /**高*/
    private int height;

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    /**
     * Reads 0 when the size was not sent, so callers that derive a ratio from width and height
     * must handle 0.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

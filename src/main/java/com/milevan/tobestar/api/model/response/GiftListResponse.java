/*
 * Extends Response with the list of gift entries as data; setData stores the list reference as
 * given.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.GiftInfo;

import java.util.List;

/**
 * 输出
 */
public class GiftListResponse extends Response {
    /**礼物列表*/
    private List<GiftInfo> data;

    public List<GiftInfo> getData() {
        return data;
    }

    public void setData(List<GiftInfo> data) {
        this.data = data;
    }
}

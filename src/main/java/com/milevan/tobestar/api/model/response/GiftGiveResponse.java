/*
 * Extends Response with a single coin-library gift record as data, which is null until setData is
 * called.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.UserXBLibraryGiftInfo;

/**
 * 输出
 */
public class GiftGiveResponse extends Response {
    /**用户余币*/
    private UserXBLibraryGiftInfo data;

    public UserXBLibraryGiftInfo getData() {
        return data;
    }

    public void setData(UserXBLibraryGiftInfo data) {
        this.data = data;
    }
}

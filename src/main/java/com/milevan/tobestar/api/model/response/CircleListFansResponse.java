/*
 * Extends Response with one paginated page of user records as data; setData keeps the
 * PaginationBean reference it is given rather than copying it.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.UserInfo;
import com.milevan.tobestar.api.util.PaginationBean;

/**
 * 输出
 */
public class CircleListFansResponse extends Response {
    /**粉丝集合*/
    private PaginationBean<UserInfo> data;

    public PaginationBean<UserInfo> getData() {
        return data;
    }

    public void setData(PaginationBean<UserInfo> data) {
        this.data = data;
    }
}

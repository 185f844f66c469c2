/*
 * Extends Response with a paginated set of followed users; data is null until set, and since no
 * constructor is declared here the class relies on Response's no-argument constructor.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.UserInfo;
import com.milevan.tobestar.api.util.PaginationBean;

/**
 * 输出
 */
public class CircleListFollowResponse extends Response {
    /**关注集合*/
    private PaginationBean<UserInfo> data;

    public PaginationBean<UserInfo> getData() {
        return data;
    }

    public void setData(PaginationBean<UserInfo> data) {
        this.data = data;
    }
}

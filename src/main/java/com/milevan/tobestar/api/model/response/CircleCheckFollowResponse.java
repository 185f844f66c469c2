/*
 * Extends the shared Response with a list of follow-check entries as its payload; data stays null
 * until setData is called.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.CheckFollowInfo;

import java.util.List;

/**
 * 输出
 */
public class CircleCheckFollowResponse extends Response {
    /**检查好友关注集合*/
    private List<CheckFollowInfo> data;

    public List<CheckFollowInfo> getData() {
        return data;
    }

    public void setData(List<CheckFollowInfo> data) {
        this.data = data;
    }
}

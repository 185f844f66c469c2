/*
 * Extends Response with the list of like-check entries for status posts as data, and declares the
 * class Serializable; data is null until set.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.CheckStateLikeInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 输出
 */
public class StateCheckLikeResponse extends Response implements Serializable {
    /** 检查说说的点赞信息*/
    private List<CheckStateLikeInfo> data;

    public List<CheckStateLikeInfo> getData() {
        return data;
    }

    public void setData(List<CheckStateLikeInfo> data) {
        this.data = data;
    }
}

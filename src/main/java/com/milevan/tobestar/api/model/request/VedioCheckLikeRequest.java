/*
 * Pairs a user ID with a list of videos whose like status is to be looked up for that user.
 */
package com.milevan.tobestar.api.model.request;

import com.milevan.tobestar.api.model.entity.CheckVedioLikeInfo;
import java.util.List;

/**
 * 输入：查询视频点赞状态
 */
public class VedioCheckLikeRequest {

    /**用户ID*/
    private Integer userId;
    /**要查询的视频*/
    private List<CheckVedioLikeInfo> checkVedios;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Returns the very list given to the setter, not a copy, and null until one is set.
     */
    public List<CheckVedioLikeInfo> getCheckVedios() {
        return checkVedios;
    }

    public void setCheckVedios(List<CheckVedioLikeInfo> checkVedios) {
        this.checkVedios = checkVedios;
    }
}

/*
 * Pairs a user ID with a list of posts whose like status is to be looked up for that user, storing
 * both values only.
 */
package com.milevan.tobestar.api.model.request;

import com.milevan.tobestar.api.model.entity.CheckStateLikeInfo;
import java.util.List;

/**
 * 输入：查询动态点赞状态
 */
public class StateCheckLikeRequest {

    /**用户ID*/
    private Integer userId;
    /**要查询的动态*/
    private List<CheckStateLikeInfo> checkStates;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Returns the same list object passed to the setter, so changes made through either reference
     * are seen by both; the field stays null until set.
     */
    public List<CheckStateLikeInfo> getCheckStates() {
        return checkStates;
    }

    public void setCheckStates(List<CheckStateLikeInfo> checkStates) {
        this.checkStates = checkStates;
    }
}

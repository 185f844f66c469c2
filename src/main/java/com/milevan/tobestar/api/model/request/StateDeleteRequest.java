/*
 * Names a post to delete by its ID and author, together with the ID of the user asking; both user
 * IDs are carried as given, with no comparison made here.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：删除动态
 */
public class StateDeleteRequest {

    /**用户ID*/
    private Integer userId;
    /**作者ID*/
    private Integer authorUserId;
    /**动态ID*/
    private Integer stateId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getAuthorUserId() {
        return authorUserId;
    }

    public void setAuthorUserId(Integer authorUserId) {
        this.authorUserId = authorUserId;
    }

    public Integer getStateId() {
        return stateId;
    }

    public void setStateId(Integer stateId) {
        this.stateId = stateId;
    }
}

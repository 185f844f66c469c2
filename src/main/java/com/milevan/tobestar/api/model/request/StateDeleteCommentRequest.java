/*
 * Names the comment to delete by three IDs: the post author's user, the post and the comment
 * itself.
 */
package com.milevan.tobestar.api.model.request;

public class StateDeleteCommentRequest {
    /**说说发布者的用户ID,必填项*/
    private Integer authorUserId;
    /**说说ID,必填项*/
    private Integer stateId;
    /**评论id，必填项*/
    private Integer stateCommentId;

    /**
     * All three IDs are boxed Integers that stay null until set, and this class does no checks, so
     * a missing value reaches the reader as null.
     */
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

    public Integer getStateCommentId() {
        return stateCommentId;
    }

    public void setStateCommentId(Integer stateCommentId) {
        this.stateCommentId = stateCommentId;
    }
}

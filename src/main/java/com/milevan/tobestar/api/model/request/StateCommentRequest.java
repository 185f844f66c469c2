/*
 * Carries one comment on a post: who writes it, the post and its author, the comment type and
 * text, and whom it replies to. It holds values only, and no field is checked or defaulted here.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：评论动态
 */
public class StateCommentRequest {

    /**用户ID*/
    private Integer userId;
    /**作者ID*/
    private Integer authorUserId;
    /**动态ID*/
    private Integer stateId;
    /**评论类型*/
    private String commentType;
    /**评论内容*/
    private String commentText;
    /**回复的用户ID，0 表示不回复*/
    private Integer replyUserId;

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

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    /**
     * Because the field is a boxed Integer, an unset value reads as null, which is distinct from
     * the 0 that means no reply.
     */
    public Integer getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(Integer replyUserId) {
        this.replyUserId = replyUserId;
    }
}

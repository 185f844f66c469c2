/*
 * Asks for one page of comments on a post named by its ID and author.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：动态评论列表
 */
public class StateListCommentRequest {

    /**作者ID*/
    private Integer authorUserId;
    /**动态ID*/
    private Integer stateId;
    /**页码，从1开始*/
    private Integer current;
    /**每页条数*/
    private Integer pageSize;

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

    /**
     * The page number is passed through untouched; a null or 0 value is neither rejected nor
     * replaced here.
     */
    public Integer getCurrent() {
        return current;
    }

    public void setCurrent(Integer current) {
        this.current = current;
    }

    /**
     * Page size is likewise unchecked; with 1-based pages, current 3 and pageSize 20 cover the
     * 41st to 60th comments.
     */
    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}

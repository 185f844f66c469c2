/*
 * Asks for one page of posts in a circle. userId is the viewer and authorId the user whose posts
 * are listed, and the two may be the same user or different ones. Paging starts at 1, and unset
 * fields stay null.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：圈子动态列表
 */
public class DynamicsListCircleRequest {

    /**用户ID*/
    private Integer userId;
    /**查看的用户ID*/
    private Integer authorId;
    /**页码，从1开始*/
    private Integer current;
    /**每页条数*/
    private Integer pageSize;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getAuthorId() {
        return authorId;
    }

    public void setAuthorId(Integer authorId) {
        this.authorId = authorId;
    }

    public Integer getCurrent() {
        return current;
    }

    public void setCurrent(Integer current) {
        this.current = current;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}

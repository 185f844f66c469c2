/*
 * Asks for one page of posts by an author, carrying the requesting user's ID alongside.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：动态列表
 */
public class StateListRequest {

    /**用户ID*/
    private Integer userId;
    /**作者ID*/
    private Integer authorUserId;
    /**页码，从1开始*/
    private Integer current;
    /**每页条数*/
    private Integer pageSize;

    /**
     * userId and authorUserId are separate fields, so the viewer and the author may be the same
     * user or different ones.
     */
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

    /**
     * Page values are stored exactly as given, including null.
     */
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

/*
 * Asks for one page of a user's notices, with paging starting at 1. noticeType is a free string,
 * so a value other than follow, gift or system is not checked here.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：通知列表
 */
public class NoticeListRequest {

    /**用户ID*/
    private Integer userId;
    /**页码，从1开始*/
    private Integer current;
    /**每页条数*/
    private Integer pageSize;
    /**follow|gift|system*/
    private String noticeType;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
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

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }
}

/*
 * Asks for one page of micro films; it carries only paging, starting at page 1, and no user or
 * device ID.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：微电影列表
 */
public class MicroFilmRequest {

    /**页码，从1开始*/
    private Integer current;
    /**每页条数*/
    private Integer pageSize;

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

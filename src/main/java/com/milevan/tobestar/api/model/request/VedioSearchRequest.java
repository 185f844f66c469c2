/*
 * Request for a keyword video search fetched one page at a time; all three values are boxed
 * Integers or String and stay null until set, so a caller must fill each before sending.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：搜索视频
 */
public class VedioSearchRequest {

    /**关键字*/
    private String query;
    /**页码，从1开始*/
    private Integer current;
    /**每页条数*/
    private Integer pageSize;

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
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

/*
 * Asks for one page of themes searched by name.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：搜索主题
 */
public class ThemeSearchRequest {

    /**主题名*/
    private String themeName;
    /**页码，从1开始*/
    private Integer current;
    /**每页条数*/
    private Integer pageSize;

    /**
     * The name is stored as given, with no trimming or case change; an empty or null value is not
     * rejected here.
     */
    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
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

/*
 * Asks for one page of the themes under one micro film. Paging starts at 1, so current 2 with
 * pageSize 10 asks for the eleventh to twentieth theme; unset fields stay null.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：微电影主题列表
 */
public class MicroThemeRequest {

    /**微电影ID*/
    private Integer microFilmId;
    /**页码，从1开始*/
    private Integer current;
    /**每页条数*/
    private Integer pageSize;

    public Integer getMicroFilmId() {
        return microFilmId;
    }

    public void setMicroFilmId(Integer microFilmId) {
        this.microFilmId = microFilmId;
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

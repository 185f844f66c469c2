/*
 * Asks for one page of comments on a video.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：视频评论列表
 */
public class VedioListCommentRequest {

    /**视频ID*/
    private Integer vedioId;
    /**页码，从1开始*/
    private Integer current;
    /**每页条数*/
    private Integer pageSize;

    public Integer getVedioId() {
        return vedioId;
    }

    public void setVedioId(Integer vedioId) {
        this.vedioId = vedioId;
    }

    /**
     * Paging values are not checked; current 4 with pageSize 5 names the 16th to 20th comments.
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

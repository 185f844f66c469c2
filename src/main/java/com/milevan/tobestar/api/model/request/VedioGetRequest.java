/*
 * Names one video to fetch; its ID defaults to 0 rather than null when the caller leaves it out.
 */
package com.milevan.tobestar.api.model.request;

/**
 * description: 视频
 */
public class VedioGetRequest {

    /**视频Id*/
    private Integer vedioId = 0;


    public Integer getVedioId() {
        return vedioId;
    }

    public void setVedioId(Integer vedioId) {
        this.vedioId = vedioId;
    }


}

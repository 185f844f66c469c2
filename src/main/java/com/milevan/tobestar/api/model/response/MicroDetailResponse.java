/*
 * Extends Response with a single micro-film detail record as data, which stays null until setData
 * is called.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.MicroFilmDetailInfo;

/**
 * 输出
 */
public class MicroDetailResponse extends Response {

    /**
     * 电影详情
     */
    private MicroFilmDetailInfo data;

    public MicroFilmDetailInfo getData() {
        return data;
    }

    public void setData(MicroFilmDetailInfo data) {
        this.data = data;
    }
}

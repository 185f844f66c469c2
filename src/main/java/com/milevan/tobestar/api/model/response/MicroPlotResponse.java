/*
 * Extends Response with one page of micro-film plot entries as data; setData keeps the reference
 * it is given, and data is null until then.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.MicroFilmPlotInfo;
import com.milevan.tobestar.api.util.PaginationBean;

/**
 * 输出
 */
public class MicroPlotResponse extends Response {
    /**微美影列表*/
    private PaginationBean<MicroFilmPlotInfo> data;

    public PaginationBean<MicroFilmPlotInfo> getData() {
        return data;
    }

    public void setData(PaginationBean<MicroFilmPlotInfo> data) {
        this.data = data;
    }
}

/*
 * Holds the single film ID for a detail lookup; it is a boxed Integer that stays null unless set,
 * and nothing here validates it.
 */
package com.milevan.tobestar.api.model.request;

public class MicroDetailRequest {
    /**微美影ID,必填项*/
    private Integer microFilmId;

    public Integer getMicroFilmId() {
        return microFilmId;
    }

    public void setMicroFilmId(Integer microFilmId) {
        this.microFilmId = microFilmId;
    }
}

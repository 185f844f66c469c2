/*
 * Carries the status part of a response: a numeric code and a message.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

/**
 * 返回状态：code 为 0 表示成功，message 为说明
 */
public class Meta implements Serializable {

    private static final long serialVersionUID = 7365204126378810564L;

    private int code;
    private String message;

    /**
     * Leaves code at 0 and message null, so a default-built Meta reads as success.
     */
    public Meta() {
    }

    public Meta(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

/*
 * Declares nothing but a serialVersionUID; its whole content is the inherited meta status.
 */
package com.milevan.tobestar.api.model.response;

/**
 * 只有 meta 的通用返回
 */
public class CommonResponse extends Response {

    private static final long serialVersionUID = 5210398470126843305L;
}

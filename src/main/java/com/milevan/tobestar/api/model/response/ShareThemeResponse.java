/*
 * Declares only a serialVersionUID, so a share call's result is just the inherited meta.
 */
package com.milevan.tobestar.api.model.response;

/**
 * 输出：分享主题（只有 meta）
 */
public class ShareThemeResponse extends Response {

    private static final long serialVersionUID = -2379619879430217678L;
}

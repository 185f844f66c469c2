/*
 * Declares only a serialVersionUID, so a comment call's result is just the inherited meta.
 */
package com.milevan.tobestar.api.model.response;

/**
 * 输出：评论主题（只有 meta）
 */
public class ThemeCommentResponse extends Response {

    private static final long serialVersionUID = -2451909319103304080L;
}

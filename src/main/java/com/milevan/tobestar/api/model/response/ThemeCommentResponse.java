package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.Meta;

/**
 * 输出：评论主题（只有 meta）
 */
public class ThemeCommentResponse extends Response {

    private static final long serialVersionUID = -2451909319103304080L;

    public ThemeCommentResponse() {
    }

    public ThemeCommentResponse(Meta meta) {
        super(meta);
    }
}

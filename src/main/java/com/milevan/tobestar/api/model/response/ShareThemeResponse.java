package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.Meta;

/**
 * 输出：分享主题（只有 meta）
 */
public class ShareThemeResponse extends Response {

    private static final long serialVersionUID = -2379619879430217678L;

    public ShareThemeResponse() {
    }

    public ShareThemeResponse(Meta meta) {
        super(meta);
    }
}

/*
 * Posts a theme-share request, serialized to JSON, to targetEndpoint plus share/theme and parses
 * the returned text into a ShareThemeResponse; any exception from posting or parsing passes to the
 * caller.
 */
package com.milevan.tobestar.api.executor;

import com.milevan.tobestar.api.model.request.ShareThemeRequest;
import com.milevan.tobestar.api.model.response.ShareThemeResponse;
import com.milevan.tobestar.api.util.JsonUtils;

/**
 * M5
 */
public class ShareExecutor extends AbstractHttpMethodExecutor {

    private static final String SHARE_THEME = "share/theme";

    public ShareExecutor(String endpoint) {
        super(endpoint);
    }

    /**
     * M5a
     * @param req Request
     * @return Response
     */
    public ShareThemeResponse shareTheme(ShareThemeRequest req) {
        return JsonUtils.fromString(post(targetEndpoint + SHARE_THEME, JsonUtils.toString(req)),
                                    ShareThemeResponse.class);
    }
}

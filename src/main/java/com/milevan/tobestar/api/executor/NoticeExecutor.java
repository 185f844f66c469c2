/*
 * Posts notice queries to two remote paths by serializing each request to JSON, sending it through
 * the inherited post to targetEndpoint plus the path, and parsing the reply text into the typed
 * response.
 */
package com.milevan.tobestar.api.executor;

import com.milevan.tobestar.api.model.request.NoticeGetNoreadRequest;
import com.milevan.tobestar.api.model.request.NoticeListRequest;
import com.milevan.tobestar.api.model.response.NoticeGetNoreadResponse;
import com.milevan.tobestar.api.model.response.NoticeListResponse;
import com.milevan.tobestar.api.util.JsonUtils;

/**
 * M14 消息通知模块
 */
public class NoticeExecutor extends AbstractHttpMethodExecutor {
    private static final String GET_NOREAD = "notice/get-noread";
    private static final String LIST       = "notice/list";

    public NoticeExecutor(String endpoint) {
        super(endpoint);
    }

    /**
     * M14a 是否有未读的消息
     * @param req Request
     * @return Response
     */
    public NoticeGetNoreadResponse getNoread(NoticeGetNoreadRequest req) {
        // No exception is caught here, so any failure from post or from parsing the reply reaches
        // the caller unchanged.
        return JsonUtils
                .fromString(post(targetEndpoint + GET_NOREAD, JsonUtils.toString(req)), NoticeGetNoreadResponse.class);
    }

    /**
     * M14b 消息通知列表
     * @param req Request
     * @return Response
     */
    public NoticeListResponse list(NoticeListRequest req) {
        return JsonUtils
                .fromString(post(targetEndpoint + LIST, JsonUtils.toString(req)), NoticeListResponse.class);
    }

}

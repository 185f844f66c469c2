/*
 * Adds a tip by posting the request, serialized to JSON, to targetEndpoint plus tip/add and
 * decoding the reply into the generic CommonResponse; nothing is caught, so failures reach the
 * caller.
 */
package com.milevan.tobestar.api.executor;

import com.milevan.tobestar.api.model.request.TipAddRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.util.JsonUtils;

/**
 * M3 小贴士
 */
public class TipExecutor extends AbstractHttpMethodExecutor {

    private static final String TIP_ADD = "tip/add";

    public TipExecutor(String endpoint) {
        super(endpoint);
    }

    /**
     * M3a 小贴士添加
     * @param req Request
     * @return Response
     */
    public CommonResponse add(TipAddRequest req) {
        return JsonUtils.fromString(post(targetEndpoint + TIP_ADD, JsonUtils.toString(req)), CommonResponse.class);
    }

}

/*
 * Sends recharge calls to the server: listing, buying, committing receipt data and querying a
 * payment result. Each one serializes its request to JSON, posts it to targetEndpoint plus a fixed
 * path and parses the reply into a response class. The methods share no state, so the shown code
 * imposes no call order; any sequencing between buying, committing the receipt and querying the
 * result is left to the caller.
 */
package com.milevan.tobestar.api.executor;

import com.milevan.tobestar.api.model.request.RechargeBuyRequest;
import com.milevan.tobestar.api.model.request.RechargeCommitReceiptDataRequest;
import com.milevan.tobestar.api.model.request.RechargeListRequest;
import com.milevan.tobestar.api.model.request.RechargeQueryPayResultRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.RechargeBuyResponse;
import com.milevan.tobestar.api.model.response.RechargeListResponse;
import com.milevan.tobestar.api.model.response.RechargeQueryPayResultResponse;
import com.milevan.tobestar.api.util.JsonUtils;

public class RechargeExecutor extends AbstractHttpMethodExecutor {
    private static final String LIST = "recharge/list";
    /**
     * The constant named BUT holds the purchase path and is used only by buy.
     */
    private static final String BUT = "recharge/buy";
    private static final String COMMIT_RECEIPT_DATA = "recharge/commit-receipt-data";
    private static final String QUERY_PAY_RESULT="recharge/query-pay-result";

    public RechargeExecutor(String endpoint) {
        super(endpoint);
    }

    /**
     * M9a 列表
     *
     * @param req Request
     * @return Response
     */
    public RechargeListResponse list(RechargeListRequest req) {
        return JsonUtils.fromString(post(targetEndpoint+LIST,JsonUtils.toString(req)),RechargeListResponse.class);
    }

    /**
     * M9b 购买
     * @param req  Request
     * @return  Response
     */
    public RechargeBuyResponse buy(RechargeBuyRequest req){
        return JsonUtils.fromString(post(targetEndpoint+BUT,JsonUtils.toString(req)),RechargeBuyResponse.class);
    }

    /**
     * M9h 苹果pay成功，提交回执数据
     */
    public CommonResponse commitReceiptData(RechargeCommitReceiptDataRequest req){
        // Unlike the other methods here, this one parses the reply into the generic
        // CommonResponse, so the caller gets no recharge-specific fields back.
        return JsonUtils.fromString(post(targetEndpoint+COMMIT_RECEIPT_DATA,JsonUtils.toString(req)),CommonResponse.class);
    }

    /**
     * M9c 查询第三方支付结果
     */
    public RechargeQueryPayResultResponse queryPayResult(RechargeQueryPayResultRequest req){
        return JsonUtils.fromString(post(targetEndpoint+QUERY_PAY_RESULT,JsonUtils.toString(req)),RechargeQueryPayResultResponse.class);
    }
}

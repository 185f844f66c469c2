/*
 * Sends and checks verification codes. Both methods post the JSON-serialized request to
 * targetEndpoint plus a fixed path and parse the reply into the generic CommonResponse, so success
 * or failure is read from that shared type.
 */
package com.milevan.tobestar.api.executor;

import com.milevan.tobestar.api.model.request.SMSSendCodeRequest;
import com.milevan.tobestar.api.model.request.SMSVerifyCodeRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.util.JsonUtils;

/**
 * M2 公共模块
 */
public class SMSExecutor extends AbstractHttpMethodExecutor {

    private static final String SEND_CODE   = "sms/send-code";
    private static final String VERIFY_CODE = "sms/verify-code";

    public SMSExecutor(String endpoint) {
        super(endpoint);
    }

    /**
     * M2a 发送验证码
     * @param req Request
     * @return Response
     */
    public CommonResponse sendCode(SMSSendCodeRequest req) {
        return JsonUtils.fromString(post(targetEndpoint + SEND_CODE, JsonUtils.toString(req)), CommonResponse.class);
    }

    /**
     * M2b 核对验证码
     * @param req Request
     * @return Response
     */
    public CommonResponse verifyCode(SMSVerifyCodeRequest req) {
        // The shown code keeps nothing between sendCode and verifyCode, so whatever verifyCode
        // needs must travel in its own request.
        return JsonUtils
                .fromString(post(targetEndpoint + VERIFY_CODE, JsonUtils.toString(req)), CommonResponse.class);
    }

}

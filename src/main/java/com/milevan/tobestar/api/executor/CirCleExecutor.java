package com.milevan.tobestar.api.executor;

import com.milevan.tobestar.api.model.request.CircleCheckFollowRequest;
import com.milevan.tobestar.api.model.request.CircleCheckPhonesRequest;
import com.milevan.tobestar.api.model.request.CircleFollowRequest;
import com.milevan.tobestar.api.model.request.CircleListFansRequest;
import com.milevan.tobestar.api.model.request.CircleListFollowRequest;
import com.milevan.tobestar.api.model.request.CircleUnFollowRequest;
import com.milevan.tobestar.api.model.response.CircleCheckFollowResponse;
import com.milevan.tobestar.api.model.response.CircleCheckPhonesResponse;
import com.milevan.tobestar.api.model.response.CircleListFansResponse;
import com.milevan.tobestar.api.model.response.CircleListFollowResponse;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.util.JsonUtils;

public class CirCleExecutor extends AbstractHttpMethodExecutor {
	
	/**
	 * Paths have no leading slash, so targetEndpoint must end in one: a base "B/" yields
	 * "B/circle/check-follow".
	 */
	private static final String CHECK_FOLLOW = "circle/check-follow";
	private static final String FOLLOW = "circle/follow";
	private static final String UN_FOLLOW = "circle/un-follow";
	private static final String LIST_FOLLOW = "circle/list-follow";
	private static final String LIST_FANS = "circle/list-fans";
	private static final String CHECK_PHONE = "circle/check-phones";
	

	/**
	 * The base constructor uses the tobestar.endpoint system property instead of this argument
	 * whenever that property is set.
	 */
	public CirCleExecutor(String targetEndpoint) {
		super(targetEndpoint);
	}
	
	/**
	 * 检查关注状态
	 * @param request
	 * @return
	 */
	public CircleCheckFollowResponse checkFollow(
			CircleCheckFollowRequest request) {
		CircleCheckFollowResponse result = null;
		String json = JsonUtils.toString(request);
		// A network or parse failure inside post reaches the caller as a RuntimeException; parsing
		// only happens after post has returned a body.
		String response = post(targetEndpoint + CHECK_FOLLOW, json);
		result = JsonUtils.fromString(response,
				CircleCheckFollowResponse.class);
		return result;
	}
	
	/**
	 * 关注
	 * @param request
	 * @return
	 */
	public CommonResponse follow(CircleFollowRequest request){
		CommonResponse result = null;
		String json = JsonUtils.toString(request);
		String resp = post(targetEndpoint + FOLLOW, json);
		// follow and unFollow both parse into the shared CommonResponse type rather than a type of
		// their own.
		result = JsonUtils.fromString(resp, CommonResponse.class);
		return result;
	}
	
	/**
	 * 取消关注
	 * @param request
	 * @return
	 */
	public CommonResponse unFollow(CircleUnFollowRequest request) {
		CommonResponse result = null;
		String json = JsonUtils.toString(request);
		String resp = post(targetEndpoint + UN_FOLLOW, json);
		result = JsonUtils.fromString(resp, CommonResponse.class);
		return result;
	}
	
	/**
	 * 查看关注列表
	 * @param request
	 * @return
	 */
	public CircleListFollowResponse listFollow(
			CircleListFollowRequest request) {
		CircleListFollowResponse result = null;
		String json = JsonUtils.toString(request);
		String resp = post(targetEndpoint + LIST_FOLLOW, json);
		result = JsonUtils.fromString(resp,
				CircleListFollowResponse.class);
		return result;
	}
	
	/**
	 * 查看粉丝列表
	 * @param request
	 * @return
	 */
	public CircleListFansResponse listFans(CircleListFansRequest request) {
		CircleListFansResponse result = null;
		String json = JsonUtils.toString(request);
		String resp = post(targetEndpoint + LIST_FANS, json);
		result = JsonUtils.fromString(resp, CircleListFansResponse.class);
		return result;
	}

	/**
	 * Follows the same serialize, post and parse sequence as the other methods, against
	 * circle/check-phones.
	 */
	public CircleCheckPhonesResponse checkPhones(CircleCheckPhonesRequest request){
		CircleCheckPhonesResponse response = null;
		String json = JsonUtils.toString(request);
		String resp = post(targetEndpoint + CHECK_PHONE, json);
		response = JsonUtils.fromString(resp, CircleCheckPhonesResponse.class);
		return response;
	}
}

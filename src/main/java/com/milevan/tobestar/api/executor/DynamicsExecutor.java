/*
 * Client for the dynamics/list and dynamics/list-circle endpoints. Each method serializes the
 * request with JsonUtils, posts it to targetEndpoint plus the path through the inherited post, and
 * parses the body into the matching response class.
 */
package com.milevan.tobestar.api.executor;

import com.milevan.tobestar.api.model.request.DynamicsListCircleRequest;
import com.milevan.tobestar.api.model.request.DynamicsListRequest;
import com.milevan.tobestar.api.model.response.DynamicsListCircleResponse;
import com.milevan.tobestar.api.model.response.DynamicsListResponse;
import com.milevan.tobestar.api.util.JsonUtils;

public class DynamicsExecutor extends AbstractHttpMethodExecutor {

	private static final String DYNAMICS_LIST = "dynamics/list";
	/**
	 * Appended unchanged to targetEndpoint, so that base must end with a slash.
	 */
	private static final String DYNAMICS_LIST_CIRCLE = "dynamics/list-circle";

	public DynamicsExecutor(String targetEndpoint) {
		super(targetEndpoint);
	}

	/**
	 * 消息列表
	 * 
	 * @param request
	 * @return
	 */
	public DynamicsListResponse list(DynamicsListRequest request) {
		DynamicsListResponse result = null;
		String json = JsonUtils.toString(request);
		// If the server answers 401, the base class has already re-logged in and resent before
		// this body is returned; other failures arrive as RuntimeException.
		String resp = post(targetEndpoint + DYNAMICS_LIST, json);
		result = JsonUtils.fromString(resp, DynamicsListResponse.class);
		return result;
	}

	/**
	 * 动态圈列表
	 * @param request
	 * @return
	 */
	public DynamicsListCircleResponse listcircle(DynamicsListCircleRequest request){
		DynamicsListCircleResponse result = null;
		String json = JsonUtils.toString(request);
		String resp = post(targetEndpoint + DYNAMICS_LIST_CIRCLE, json);
		result = JsonUtils.fromString(resp, DynamicsListCircleResponse.class);
		return result;
	}
}

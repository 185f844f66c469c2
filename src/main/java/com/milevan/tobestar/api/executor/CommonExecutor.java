/*
 * Client for the common/add-suggestion and common/version-check endpoints. Each method turns its
 * request into JSON with JsonUtils, posts it through the inherited post to targetEndpoint plus the
 * path, and parses the reply into its response type.
 */
package com.milevan.tobestar.api.executor;

import com.milevan.tobestar.api.model.request.CommonAddSuggestionRequest;
import com.milevan.tobestar.api.model.request.CommonVersionCheckRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.CommonVersionCheckResponse;
import com.milevan.tobestar.api.util.JsonUtils;

public class CommonExecutor extends AbstractHttpMethodExecutor {

	/**
	 * Paths are relative: with a base "B/" the suggestion call goes to "B/common/add-suggestion".
	 */
	private static final String ADD_SUGGESTION = "common/add-suggestion";
	private static final String VERSION_CHECK = "common/version-check";

	public CommonExecutor(String targetEndpoint) {
		super(targetEndpoint);
	}

	/**
	 * 意见反馈
	 * 
	 * @param request
	 * @return
	 */
	public CommonResponse addSuggestion(CommonAddSuggestionRequest request) {
		CommonResponse result = null;
		String json = JsonUtils.toString(request);
		String resp = post(targetEndpoint + ADD_SUGGESTION, json);
		// A suggestion reply parses into the shared CommonResponse type, while the version check
		// has its own response class.
		result = JsonUtils.fromString(resp, CommonResponse.class);
		return result;
	}

	/**
	 * 版本检测
	 * @param request
	 * @return
	 */
	public CommonVersionCheckResponse versionCheck(CommonVersionCheckRequest request) {
		CommonVersionCheckResponse result = null;
		String json = JsonUtils.toString(request);
		String resp = post(targetEndpoint + VERSION_CHECK, json);
		result = JsonUtils.fromString(resp, CommonVersionCheckResponse.class);
		return result;
	}
}

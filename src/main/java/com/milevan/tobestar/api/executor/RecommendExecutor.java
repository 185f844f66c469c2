/*
 * Fetches two recommendation lists by posting each JSON-serialized request to targetEndpoint plus
 * a path and parsing the reply into its response type.
 */
package com.milevan.tobestar.api.executor;

import com.milevan.tobestar.api.model.request.RecommendListBannerRequest;
import com.milevan.tobestar.api.model.request.RecommendListHotRequest;
import com.milevan.tobestar.api.model.response.RecommendListBannerResponse;
import com.milevan.tobestar.api.model.response.RecommendListHotResponse;
import com.milevan.tobestar.api.util.JsonUtils;

public class RecommendExecutor  extends AbstractHttpMethodExecutor {
	
	public RecommendExecutor(String endpoint) {
		super(endpoint);
	}
	
	//M8a 轮播图推荐列表 
	public RecommendListBannerResponse listbanner(RecommendListBannerRequest req){
		// Paths here are inline literals rather than constants, but they are still appended to
		// targetEndpoint with no separator, so the base needs a trailing slash.
		return JsonUtils.fromString(post(targetEndpoint+"recommend/list-banner",JsonUtils.toString(req)),RecommendListBannerResponse.class);
	}
	public RecommendListHotResponse listhot(RecommendListHotRequest req) {
		return JsonUtils.fromString(post(targetEndpoint+"recommend/list-hot",JsonUtils.toString(req)),RecommendListHotResponse.class);
	}

}

package com.milevan.tobestar.api.executor;

import com.milevan.tobestar.api.model.request.HomeFollowRequest;
import com.milevan.tobestar.api.model.request.HomeNearbyRequest;
import com.milevan.tobestar.api.model.request.HomeRecommendRequest;
import com.milevan.tobestar.api.model.request.HomeSquareRequest;
import com.milevan.tobestar.api.model.response.HomeFollowResponse;
import com.milevan.tobestar.api.model.response.HomeNearbyResponse;
import com.milevan.tobestar.api.model.response.HomeRecommendResponse;
import com.milevan.tobestar.api.model.response.HomeSquareResponse;
import com.milevan.tobestar.api.util.JsonUtils;

public class HomeExecutor extends AbstractHttpMethodExecutor {

	/**
	 * Relative paths with no leading slash: a base "B/" turns this into "B/home/square".
	 */
	private static final String HOME_SQUARE = "home/square";
	private static final String HOME_RECOMMEND = "home/recommend";
	private static final String HOME_NEARBY = "home/nearby";
	private static final String HOME_FOLLOW = "home/follow";

	public HomeExecutor(String targetEndpoint) {
		super(targetEndpoint);
	}

	/**
	 * 广场
	 * @param request
	 * @return
	 */
	public HomeSquareResponse square(HomeSquareRequest request){
		HomeSquareResponse result = null;
		String json = JsonUtils.toString(request);
		String resp = post(targetEndpoint + HOME_SQUARE, json);
		result = JsonUtils.fromString(resp, HomeSquareResponse.class);
		return result;
	}

	/**
	 * 推荐
	 * @param request
	 * @return
	 */
	public HomeRecommendResponse recommend(HomeRecommendRequest request){
		HomeRecommendResponse result = null;
		String json = JsonUtils.toString(request);
		String resp = post(targetEndpoint + HOME_RECOMMEND, json);
		result = JsonUtils.fromString(resp, HomeRecommendResponse.class);
		return result;
	}

	/**
	 * 附近
	 * @param request
	 * @return
	 */
	public HomeNearbyResponse nearby(HomeNearbyRequest request){
		HomeNearbyResponse result = null;
		// The final locals only mark these values as not reassigned; the sequence is the same as
		// in the other three methods.
		final String json = JsonUtils.toString(request);
		final String resp = post(targetEndpoint + HOME_NEARBY, json);
		result = JsonUtils.fromString(resp, HomeNearbyResponse.class);
		return result;
	}

	/**
	 * 关注
	 * @param request
	 * @return
	 */
	public HomeFollowResponse follow(HomeFollowRequest request){
		HomeFollowResponse result = null;
		String json = JsonUtils.toString(request);
		String resp = post(targetEndpoint + HOME_FOLLOW, json);
		result = JsonUtils.fromString(resp, HomeFollowResponse.class);
		return result;
	}

}

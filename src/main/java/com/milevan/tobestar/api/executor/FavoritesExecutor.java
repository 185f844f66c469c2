package com.milevan.tobestar.api.executor;

import com.milevan.tobestar.api.model.request.FavoritesAddRequest;
import com.milevan.tobestar.api.model.request.FavoritesDeleteRequest;
import com.milevan.tobestar.api.model.request.FavoritesListRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.FavoritesListResponse;
import com.milevan.tobestar.api.util.JsonUtils;

public class FavoritesExecutor extends AbstractHttpMethodExecutor {

	/**
	 * All three paths sit under favorites/ and are appended to a targetEndpoint that must end in a
	 * slash.
	 */
	private static final String ADD = "favorites/add";
	private static final String DELETE = "favorites/delete";
	private static final String LIST = "favorites/list";

	public FavoritesExecutor(String targetEndpoint) {
		super(targetEndpoint);
	}

	/**
	 * 添加收藏
	 * 
	 * @param request
	 * @return
	 */
	public CommonResponse addFavorites(FavoritesAddRequest request) {
		CommonResponse result = null;
		String json = JsonUtils.toString(request);
		// Add and delete both parse into the shared CommonResponse type; only list has its own
		// response class.
		String resp = post(targetEndpoint + ADD, json);
		result = JsonUtils.fromString(resp, CommonResponse.class);
		return result;
	}

	/**
	 * 删除收藏
	 * @param request
	 * @return
	 */
	public CommonResponse deleteFavorites(FavoritesDeleteRequest request) {
		CommonResponse result = null;
		String json = JsonUtils.toString(request);
		String resp = post(targetEndpoint + DELETE, json);
		result = JsonUtils.fromString(resp, CommonResponse.class);
		return result;
	}

	/**
	 * 收藏列表
	 * @param request
	 * @return
	 */
	public FavoritesListResponse listFavorites(FavoritesListRequest request) {
		FavoritesListResponse result = null;
		String json = JsonUtils.toString(request);
		String resp = post(targetEndpoint + LIST, json);
		result = JsonUtils.fromString(resp, FavoritesListResponse.class);
		return result;
	}
}

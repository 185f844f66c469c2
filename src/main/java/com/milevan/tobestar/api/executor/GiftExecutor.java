package com.milevan.tobestar.api.executor;

import com.milevan.tobestar.api.model.request.GiftGiveRequest;
import com.milevan.tobestar.api.model.request.GiftListRequest;
import com.milevan.tobestar.api.model.request.GiftRewardRequest;
import com.milevan.tobestar.api.model.request.UserGetXBLibraryGiftRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.GiftGiveResponse;
import com.milevan.tobestar.api.model.response.GiftListResponse;
import com.milevan.tobestar.api.model.response.UserGetXBLibraryGiftResponse;
import com.milevan.tobestar.api.util.JsonUtils;

public class GiftExecutor extends AbstractHttpMethodExecutor {

	private static final String GIFT_LIST = "gift/list";
	/**
	 * Concatenated as is, so a base "B/" plus this path gives "B/gift/get-xb-library-gift".
	 */
	private static final String GIFT_GET_XB_LIBRARY_GIFT = "gift/get-xb-library-gift";
	private static final String GIFT_GIVE = "gift/give-gift";

	public GiftExecutor(String targetEndpoint) {
		super(targetEndpoint);
	}

	/**
	 * 礼物列表
	 * 
	 * @param request
	 * @return
	 */
	public GiftListResponse listGifts(GiftListRequest request) {
		GiftListResponse result = null;
		String json = JsonUtils.toString(request);
		String resp = post(targetEndpoint + GIFT_LIST, json);
		result = JsonUtils.fromString(resp, GiftListResponse.class);
		return result;
	}

	/**
	 * 获取星币
	 * @param request
	 * @return
	 */
	public UserGetXBLibraryGiftResponse getXBLibraryGift(UserGetXBLibraryGiftRequest request) {
		UserGetXBLibraryGiftResponse result = null;
		String json = JsonUtils.toString(request);
		String resp = post(targetEndpoint + GIFT_GET_XB_LIBRARY_GIFT, json);
		result = JsonUtils.fromString(resp, UserGetXBLibraryGiftResponse.class);
		return result;
	}
	
	/**
	 * 送礼
	 * @param request
	 * @return
	 */
	public GiftGiveResponse giveGift(GiftGiveRequest request){
		GiftGiveResponse result = null;
		String json = JsonUtils.toString(request);
		String resp = post(targetEndpoint + GIFT_GIVE, json);
		result = JsonUtils.fromString(resp, GiftGiveResponse.class);
		return result;
	}

	/**
	 * 打赏
	 * @param request
	 * @return
	 */
	public CommonResponse reward(GiftRewardRequest request) {
		CommonResponse result = null;
		String json = JsonUtils.toString(request);
		// The reward path is written inline instead of as a constant, and its reply parses into
		// the shared CommonResponse type.
		String resp = post(targetEndpoint + "gift/reward", json);
		result = JsonUtils.fromString(resp, CommonResponse.class);
		return result;
	}

}

/*
 * Wraps the vedio endpoints of a remote HTTP service as typed Java methods, one per endpoint.
 * Every method serializes its request with JsonUtils.toString, sends it through the inherited post
 * to targetEndpoint joined with a relative path, and parses the reply string with
 * JsonUtils.fromString into its response class. The first eight paths come from static constants
 * and the rest are string literals in the method bodies. Both kinds reach post the same way, and
 * the class keeps no other state.
 */
package com.milevan.tobestar.api.executor;

import com.milevan.tobestar.api.model.request.VedioCheckLikeRequest;
import com.milevan.tobestar.api.model.request.VedioCommentRequest;
import com.milevan.tobestar.api.model.request.VedioDeleteCommentRequest;
import com.milevan.tobestar.api.model.request.VedioDeleteRequest;
import com.milevan.tobestar.api.model.request.VedioGetRequest;
import com.milevan.tobestar.api.model.request.VedioLikeRequest;
import com.milevan.tobestar.api.model.request.VedioListCommentRequest;
import com.milevan.tobestar.api.model.request.VedioListRequest;
import com.milevan.tobestar.api.model.request.VedioListUsertRequest;
import com.milevan.tobestar.api.model.request.VedioLookRequest;
import com.milevan.tobestar.api.model.request.VedioLostToLastRequest;
import com.milevan.tobestar.api.model.request.VedioPublishRequest;
import com.milevan.tobestar.api.model.request.VedioSearchRecommendRequest;
import com.milevan.tobestar.api.model.request.VedioSearchRequest;
import com.milevan.tobestar.api.model.request.VedioUnLikeRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.VedioCheckLikeResponse;
import com.milevan.tobestar.api.model.response.VedioGetResponse;
import com.milevan.tobestar.api.model.response.VedioListCommentResponse;
import com.milevan.tobestar.api.model.response.VedioListResponse;
import com.milevan.tobestar.api.model.response.VedioListUserResponse;
import com.milevan.tobestar.api.model.response.VedioPublishResponse;
import com.milevan.tobestar.api.model.response.VedioSearchRecommendResponse;
import com.milevan.tobestar.api.model.response.VedioSearchResponse;
import com.milevan.tobestar.api.util.JsonUtils;

/**
 * Shares its base class, and so post and targetEndpoint, with UserExecutor.
 */
public class VedioExecutor extends AbstractHttpMethodExecutor {

    /**
     * As in UserExecutor, each path lacks a leading slash and is concatenated directly onto
     * targetEndpoint, so the base must supply the separator.
     */
    private static final String VEDIO_PUBLISH = "vedio/publish";

    private static final String VEDIO_LIST = "vedio/list";

    private static final String VEDIO_LIKE = "vedio/like";

    /**
     * Used by unLike, the counterpart to VEDIO_LIKE.
     */
    private static final String VEDIO_UN_LIKE = "vedio/un-like";

    private static final String VEDIO_CHECK_LIKE = "vedio/check-like";

    private static final String VEDIO_LOOK = "vedio/look";

    private static final String VEDIO_DELETE = "vedio/delete";

    private static final String VEDIO_LOST_TO_LAST = "vedio/lost-to-last";

    /**
     * Passes server to the superclass unchanged.
     */
    public VedioExecutor(String server) {
        super(server);
    }

    /**
     * Posts the request to vedio/publish and parses a VedioPublishResponse; exceptions from post
     * or from parsing are not caught here.
     */
    public VedioPublishResponse publish(VedioPublishRequest request) {
        String resp = post(targetEndpoint + VEDIO_PUBLISH,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,VedioPublishResponse.class);
    }

    public VedioListResponse list(VedioListRequest request) {
        String resp = post(targetEndpoint + VEDIO_LIST,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,VedioListResponse.class);
    }

    /**
     * like and unLike both return only CommonResponse; checkLike is the call that returns a typed
     * VedioCheckLikeResponse.
     */
    public CommonResponse like(VedioLikeRequest request) {
        String resp = post(targetEndpoint + VEDIO_LIKE,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,CommonResponse.class);
    }

    public CommonResponse unLike(VedioUnLikeRequest request) {
        String resp = post(targetEndpoint + VEDIO_UN_LIKE,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,CommonResponse.class);
    }

    public VedioCheckLikeResponse checkLike(VedioCheckLikeRequest request) {
        String resp = post(targetEndpoint + VEDIO_CHECK_LIKE,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,VedioCheckLikeResponse.class);
    }

    /**
     * Posts to vedio/look and returns CommonResponse.
     */
    public CommonResponse look(VedioLookRequest request) {
        String resp = post(targetEndpoint + VEDIO_LOOK,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,CommonResponse.class);
    }

    public CommonResponse delete(VedioDeleteRequest request) {
        String resp = post(targetEndpoint + VEDIO_DELETE,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,CommonResponse.class);
    }

    /**
     * Posts to vedio/lost-to-last and parses the reply as CommonResponse.
     */
    public CommonResponse lostToLast(VedioLostToLastRequest request) {
        String resp = post(targetEndpoint + VEDIO_LOST_TO_LAST,JsonUtils.toString(request));
        return JsonUtils.fromString(resp,CommonResponse.class);
    }

    /**
     * From here on the path is a literal inside the call rather than a constant, so changing a
     * path means editing the method body.
     */
    public CommonResponse comment(VedioCommentRequest request){
        String resp = post(targetEndpoint + "vedio/comment",JsonUtils.toString(request));
        return JsonUtils.fromString(resp,CommonResponse.class);
    }
    /**
     * Posts to vedio/delete-comment, the removal side of comment.
     */
    public CommonResponse deletecomment(VedioDeleteCommentRequest request){
        String resp = post(targetEndpoint + "vedio/delete-comment",JsonUtils.toString(request));
        return JsonUtils.fromString(resp,CommonResponse.class);
    }
    /**
     * Posts to vedio/list-comment and parses a VedioListCommentResponse.
     */
    public VedioListCommentResponse listComment(VedioListCommentRequest request){
        String resp = post(targetEndpoint + "vedio/list-comment",JsonUtils.toString(request));
        return JsonUtils.fromString(resp,VedioListCommentResponse.class);
    }
    /**
     * The path is vedio/list-user-vedios, the request class is VedioListUsertRequest and the reply
     * is VedioListUserResponse.
     */
    public VedioListUserResponse listUserVedio(VedioListUsertRequest request){
        String resp = post(targetEndpoint + "vedio/list-user-vedios",JsonUtils.toString(request));
        return JsonUtils.fromString(resp,VedioListUserResponse.class);
    }
    /**
     * Posts to vedio/get-detail and parses a VedioGetResponse.
     */
    public VedioGetResponse getVediodetail(VedioGetRequest request){
        String resp = post(targetEndpoint + "vedio/get-detail",JsonUtils.toString(request));
        return JsonUtils.fromString(resp,VedioGetResponse.class);
    }
    /**
     * Has the same name as UserExecutor.search but belongs to a different class with a different
     * path and request type, so the two do not overload each other.
     */
    public VedioSearchResponse search(VedioSearchRequest request) {
        String resp = post(targetEndpoint + "vedio/search", JsonUtils.toString(request));
        return JsonUtils.fromString(resp, VedioSearchResponse.class);
    }
    /**
     * Posts to vedio/search-recommend; the concatenation has no spaces but joins the same way as
     * in the other methods.
     */
    public VedioSearchRecommendResponse searchRecommendVedio(VedioSearchRecommendRequest request){
        String resp = post(targetEndpoint+"vedio/search-recommend",JsonUtils.toString(request));
        return JsonUtils.fromString(resp,VedioSearchRecommendResponse.class);
    }
}

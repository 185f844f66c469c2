/*
 * Wraps the remote calls for user states: publishing and deleting them, commenting, listing and
 * deleting comments, liking, unliking, checking a like and listing states. Each method follows one
 * path. JsonUtils.toString turns the request object into JSON, the inherited post sends it to
 * targetEndpoint plus a relative path, and JsonUtils.fromString decodes the returned text into a
 * typed response. Deletes, comments, likes and unlikes decode into the generic CommonResponse,
 * while publishing and queries decode into their own response classes. No state is kept between
 * calls, so like, unLike and checkLike can be called in any order.
 */
package com.milevan.tobestar.api.executor;

import com.milevan.tobestar.api.model.request.StateCheckLikeRequest;
import com.milevan.tobestar.api.model.request.StateCommentRequest;
import com.milevan.tobestar.api.model.request.StateDeleteCommentRequest;
import com.milevan.tobestar.api.model.request.StateDeleteRequest;
import com.milevan.tobestar.api.model.request.StateLikeRequest;
import com.milevan.tobestar.api.model.request.StateListCommentRequest;
import com.milevan.tobestar.api.model.request.StateListRequest;
import com.milevan.tobestar.api.model.request.StatePublishRequest;
import com.milevan.tobestar.api.model.request.StateUnLikeRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.StateCheckLikeResponse;
import com.milevan.tobestar.api.model.response.StateListCommentResponse;
import com.milevan.tobestar.api.model.response.StateListResponse;
import com.milevan.tobestar.api.model.response.StatePublishResponse;
import com.milevan.tobestar.api.util.JsonUtils;

public class StateExecutor extends AbstractHttpMethodExecutor {

    /**
     * 发表动态
     */
    private static final String STATE_PUBLISH = "state/publish";
    /**
     * 删除动态
     */
    private static final String STATE_DELETE = "state/delete";

    /**
     * 评论动态
     */

    private static final String STATE_COMMENT = "state/comment";

    /**
     * M10d 评论列表
     */
    private static final String STATE_LIST_COMMENT = "state/list-comment";

    /**
     * M10e 删除评论
     */
    private static final String STATE_DELETE_COMMENT = "state/delete-comment";

    /**
     * M10f 点赞
     */

    private static final String STATE_LIKE = "state/like";

    /**
     * 取消点赞
     */
    private static final String STATE_UN_LIKE = "state/un-like";
    /**
     * 检查点赞
     */

    private static final String STATE_CHECK_LIKE = "state/check-like";

    public StateExecutor(String endpoint) {
        super(endpoint);
    }

    /**
     * 发表动态
     */
    public StatePublishResponse publishState(StatePublishRequest req) {

        // Publishing is the only write call here with its own response type, StatePublishResponse,
        // instead of CommonResponse.
        return JsonUtils
                .fromString(post(targetEndpoint + STATE_PUBLISH, JsonUtils.toString(req)),
                        StatePublishResponse.class);
    }

    /**
     * 删除动态
     */
    public CommonResponse deleteState(StateDeleteRequest req) {
        return JsonUtils
                .fromString(post(targetEndpoint + STATE_DELETE, JsonUtils.toString(req)),
                        CommonResponse.class);
    }

    /**
     * 评论动态
     */
    public CommonResponse commentState(StateCommentRequest req) {
        // The reply is decoded into CommonResponse, so the caller receives no data about the new
        // comment; reading comments back goes through listComment.
        return JsonUtils
                .fromString(post(targetEndpoint + STATE_COMMENT, JsonUtils.toString(req)),
                        CommonResponse.class);
    }

    /**
     * M10d 评论列表
     */
    public StateListCommentResponse listComment(StateListCommentRequest req) {
        return JsonUtils
                .fromString(post(targetEndpoint + STATE_LIST_COMMENT, JsonUtils.toString(req)),
                        StateListCommentResponse.class);
    }

    /**
     * M10e 删除评论
     */
    public CommonResponse deleteComment(StateDeleteCommentRequest req) {
        return JsonUtils
                .fromString(post(targetEndpoint + STATE_DELETE_COMMENT, JsonUtils.toString(req)),
                        CommonResponse.class);
    }

    /**
     * M10f 点赞
     */
    public CommonResponse like(StateLikeRequest req) {
        return JsonUtils
                .fromString(post(targetEndpoint + STATE_LIKE, JsonUtils.toString(req)), CommonResponse.class);
    }

    /**
     * 取消点赞
     */
    public CommonResponse unLike(StateUnLikeRequest req) {
        // unLike posts to state/un-like, a separate path from like. Neither call reads the current
        // like status; checkLike fetches that on its own.
        return JsonUtils
                .fromString(post(targetEndpoint + STATE_UN_LIKE, JsonUtils.toString(req)), CommonResponse.class);
    }

    /**
     * 检查点赞
     */
    public StateCheckLikeResponse checkLike(StateCheckLikeRequest req) {
        return JsonUtils
                .fromString(post(targetEndpoint + STATE_CHECK_LIKE, JsonUtils.toString(req)), StateCheckLikeResponse.class);
    }

    /**
     * 详细列表
     */
    public StateListResponse list(StateListRequest req) {
        // The list path is written inline instead of as a constant, but it is still appended to
        // targetEndpoint with no separator, so the base must end in a slash: a base ending in /v1/
        // gives /v1/state/list.
        return JsonUtils
                .fromString(post(targetEndpoint + "state/list", JsonUtils.toString(req)), StateListResponse.class);
    }

}

/*
 * Groups the remote calls for themes: publishing, reading, editing, searching, commenting,
 * deleting comments, and listing comments, gifts, likes and recommended names. Every method
 * follows the same path. The request is serialized with JsonUtils.toString and posted through the
 * inherited post to targetEndpoint joined with a relative path. JsonUtils.fromString then decodes
 * the reply text into the response class named in the call. The class holds only static path
 * constants and no per-call state, so calls can run in any order.
 */
package com.milevan.tobestar.api.executor;

import com.milevan.tobestar.api.model.request.ThemeCommentRequest;
import com.milevan.tobestar.api.model.request.ThemeDeleteCommentRequest;
import com.milevan.tobestar.api.model.request.ThemeEditRequest;
import com.milevan.tobestar.api.model.request.ThemeGetRequest;
import com.milevan.tobestar.api.model.request.ThemeListCommentRequest;
import com.milevan.tobestar.api.model.request.ThemeListGiftsRequest;
import com.milevan.tobestar.api.model.request.ThemeListLikeRequest;
import com.milevan.tobestar.api.model.request.ThemeListRecommondNameRequest;
import com.milevan.tobestar.api.model.request.ThemePublishRequest;
import com.milevan.tobestar.api.model.request.ThemeSearchRecommendRequest;
import com.milevan.tobestar.api.model.request.ThemeSearchRequest;
import com.milevan.tobestar.api.model.response.CommonResponse;
import com.milevan.tobestar.api.model.response.ThemeCommentResponse;
import com.milevan.tobestar.api.model.response.ThemeGetResponse;
import com.milevan.tobestar.api.model.response.ThemeListCommentResponse;
import com.milevan.tobestar.api.model.response.ThemeListGiftsResponse;
import com.milevan.tobestar.api.model.response.ThemeListLikeResponse;
import com.milevan.tobestar.api.model.response.ThemeListRecommondNameResponse;
import com.milevan.tobestar.api.model.response.ThemePublishResponse;
import com.milevan.tobestar.api.model.response.ThemeSearchRecommendResponse;
import com.milevan.tobestar.api.model.response.ThemeSearchResponse;
import com.milevan.tobestar.api.util.JsonUtils;

/**
 * M11 话题
 */
public class ThemeExecutor extends AbstractHttpMethodExecutor {

    /**
     * Each constant is a path relative to targetEndpoint; since concatenation adds no separator, a
     * base ending in /api/ turns THEME_GET into /api/theme/get.
     */
    private static final String THEME_PUBLISH      = "theme/publish";
    private static final String THEME_GET          = "theme/get";
    private static final String THEME_COMMENT      = "theme/comment";
    private static final String THEME_DELETE_COMMENT     = "theme/delete-comment";
    private static final String THEME_LIST_COMMENT = "theme/list-comment";
    private static final String THEME_LIST_GIFTS   = "theme/list-gifts";
    private static final String THEME_LIST_LIKE    = "theme/list-like";
    private static final String THEME_EDIT = "theme/edit";

    private static final String THEME_LIST_RECOMMOND_NAME = "theme/list-recommond-name";

    public ThemeExecutor(String endpoint) {
        super(endpoint);
    }

    /**
     * M11a 发表话题
     * @param req Request
     * @return Response
     */
    public ThemePublishResponse publishTheme(ThemePublishRequest req) {
        // Publishing returns a ThemePublishResponse rather than CommonResponse; any exception from
        // post or from decoding is not caught here and reaches the caller.
        return JsonUtils.fromString(post(targetEndpoint + THEME_PUBLISH, JsonUtils.toString(req)),
                                    ThemePublishResponse.class);
    }

    /**
     * M11b 取详情
     * @param req Request
     * @return Response
     */
    public ThemeGetResponse getTheme(ThemeGetRequest req) {
        return JsonUtils.fromString(post(targetEndpoint + THEME_GET, JsonUtils.toString(req)), ThemeGetResponse.class);
    }

    /**
     * M11c 评论
     * @param req Request
     * @return Response
     */
    public ThemeCommentResponse comment(ThemeCommentRequest req) {
        // Commenting returns its own ThemeCommentResponse, while deleteComment below returns only
        // the generic CommonResponse.
        return JsonUtils.fromString(post(targetEndpoint + THEME_COMMENT, JsonUtils.toString(req)),
                                    ThemeCommentResponse.class);
    }

    /**
     * M11d 删除评论
     * @param req Request
     * @return Response
     *
     */
    public CommonResponse deleteComment(ThemeDeleteCommentRequest req) {
        // Deleting a comment posts to theme/delete-comment, a separate path from comment, and the
        // reply is decoded as CommonResponse.
        return JsonUtils
                .fromString(post(targetEndpoint + THEME_DELETE_COMMENT, JsonUtils.toString(req)),
                        CommonResponse.class);
    }

    /**
     * M11e 评论列表
     * @param req Request
     * @return Response
     */
    public ThemeListCommentResponse listComment(ThemeListCommentRequest req) {
        // The three list calls differ only in path and response class; the request object is sent
        // as given, with nothing added or checked here.
        return JsonUtils.fromString(post(targetEndpoint + THEME_LIST_COMMENT, JsonUtils.toString(req)),
                                    ThemeListCommentResponse.class);
    }

    /**
     * M11f 打赏列表
     * @param req Request
     * @return Response
     */
    public ThemeListGiftsResponse listGifts(ThemeListGiftsRequest req) {
        return JsonUtils.fromString(post(targetEndpoint + THEME_LIST_GIFTS, JsonUtils.toString(req)),
                                    ThemeListGiftsResponse.class);
    }

    /**
     * M11g 点赞列表
     * @param req Request
     * @return Response
     */
    public ThemeListLikeResponse listLike(ThemeListLikeRequest req) {
        return JsonUtils.fromString(post(targetEndpoint + THEME_LIST_LIKE, JsonUtils.toString(req)),
                                    ThemeListLikeResponse.class);
    }
    
    /**
     * M11h 编辑话题(拉回草稿编辑，Or 编辑已发布话题)
     */
    public CommonResponse edit(ThemeEditRequest req) {
        // The reply is decoded only as CommonResponse, so no updated theme comes back from this
        // call; getTheme reads the result.
        return JsonUtils.fromString(post(targetEndpoint + THEME_EDIT, JsonUtils.toString(req)),
                                    CommonResponse.class);
    }

    /**
     * M11i listRecommondName 名称推荐
     */
    public ThemeListRecommondNameResponse listRecommondName(ThemeListRecommondNameRequest req) {
        // Uses the path constant spelled recommond, matching the request and response class names.
        return JsonUtils
                .fromString(post(targetEndpoint + THEME_LIST_RECOMMOND_NAME, JsonUtils.toString(req)),
                        ThemeListRecommondNameResponse.class);
    }

    public ThemeSearchResponse search(ThemeSearchRequest req) {
        // The search paths are inline literals rather than constants, yet they are appended to
        // targetEndpoint the same way, giving theme/search and theme/search-recommend after the
        // base.
        return JsonUtils.fromString(post(targetEndpoint+"theme/search",JsonUtils.toString(req)),ThemeSearchResponse.class);
    }
    public ThemeSearchRecommendResponse searchRecommendThemes(ThemeSearchRecommendRequest req) {
        // The recommended-theme search decodes into ThemeSearchRecommendResponse, a type separate
        // from the ThemeSearchResponse used by search.
        return JsonUtils.fromString(post(targetEndpoint+"theme/search-recommend",JsonUtils.toString(req)),ThemeSearchRecommendResponse.class);
    }
}

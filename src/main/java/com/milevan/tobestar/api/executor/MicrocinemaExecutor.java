/*
 * Wraps four film-related remote calls, one per method, and each follows the same path. The
 * request object is serialized to JSON with JsonUtils.toString and sent by the inherited post
 * method to targetEndpoint plus a fixed relative path. The returned text is then parsed by
 * JsonUtils.fromString into the matching response type. The class declares no mutable state of its
 * own, only static path constants, so the methods can be called in any order.
 */
package com.milevan.tobestar.api.executor;

import com.milevan.tobestar.api.model.request.MicroDetailRequest;
import com.milevan.tobestar.api.model.request.MicroFilmRequest;
import com.milevan.tobestar.api.model.request.MicroPlotRequest;
import com.milevan.tobestar.api.model.request.MicroThemeRequest;
import com.milevan.tobestar.api.model.response.MicroDetailResponse;
import com.milevan.tobestar.api.model.response.MicroFilmResponse;
import com.milevan.tobestar.api.model.response.MicroPlotResponse;
import com.milevan.tobestar.api.model.response.MicroThemeResponse;
import com.milevan.tobestar.api.util.JsonUtils;

/**
 * M12 微电影
 */
public class MicrocinemaExecutor extends AbstractHttpMethodExecutor {

    /**
     * Relative paths are appended to targetEndpoint with no separator added, so the base must end
     * in a slash: a base ending in /api/ yields /api/film/list.
     */
    private static final String GET_FILM      = "film/list";
    private static final String GET_GETDETAIL = "film/get-detail";
    private static final String GET_PLOT      = "film/list-plot";
    private static final String GET_LISTTHEME = "film/list-theme";

    public MicrocinemaExecutor(String endpoint) {
        super(endpoint);
    }

    /**
     * M12a 取影片
     * @param req Request
     * @return Response
     */
    public MicroFilmResponse getFilm(MicroFilmRequest req) {
        return JsonUtils
                .fromString(post(targetEndpoint + GET_FILM, JsonUtils.toString(req)), MicroFilmResponse.class);
    }

    /**
     * M12b 取详情页数据
     */
    public MicroDetailResponse getDetail(MicroDetailRequest req) {
        return JsonUtils.fromString(post(targetEndpoint + GET_GETDETAIL, JsonUtils.toString(req)),
                                    MicroDetailResponse.class);
    }

    public MicroPlotResponse getPlot(MicroPlotRequest req) {
        return JsonUtils
                .fromString(post(targetEndpoint + GET_PLOT, JsonUtils.toString(req)), MicroPlotResponse.class);
    }

    public MicroThemeResponse getListTheme(MicroThemeRequest req) {
        return JsonUtils
                .fromString(post(targetEndpoint + GET_LISTTHEME, JsonUtils.toString(req)), MicroThemeResponse.class);
    }
}

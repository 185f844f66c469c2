/*
 * Response whose data holds the recommended banners as a list of BannerInfo, next to the inherited
 * meta status; data stays null until set.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.BannerInfo;
import java.util.List;

/**
 * 输出：推荐横幅列表
 */
public class RecommendListBannerResponse extends Response {

    private static final long serialVersionUID = -1688265520960452181L;

    private List<BannerInfo> data;

    public List<BannerInfo> getData() {
        return data;
    }

    public void setData(List<BannerInfo> data) {
        this.data = data;
    }
}

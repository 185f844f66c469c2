/*
 * Response whose data lists the ThemeInfo entries recommended for theme search, next to the
 * inherited meta; data stays null until set.
 */
package com.milevan.tobestar.api.model.response;

import com.milevan.tobestar.api.model.entity.ThemeInfo;
import java.util.List;

/**
 * 输出：主题搜索推荐列表
 */
public class ThemeSearchRecommendResponse extends Response {

    private static final long serialVersionUID = 3854647163410116484L;

    private List<ThemeInfo> data;

    public List<ThemeInfo> getData() {
        return data;
    }

    public void setData(List<ThemeInfo> data) {
        this.data = data;
    }
}

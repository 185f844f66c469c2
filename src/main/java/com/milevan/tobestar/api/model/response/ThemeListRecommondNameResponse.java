/*
 * Response whose data is a plain list of recommended theme names as strings, next to the inherited
 * meta status.
 */
package com.milevan.tobestar.api.model.response;

import java.util.List;

/**
 * 输出：推荐主题名列表
 */
public class ThemeListRecommondNameResponse extends Response {

    private static final long serialVersionUID = -325922015254732006L;

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}

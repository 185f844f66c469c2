/*
 * Holds the view, like and comment totals of one theme as boxed integers. Any of them is null when
 * unset, so adding or displaying them needs a null check before unboxing.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

/**
 * 主题统计
 */
public class ThemeCountInfo implements Serializable {

    /**
     * Fixed so serialized counts stay readable across compatible field changes.
     */
    private static final long serialVersionUID = 4504319081873600319L;

    /**观看数*/
    private Integer lookCount;
    /**点赞数*/
    private Integer likeCount;
    /**评论数*/
    private Integer commentCount;

    public Integer getLookCount() {
        return lookCount;
    }

    public void setLookCount(Integer lookCount) {
        this.lookCount = lookCount;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }
}

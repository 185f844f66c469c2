/*
 * Tells whether one post is liked, keyed by its author and post ID. All three fields are boxed, so
 * a missing value reads as null, and unboxing flag to compare it with 1 then throws.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

/**
 * 动态点赞状态
 */
public class CheckStateLikeInfo implements Serializable {

    /**
     * Fixed serialization ID; keep it when fields change compatibly.
     */
    private static final long serialVersionUID = -3701688983506308455L;

    /**作者ID*/
    private Integer authorUserId;
    /**动态ID*/
    private Integer stateId;
    /**1 - 已点赞 0 - 未点赞*/
    private Integer flag;

    public Integer getAuthorUserId() {
        return authorUserId;
    }

    public void setAuthorUserId(Integer authorUserId) {
        this.authorUserId = authorUserId;
    }

    public Integer getStateId() {
        return stateId;
    }

    public void setStateId(Integer stateId) {
        this.stateId = stateId;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }
}

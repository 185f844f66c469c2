/*
 * Carries only the video comment ID for a delete call; it is a boxed Integer that stays null if
 * unset.
 */
package com.milevan.tobestar.api.model.request;

public class VedioDeleteCommentRequest {
    /**视频评论id，必填项*/
    private Integer vedioCommentId;

    public Integer getVedioCommentId() {
        return vedioCommentId;
    }

    public void setVedioCommentId(Integer vedioCommentId) {
        this.vedioCommentId = vedioCommentId;
    }
}

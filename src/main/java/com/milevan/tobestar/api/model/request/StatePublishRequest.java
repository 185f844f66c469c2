/*
 * Collects the inputs for a status post: the author's user ID, the text, a visibility level and an
 * optional list of picture entries.
 */
package com.milevan.tobestar.api.model.request;

import com.milevan.tobestar.api.model.entity.UserStatePictureInfo;

import java.util.List;

public class StatePublishRequest {
    /**说说发布者的用户ID,必填项*/
    private Integer userId;
    /**说说文字介绍,必填项*/
    private String stateInstr;
    /**公开级别,可左可右,默认-权限范围内可见(0:所有人可见,1:仅自己可见,2:粉丝可见,3:好友可见),非必填项*/
    private Integer openLevel = 0;
    /**图片[{"pictureUrl":地址,"pictureInstr":描述}],非必填项*/
    private List<UserStatePictureInfo> pictures;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getStateInstr() {
        return stateInstr;
    }

    public void setStateInstr(String stateInstr) {
        this.stateInstr = stateInstr;
    }

    /**
     * Starts at 0, so a caller that never sets it gets level 0; calling setOpenLevel(null) still
     * replaces that default with null.
     */
    public Integer getOpenLevel() {
        return openLevel;
    }

    public void setOpenLevel(Integer openLevel) {
        this.openLevel = openLevel;
    }

    public List<UserStatePictureInfo> getPictures() {
        return pictures;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show up through
     * getPictures.
     */
    public void setPictures(List<UserStatePictureInfo> pictures) {
        this.pictures = pictures;
    }
}

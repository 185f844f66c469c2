package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

/**
 * 通知
 */
public class NoticeInfo implements Serializable {

    private static final long serialVersionUID = 1935458308913035607L;

    /**触发通知的用户*/
    private UserSimpleInfo actionUserInfo;
    /**时间*/
    private Long addDatetime;
    /**内容*/
    private String content;

    public UserSimpleInfo getActionUserInfo() {
        return actionUserInfo;
    }

    public void setActionUserInfo(UserSimpleInfo actionUserInfo) {
        this.actionUserInfo = actionUserInfo;
    }

    public Long getAddDatetime() {
        return addDatetime;
    }

    public void setAddDatetime(Long addDatetime) {
        this.addDatetime = addDatetime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

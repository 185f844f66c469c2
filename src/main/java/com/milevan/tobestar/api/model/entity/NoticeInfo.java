/*
 * Adds no fields of its own; every field and accessor comes from UserNoticeInfo, and only a fixed
 * serialization ID is added here.
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

/**
 * 通知：触发通知的用户、时间、内容，以及 notice/list 一并返回的类型、作品和动态（见 UserNoticeInfo），
 * 按类型分页的通知页和全部通知页读同一个列表。
 */
public class NoticeInfo extends UserNoticeInfo implements Serializable {

    private static final long serialVersionUID = 1935458308913035607L;
}

/*
 * Carries a user ID and the new contact text for that user.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：修改联系方式
 */
public class UserEditContactRequest {

    /**用户ID*/
    private Integer userId;
    /**联系方式*/
    private String contact;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * The contact is one free String; its format is not checked here.
     */
    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}

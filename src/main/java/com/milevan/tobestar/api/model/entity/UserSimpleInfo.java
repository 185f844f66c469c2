/*
 * Holds a user's public profile: ID, nickname, avatar, role, signature, contact, verification text
 * and space background. Only userId is numeric, and it is boxed, so it is null on an object never
 * filled in; every other field is a string kept as received. role is plain text, so checking for
 * an ordinary user means comparing it with "general".
 */
package com.milevan.tobestar.api.model.entity;

import java.io.Serializable;

/**
 * 用户基本信息
 */
public class UserSimpleInfo implements Serializable {

    /**
     * Fixed so serialized profiles stay readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = -3294429086481477122L;

    /**用户ID*/
    private Integer userId;
    /**昵称*/
    private String nickName;
    /**头像地址*/
    private String logo;
    /**角色，general 为普通用户*/
    private String role;
    /**签名*/
    private String signText;
    /**联系方式*/
    private String contact;
    /**认证说明*/
    private String attestation;
    /**个人空间背景图*/
    private String backgroundPicture;

    /**
     * Returns the boxed ID; == on two Integer values compares references, so compare users with
     * equals.
     */
    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSignText() {
        return signText;
    }

    public void setSignText(String signText) {
        this.signText = signText;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getAttestation() {
        return attestation;
    }

    public void setAttestation(String attestation) {
        this.attestation = attestation;
    }

    public String getBackgroundPicture() {
        return backgroundPicture;
    }

    public void setBackgroundPicture(String backgroundPicture) {
        this.backgroundPicture = backgroundPicture;
    }
}

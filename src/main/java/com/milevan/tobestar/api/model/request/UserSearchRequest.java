/*
 * Asks for one page of users searched by the given nickname.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：按昵称搜索用户
 */
public class UserSearchRequest {

    /**昵称*/
    private String nickName;
    /**页码，从1开始*/
    private Integer current;
    /**每页条数*/
    private Integer pageSize;

    /**
     * The nickname is stored untouched, with no trimming; an empty value is not rejected here.
     */
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getCurrent() {
        return current;
    }

    public void setCurrent(Integer current) {
        this.current = current;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}

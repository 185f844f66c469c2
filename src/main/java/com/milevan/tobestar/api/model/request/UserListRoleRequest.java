/*
 * Asks for one page of users holding a given role.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：按角色列出用户
 */
public class UserListRoleRequest {

    /**attuser|attcompany*/
    private String role;
    /**页码，从1开始*/
    private Integer current;
    /**每页条数*/
    private Integer pageSize;

    /**
     * The role is a free String; a value other than the two in the field comment is stored without
     * complaint.
     */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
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

/*
 * One account row holding login data, the tenant it belongs to, push and auto-access switches, and
 * audit fields.
 */
package com.valriria.ucetner.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * An account of a tenant.
 */
@Data
public class AdminUser implements Serializable {
    private Long id;

    /**
     * Separate from id; other types such as UserDto and AdminUserRole refer to accounts by this
     * view id.
     */
    private Long viewId;

    private String username;

    private String nickname;

    private String phone;

    private String password;

    private Integer type;

    private String token;

    private Long shopId;

    private Long tenantId;

    private Integer status;

    private Integer ifPush;

    private Integer isNew;

    private Integer openAutoPoi;

    private String headPhone;

    private String umengToken;

    private Date lastLoginTime;

    private Long creator;

    private Long modifier;

    private Date createTime;

    private Date updateTime;
}

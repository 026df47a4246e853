/*
 * A role of one tenant, with name, remark, code, default flag and status; unlike AdminUser, its
 * creator and modifier are Strings.
 */
package com.valriria.ucetner.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A role of a tenant.
 */
@Data
public class Role implements Serializable {
    private Long id;

    private Long viewId;

    private Long tenantId;

    private String name;

    private String remark;

    private Integer roleCode;

    private Integer isDefault;

    private String manageRole;

    private Integer status;

    private String creator;

    private String modifier;

    private Date createTime;

    private Date updateTime;
}

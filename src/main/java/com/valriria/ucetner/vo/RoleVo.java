/*
 * Lombok role-list row with counts and audit times.
 */
package com.valriria.ucetner.vo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A row of the role list.
 */
@Data
public class RoleVo implements Serializable {
    private Long viewId;

    private String name;

    private String remark;

    private Integer roleCode;

    private Integer isDefault;

    private Integer status;

    /**
     * creator and modifier are text here, unlike the Long ids in AdminUserListVo.
     */
    private String creator;

    private String modifier;

    private Integer employeesNum;

    private Date createTime;

    private Date updateTime;
}

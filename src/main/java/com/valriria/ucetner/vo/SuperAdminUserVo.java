/*
 * Lombok row of the super-admin account list, with role and audit data.
 */
package com.valriria.ucetner.vo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A row of the super-admin account list.
 */
@Data
public class SuperAdminUserVo implements Serializable {
    private Long viewId;

    private String username;

    private String nickname;

    private String phone;

    private Integer status;

    private Long roleViewId;

    private String roleName;

    /**
     * Text, not an id; the super-admin test expects the editing account's nickname here, e.g.
     * "Boss".
     */
    private String modifier;

    private Date createTime;

    private Date updateTime;
}

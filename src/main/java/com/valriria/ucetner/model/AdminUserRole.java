package com.valriria.ucetner.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * Link of an account (user_id holds its view id) to a role view id.
 */
@Data
public class AdminUserRole implements Serializable {
    private Long id;

    private Long viewId;

    /**
     * Holds AdminUser.viewId despite its name; roleId holds Role.viewId.
     */
    private Long userId;

    private Long roleId;

    private Integer status;

    private Date createTime;

    private Date updateTime;
}

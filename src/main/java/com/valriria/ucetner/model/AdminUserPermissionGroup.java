package com.valriria.ucetner.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * Link of an account (user view id) to a permission group.
 */
@Data
public class AdminUserPermissionGroup implements Serializable {
    private Long id;

    private Long viewId;

    /**
     * Stores AdminUser.viewId, not its row id, despite the name.
     */
    private Long userId;

    private Long groupViewId;

    private Integer status;

    private Date createTime;

    private Date updateTime;
}

/*
 * Lombok list row that joins account, role, shop and creator data. The list test expects shopName
 * as joined names with a trailing comma, e.g. "Shop1,Shop2,".
 */
package com.valriria.ucetner.vo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A row of the account list.
 */
@Data
public class AdminUserListVo implements Serializable {
    private Long viewId;

    private String username;

    private String nickname;

    private String phone;

    private Integer status;

    /**
     * Text here, while the other role view ids in these views are Long.
     */
    private String roleViewId;

    private String roleName;

    private String shopId;

    private String shopName;

    private Long creator;

    private String creatorName;

    private Long modifier;

    private String modifierName;

    private Date createTime;

    private Date updateTime;
}

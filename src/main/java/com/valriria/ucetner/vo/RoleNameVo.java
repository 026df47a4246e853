package com.valriria.ucetner.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * Name of a role.
 */
@Data
public class RoleNameVo implements Serializable {
    /**
     * The role's view id, the value the account edit takes as roleId.
     */
    private Long viewId;

    private String name;
}

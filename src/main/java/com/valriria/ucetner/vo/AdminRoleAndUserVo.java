/*
 * Flat Lombok view joining an account's id and names with its role's name and view id.
 */
package com.valriria.ucetner.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * An account with its role.
 */
@Data
public class AdminRoleAndUserVo implements Serializable {
    private Long viewId;

    private String username;

    private String nickname;

    private String roleName;

    private Long roleViewId;
}

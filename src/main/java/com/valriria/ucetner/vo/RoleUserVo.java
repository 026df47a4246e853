/*
 * Lombok view of one account listed under a role: ids, names, phone and status.
 */
package com.valriria.ucetner.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * An account of a role.
 */
@Data
public class RoleUserVo implements Serializable {
    private Long viewId;

    private String username;

    private String nickname;

    private String phone;

    private Integer status;
}

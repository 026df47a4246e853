package com.valriria.ucetner.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * The role of an account.
 */
@Data
public class AdminUserRoleDto implements Serializable {
    private Long userId;

    /**
     * Role id is text here, though AdminUserRole stores it as a Long.
     */
    private String roleId;
}

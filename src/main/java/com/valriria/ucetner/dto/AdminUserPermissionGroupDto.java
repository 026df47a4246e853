package com.valriria.ucetner.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * The permission groups (comma-separated view ids) of an account.
 */
@Data
public class AdminUserPermissionGroupDto implements Serializable {
    private Long userViewId;

    /**
     * Comma-separated group view ids as text; userViewId picks the account.
     */
    private String groupViewIds;
}

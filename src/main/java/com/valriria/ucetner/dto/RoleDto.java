/*
 * Carries role fields and the role's four permission strings for add or edit, and also pageIndex
 * and pageSize for paged calls.
 */
package com.valriria.ucetner.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * A role to add or edit, with its resources.
 */
@Data
public class RoleDto implements Serializable {
    /**
     * A Long, while adminViewId is a String.
     */
    private Long roleViewId;

    private Long tenantId;

    private String adminViewId;

    private String name;

    private String remark;

    private Integer status;

    private String resourceAuto;

    private String dataAuto;

    private String cashierResourceAuto;

    private String xcxResourceAuto;

    private Integer pageIndex;

    private Integer pageSize;
}

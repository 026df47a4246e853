package com.valriria.ucetner.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * Filter and page of the role list.
 */
@Data
public class RolePageDto implements Serializable {
    /**
     * Name filter; pageIndex and pageSize choose the page of roles.
     */
    private String name;

    private Integer isDefault;

    private Integer pageIndex;

    private Integer pageSize;
}

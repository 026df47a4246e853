package com.valriria.ucetner.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * A resource path of a role.
 */
@Data
public class RoleResourceVo implements Serializable {
    /**
     * Repeated on every row, so rows of one role share this value.
     */
    private Long roleViewId;

    private Long viewId;

    private String name;

    private String path;
}

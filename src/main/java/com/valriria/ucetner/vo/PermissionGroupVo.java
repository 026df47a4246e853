package com.valriria.ucetner.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * Name of a permission group.
 */
@Data
public class PermissionGroupVo implements Serializable {
    /**
     * Numeric view id, while ResourceTreeVo carries its view ids as text.
     */
    private Long viewId;

    private String name;
}

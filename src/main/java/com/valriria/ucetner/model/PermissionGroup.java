/*
 * A named permission group with remark, status and audit times; account links refer to it through
 * its viewId.
 */
package com.valriria.ucetner.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A permission group.
 */
@Data
public class PermissionGroup implements Serializable {
    private Long id;

    private Long viewId;

    private String name;

    private String remark;

    private Integer status;

    private Date createTime;

    private Date updateTime;
}

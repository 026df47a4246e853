/*
 * Grants one resource, by its view id, to one tenant. It has the same fields as ResourceTenantDto
 * plus row id, status and times.
 */
package com.valriria.ucetner.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A resource granted to a tenant.
 */
@Data
public class TenantResource implements Serializable {
    private Long id;

    private Long viewId;

    private Long tenantId;

    private Long resourceViewId;

    private String modifier;

    private Integer status;

    private Date createTime;

    private Date updateTime;
}

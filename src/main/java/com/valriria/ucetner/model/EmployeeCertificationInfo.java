package com.valriria.ucetner.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * An employee account certified by a user of the tenant.
 */
@Data
public class EmployeeCertificationInfo implements Serializable {
    private Long id;

    private String viewId;

    private Long tenantId;

    private String adminViewId;

    private Long userId;

    /**
     * Row status, kept apart from employeeCertificationInfoStatus; the service can update either
     * by id.
     */
    private Integer status;

    private Integer employeeCertificationInfoStatus;

    private Date createTime;

    private Date updateTime;
}

package com.valriria.ucetner.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * The resources of a role: comma-separated resource view ids per platform, and the data rights.
 */
@Data
public class RoleResource implements Serializable {
    private Long id;

    private Long viewId;

    /**
     * Links by Role.viewId, not Role.id.
     */
    private Long roleViewId;

    private String resourceAuto;

    /**
     * Data rights, kept apart from the three platform resource lists.
     */
    private String dataAuto;

    private String cashierResourceAuto;

    private String xcxResourceAuto;

    private Integer status;

    private Date createTime;

    private Date updateTime;
}

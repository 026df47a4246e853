package com.valriria.ucetner.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * Membership of a resource in a resource cluster.
 */
@Data
public class ResourceCluster implements Serializable {
    private Long id;

    private String viewId;

    private String clusterId;

    /**
     * Text view id, while Resource.viewId is a Long.
     */
    private String resourceViewId;

    private Integer status;

    private Date createTime;

    private Date updateTime;
}

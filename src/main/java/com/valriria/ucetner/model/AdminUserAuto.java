package com.valriria.ucetner.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * An auto-access rule of an account: a city, shop or channel.
 */
@Data
public class AdminUserAuto implements Serializable {
    private Long id;

    /**
     * viewId and adminUserViewId are text here, unlike AdminUser's Long viewId.
     */
    private String viewId;

    private String adminUserViewId;

    private Long tenantId;

    private Integer type;

    private Long cityId;

    private Long poiId;

    private Long channelId;

    private Integer status;

    private Date createTime;

    private Date updateTime;
}

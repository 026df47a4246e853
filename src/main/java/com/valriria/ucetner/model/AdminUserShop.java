package com.valriria.ucetner.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * Link of an account to a shop.
 */
@Data
public class AdminUserShop implements Serializable {
    private Long id;

    /**
     * Numeric account id, as UcAdminUserShopService passes a Long adminUserId.
     */
    private Long adminUserId;

    private Long shopId;

    private Integer status;

    private Date createTime;

    private Date updateTime;
}

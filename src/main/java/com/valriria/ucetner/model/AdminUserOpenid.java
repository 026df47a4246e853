package com.valriria.ucetner.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A WeChat openid of an account for one push type; type 0 is the account binding.
 */
@Data
public class AdminUserOpenid implements Serializable {
    private Long id;

    /**
     * Account the openid belongs to; there is one row per push type.
     */
    private Long adminUserId;

    private String openId;

    private Integer type;

    private Integer status;

    private Date createTime;

    private Date updateTime;
}

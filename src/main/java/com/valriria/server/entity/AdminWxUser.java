package com.valriria.server.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A mini-program user's phone, app and openid, linked to an account.
 */
@Data
public class AdminWxUser implements Serializable {

    private Long id;

    private Long userId;

    private String phone;

    private String appId;

    /**
     * An openid is only unique within one app, so read it together with appId.
     */
    private String openId;

    private Byte status;

    private Date createTime;

    private Date updateTime;
}

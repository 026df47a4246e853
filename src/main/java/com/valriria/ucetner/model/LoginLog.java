/*
 * Records one login or logout event of an account, with its user and nick names, the event type
 * and the remote address.
 */
package com.valriria.ucetner.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A login (type 1) or logout record of an account.
 */
@Data
public class LoginLog implements Serializable {
    private Long id;

    private Long viewId;

    private Long adminUserId;

    private String adminUserUserName;

    private String adminUserNickName;

    private Integer type;

    private String remoteAddr;

    private Integer status;

    private Date createTime;

    private Date updateTime;
}

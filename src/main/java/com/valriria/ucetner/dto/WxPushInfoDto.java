package com.valriria.ucetner.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * An account bound to a WeChat openid, with its push types.
 */
@Data
public class WxPushInfoDto implements Serializable {
    private Long userViewId;

    private String userName;

    private String nickName;

    private String phone;

    private Long roleId;

    private String roleName;

    private String type;

    /**
     * tenantId is text here, unlike the Long tenant ids in the models.
     */
    private String tenantId;

    private String tenantName;
}

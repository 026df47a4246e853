/*
 * Carries only the phone, app id and openid that a mini-program login sends.
 */
package com.valriria.ucetner.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * A mini-program one-tap login.
 */
@Data
public class AdminWxUserDto implements Serializable {
    private String phone;

    private String appId;

    private String openId;
}

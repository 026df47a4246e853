/*
 * Holds the view id, login name, nickname and phone of an account, without password or status
 * fields.
 */
package com.valriria.ucetner.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * Basic data of an account.
 */
@Data
public class UserDto implements Serializable {
    private Long viewId;

    private String username;

    private String nickname;

    private String phone;
}

/*
 * Keeps the tokens of a WeChat web authorisation together with the user's profile and privilege
 * list in one serialisable object, so they can be passed around as a unit.
 */
package com.valriria.ucetner.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * WeChat web-authorisation tokens with the user's profile.
 */
@Data
public class WeixinUserTokenInfo implements Serializable {
    private String accessToken;

    private Integer expiresIn;

    private String refreshToken;

    private String openId;

    private String scope;

    private String nickname;

    private Integer sex;

    private String country;

    private String province;

    private String city;

    private String headImgUrl;

    private List<String> privilegeList;

    private String unionid;
}

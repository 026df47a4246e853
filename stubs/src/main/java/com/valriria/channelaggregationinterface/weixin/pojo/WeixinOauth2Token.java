// Stand-in for the WeChat web-authorisation API (outside code): the answer of the code-for-token exchange.
package com.valriria.channelaggregationinterface.weixin.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class WeixinOauth2Token implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accessToken;

    private Integer expiresIn;

    private String refreshToken;

    private String openId;

    private String scope;

    private Integer errcode;

    private String errmsg;
}

// Stand-in for the WeChat web-authorisation API (outside code): a signed-in user's profile.
package com.valriria.channelaggregationinterface.weixin.pojo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class SNSUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String openId;

    private String nickname;

    private Integer sex;

    private String country;

    private String province;

    private String city;

    private String headImgUrl;

    private List<String> privilegeList;

    private String unionid;

    private Integer errcode;

    private String errmsg;
}

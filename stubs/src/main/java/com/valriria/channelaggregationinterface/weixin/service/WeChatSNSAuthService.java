// Stand-in for the WeChat web-authorisation API (outside code): code exchange, user info and token checks.
package com.valriria.channelaggregationinterface.weixin.service;

import com.alibaba.fastjson.JSONObject;
import com.valriria.channelaggregationinterface.weixin.pojo.SNSUserInfo;
import com.valriria.channelaggregationinterface.weixin.pojo.WeixinOauth2Token;

public interface WeChatSNSAuthService {

    WeixinOauth2Token getOauth2TokenByCode(String appId, String appSecret, String code);

    String getOpenIdByCode(String appId, String appSecret, String code);

    SNSUserInfo getSnsUserInfo(String openId, String accessToken);

    String getRefreshTokenByCode(String appId, String appSecret, String code);

    JSONObject refreshToken(String appId, String refreshToken);

    JSONObject checkSnsAuth(String openId, String accessToken);
}

// Stand-in for the WeChat web-authorisation service (outside code): authorise URLs computed from the arguments.
package com.valriria.channelaggregationinterface.weixin.service.impl;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.dubbo.config.annotation.DubboService;

import com.valriria.channelaggregationinterface.weixin.service.WeChatAuthService;

@DubboService
public class WeChatAuthServiceImpl implements WeChatAuthService {

    private static final String AUTHORIZE_URL = "https://open.weixin.qq.com/connect/oauth2/authorize";

    @Override
    public String getAuthorizeUrl(String appId, String redirectUri, String scope) {
        return AUTHORIZE_URL + "?appid=" + encode(appId)
                + "&redirect_uri=" + encode(redirectUri)
                + "&response_type=code&scope=" + encode(scope)
                + "&state=STATE#wechat_redirect";
    }

    @Override
    public String getAuthorizeUrlByBase(String appId, String redirectUri) {
        return getAuthorizeUrl(appId, redirectUri, "snsapi_base");
    }

    @Override
    public String getAuthorizeUrlByUserInfo(String appId, String redirectUri) {
        return getAuthorizeUrl(appId, redirectUri, "snsapi_userinfo");
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}

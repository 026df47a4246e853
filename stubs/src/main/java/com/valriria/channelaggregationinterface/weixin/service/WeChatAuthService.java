// Stand-in for the WeChat web-authorisation API (outside code): builds the OAuth2 authorise URLs.
package com.valriria.channelaggregationinterface.weixin.service;

public interface WeChatAuthService {

    String getAuthorizeUrl(String appId, String redirectUri, String scope);

    /** scope snsapi_base */
    String getAuthorizeUrlByBase(String appId, String redirectUri);

    /** scope snsapi_userinfo */
    String getAuthorizeUrlByUserInfo(String appId, String redirectUri);
}

// Stand-in for the WeChat web-authorisation service (outside code): any non-blank code is exchanged once for an
// access token, a refresh token and an openid that this stand-in issues and remembers in memory.
package com.valriria.channelaggregationinterface.weixin.service.impl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.dubbo.config.annotation.DubboService;

import com.alibaba.fastjson.JSONObject;
import com.valriria.channelaggregationinterface.weixin.pojo.SNSUserInfo;
import com.valriria.channelaggregationinterface.weixin.pojo.WeixinOauth2Token;
import com.valriria.channelaggregationinterface.weixin.service.WeChatSNSAuthService;

@DubboService
public class WeChatSNSAuthServiceImpl implements WeChatSNSAuthService {

    private static final int ACCESS_TOKEN_SECONDS = 7200;

    private static final long REFRESH_TOKEN_MILLIS = 30L * 24 * 3600 * 1000;

    private static final String SCOPE = "snsapi_userinfo";

    /** appId + code pairs already exchanged */
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();

    private final Map<String, Grant> accessTokens = new ConcurrentHashMap<>();

    private final Map<String, Grant> refreshTokens = new ConcurrentHashMap<>();

    /** profiles stored when an openid is first issued */
    private final Map<String, SNSUserInfo> users = new ConcurrentHashMap<>();

    @Override
    public WeixinOauth2Token getOauth2TokenByCode(String appId, String appSecret, String code) {
        WeixinOauth2Token token = new WeixinOauth2Token();
        if (isBlank(appId)) {
            return error(token, 40013, "invalid appid");
        }
        if (isBlank(code)) {
            return error(token, 40029, "invalid code");
        }
        // Codes here never lapse and appSecret is never checked, unlike WeChat, where an unused
        // code lapses after five minutes and a wrong secret is refused.
        if (!usedCodes.add(appId + "\n" + code)) {
            return error(token, 40163, "code been used");
        }
        // The openid is derived from appId and code, so each new code yields a new user, unlike
        // WeChat, where one user keeps one openid per app.
        String openId = "o" + UUID.nameUUIDFromBytes((appId + "\n" + code).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        users.computeIfAbsent(openId, WeChatSNSAuthServiceImpl::newUser);
        String refreshToken = newToken();
        refreshTokens.put(refreshToken, new Grant(appId, openId, System.currentTimeMillis() + REFRESH_TOKEN_MILLIS));
        token.setAccessToken(issueAccessToken(appId, openId));
        token.setExpiresIn(ACCESS_TOKEN_SECONDS);
        token.setRefreshToken(refreshToken);
        token.setOpenId(openId);
        // Scope is always snsapi_userinfo here, whatever the authorise URL asked for, unlike
        // WeChat, which returns the scope actually granted.
        token.setScope(SCOPE);
        return token;
    }

    @Override
    public String getOpenIdByCode(String appId, String appSecret, String code) {
        return getOauth2TokenByCode(appId, appSecret, code).getOpenId();
    }

    @Override
    public SNSUserInfo getSnsUserInfo(String openId, String accessToken) {
        SNSUserInfo info = new SNSUserInfo();
        Grant grant = accessToken == null ? null : accessTokens.get(accessToken);
        if (grant == null || grant.expired()) {
            info.setErrcode(40001);
            info.setErrmsg("invalid credential, access_token is invalid or not latest");
            return info;
        }
        if (!grant.openId.equals(openId)) {
            info.setErrcode(40003);
            info.setErrmsg("invalid openid");
            return info;
        }
        SNSUserInfo stored = users.get(openId);
        info.setOpenId(openId);
        info.setNickname(stored.getNickname());
        info.setSex(stored.getSex());
        info.setCountry(stored.getCountry());
        info.setProvince(stored.getProvince());
        info.setCity(stored.getCity());
        info.setHeadImgUrl(stored.getHeadImgUrl());
        info.setPrivilegeList(new ArrayList<>(stored.getPrivilegeList()));
        return info;
    }

    @Override
    public String getRefreshTokenByCode(String appId, String appSecret, String code) {
        return getOauth2TokenByCode(appId, appSecret, code).getRefreshToken();
    }

    @Override
    public JSONObject refreshToken(String appId, String refreshToken) {
        JSONObject json = new JSONObject();
        Grant grant = refreshToken == null ? null : refreshTokens.get(refreshToken);
        if (grant == null || grant.expired() || !grant.appId.equals(appId)) {
            json.put("errcode", 40030);
            json.put("errmsg", "invalid refresh_token");
            return json;
        }
        json.put("access_token", issueAccessToken(appId, grant.openId));
        json.put("expires_in", ACCESS_TOKEN_SECONDS);
        json.put("refresh_token", refreshToken);
        json.put("openid", grant.openId);
        json.put("scope", SCOPE);
        return json;
    }

    @Override
    public JSONObject checkSnsAuth(String openId, String accessToken) {
        JSONObject json = new JSONObject();
        Grant grant = accessToken == null ? null : accessTokens.get(accessToken);
        if (grant == null || grant.expired() || !grant.openId.equals(openId)) {
            json.put("errcode", 40001);
            json.put("errmsg", "invalid credential");
        } else {
            json.put("errcode", 0);
            json.put("errmsg", "ok");
        }
        return json;
    }

    private String issueAccessToken(String appId, String openId) {
        accessTokens.values().removeIf(Grant::expired);
        String accessToken = newToken();
        accessTokens.put(accessToken, new Grant(appId, openId, System.currentTimeMillis() + ACCESS_TOKEN_SECONDS * 1000L));
        return accessToken;
    }

    private static SNSUserInfo newUser(String openId) {
        SNSUserInfo user = new SNSUserInfo();
        user.setOpenId(openId);
        // Profiles are placeholders: the nickname uses the six characters after the leading o, sex
        // is 0 and places and picture are empty, whereas WeChat returns the user's own profile.
        user.setNickname("wx-user-" + openId.substring(1, 7));
        user.setSex(0);
        user.setCountry("");
        user.setProvince("");
        user.setCity("");
        user.setHeadImgUrl("");
        user.setPrivilegeList(new ArrayList<>());
        return user;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
    }

    private static WeixinOauth2Token error(WeixinOauth2Token token, int errcode, String errmsg) {
        token.setErrcode(errcode);
        token.setErrmsg(errmsg);
        return token;
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** What a token stands for: the app and openid it was issued to, and when it stops working. */
    private static final class Grant {

        private final String appId;

        private final String openId;

        private final long expiresAt;

        private Grant(String appId, String openId, long expiresAt) {
            this.appId = appId;
            this.openId = openId;
            this.expiresAt = expiresAt;
        }

        private boolean expired() {
            return System.currentTimeMillis() > expiresAt;
        }
    }
}

/*
 * Calls each /h5 endpoint through MockMvc and reads the JSON envelope. A good call returns code
 * 200 with the result in data; a refused code or token returns code 600 with an errcode in data.
 * Most token tests start from exchange(), which trades a fresh code for tokens, then pass the
 * returned openId, accessToken or refreshToken to the next call. Codes are built as "c" plus
 * unique() to give each exchange an unused code.
 */
package com.valriria.server.weixin;

import com.jayway.jsonpath.JsonPath;
import com.valriria.server.IntegrationTest;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.notNullValue;
import static org.hamcrest.Matchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * GET /h5/** through the WeChat sign-in stand-in: each code is exchanged once, then is refused.
 */
class H5WeixinLoginControllerTest extends IntegrationTest {

    /**
     * Query-string credentials shared by the exchange calls.
     */
    private static final String APP = "appId=wx89&appSecret=secret";

    private ResultActions call(String path) throws Exception {
        // Every path is relative to /h5/ and sent as GET.
        return mockMvc.perform(get("/h5/" + path));
    }

    /** A fresh code exchanged for tokens: the token answer's data. */
    private String exchange() throws Exception {
        // Returns the raw response body, so callers read fields with JsonPath paths such as
        // $.data.openId.
        return call("getOauth2TokenByCode?" + APP + "&code=c" + unique())
                .andExpect(jsonPath("$.code").value(200))
                .andReturn().getResponse().getContentAsString();
    }

    @Test
    void getAuthorizeUrl() throws Exception {
        call("getAuthorizeUrl?appId=wx89&redirectUri=https://shop.test/cb&scope=snsapi_userinfo")
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data", containsString("appid=wx89&redirect_uri=https%3A%2F%2Fshop.test%2Fcb")))
                .andExpect(jsonPath("$.data", containsString("scope=snsapi_userinfo")));
    }

    @Test
    void getAuthorizeUrlByBase() throws Exception {
        // This variant fixes scope=snsapi_base, and the one below fixes snsapi_userinfo, both
        // without a scope parameter.
        call("getAuthorizeUrlByBase?appId=wx89&redirectUri=https://shop.test/cb")
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data", containsString("scope=snsapi_base")));
    }

    @Test
    void getAuthorizeUrlByUserInfo() throws Exception {
        call("getAuthorizeUrlByUserInfo?appId=wx89&redirectUri=https://shop.test/cb")
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data", containsString("scope=snsapi_userinfo")));
    }

    @Test
    void getOauth2TokenByCode() throws Exception {
        // A good exchange fills all three token fields and leaves errcode null.
        call("getOauth2TokenByCode?" + APP + "&code=c" + unique())
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.accessToken").value(notNullValue()))
                .andExpect(jsonPath("$.data.refreshToken").value(notNullValue()))
                .andExpect(jsonPath("$.data.openId").value(notNullValue()))
                .andExpect(jsonPath("$.data.errcode").value(nullValue()));
    }

    @Test
    void getOpenIdByCode() throws Exception {
        // data is the openId text; only a letter o in it is checked.
        call("getOpenIdByCode?" + APP + "&code=c" + unique())
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data", containsString("o")));
    }

    @Test
    void getSnsUserInfo() throws Exception {
        // User info needs the openId and access token from a real exchange; the answer echoes the
        // same openId.
        String token = exchange();
        String openId = JsonPath.read(token, "$.data.openId");
        call("getSnsUserInfo?openId=" + openId + "&accessToken=" + JsonPath.read(token, "$.data.accessToken"))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.openId").value(openId))
                .andExpect(jsonPath("$.data.nickname").value(notNullValue()));
    }

    @Test
    void getSnsUserInfoAndRefreshToken() throws Exception {
        // One call exchanges the code and returns both tokens and the user's nickname.
        call("getSnsUserInfoAndRefreshToken?" + APP + "&code=c" + unique())
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.accessToken").value(notNullValue()))
                .andExpect(jsonPath("$.data.refreshToken").value(notNullValue()))
                .andExpect(jsonPath("$.data.nickname").value(notNullValue()));
    }

    @Test
    void getRefreshTokenByCode() throws Exception {
        call("getRefreshTokenByCode?" + APP + "&code=c" + unique())
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data").isString());
    }

    @Test
    void refreshToken() throws Exception {
        // The refresh answer uses snake_case keys (access_token, openid), unlike the camelCase of
        // the exchange answer, and keeps the same openid.
        String token = exchange();
        call("refreshToken?appId=wx89&refreshToken=" + JsonPath.read(token, "$.data.refreshToken"))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.access_token").value(notNullValue()))
                .andExpect(jsonPath("$.data.openid").value((String) JsonPath.read(token, "$.data.openId")));
    }

    @Test
    void checkSnsAuth() throws Exception {
        // errcode 0 marks a valid openId and token pair.
        String token = exchange();
        call("checkSnsAuth?openId=" + JsonPath.read(token, "$.data.openId") + "&accessToken=" + JsonPath.read(token, "$.data.accessToken"))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data.errcode").value(0));
    }

    @Test
    void aBadCodeOrTokenIsABusinessErrorWithErrcode() throws Exception {
        // The first exchange of this code passes, and the second gets 600 with 40163. An empty
        // code gets 40029. Reusing the code on getSnsUserInfoAndRefreshToken also gets 40163, so
        // use is tracked across endpoints. An unknown access token gets 40001.
        String code = "c" + unique();
        call("getOauth2TokenByCode?" + APP + "&code=" + code).andExpect(jsonPath("$.code").value(200));
        call("getOauth2TokenByCode?" + APP + "&code=" + code)
                .andExpect(jsonPath("$.code").value(600))
                .andExpect(jsonPath("$.data.errcode").value(40163));
        call("getOauth2TokenByCode?" + APP + "&code=")
                .andExpect(jsonPath("$.code").value(600))
                .andExpect(jsonPath("$.data.errcode").value(40029));
        call("getSnsUserInfoAndRefreshToken?" + APP + "&code=" + code)
                .andExpect(jsonPath("$.code").value(600))
                .andExpect(jsonPath("$.data.errcode").value(40163));
        call("getSnsUserInfo?openId=o1&accessToken=unknown")
                .andExpect(jsonPath("$.code").value(600))
                .andExpect(jsonPath("$.data.errcode").value(40001));
        // these two hand the stand-in's answer back as data
        call("refreshToken?appId=wx89&refreshToken=unknown").andExpect(jsonPath("$.data.errcode").value(40030));
        call("checkSnsAuth?openId=o1&accessToken=unknown").andExpect(jsonPath("$.data.errcode").value(40001));
    }
}

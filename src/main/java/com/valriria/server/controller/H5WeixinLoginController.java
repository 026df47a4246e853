/*
 * Exposes WeChat web-page OAuth as GET endpoints that each forward their query parameters to one
 * of two Dubbo-referenced services and wrap the reply in a Result. No state is kept between
 * requests, so the client drives the order. It fetches an authorization link and lets WeChat
 * redirect back with a code. It exchanges that code for an access token and openId, then uses the
 * token and openId to read user info or check the token, and calls refreshToken once the access
 * token expires. Replies from the token exchange and the user-info lookup that carry an errcode
 * become BUSINESS_ERROR results; every other endpoint reports SUCCEED whatever the service
 * returns.
 */
package com.valriria.server.controller;

import com.alibaba.fastjson.JSONObject;
import com.valriria.channelaggregationinterface.weixin.pojo.SNSUserInfo;
import com.valriria.channelaggregationinterface.weixin.pojo.WeixinOauth2Token;
import com.valriria.channelaggregationinterface.weixin.service.WeChatAuthService;
import com.valriria.channelaggregationinterface.weixin.service.WeChatSNSAuthService;
import com.valriria.framework.constants.Result;
import com.valriria.framework.enums.ReturnCodeEnum;
import com.valriria.ucetner.dto.WeixinUserTokenInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.apache.dubbo.config.annotation.DubboReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/*
 *
 * H5网页登录 用户授权
 * */
@RestController
@RequestMapping(value = "/h5")
@Api(tags = "微信授权h5登录")
public class H5WeixinLoginController {
    private static final Logger log = LoggerFactory.getLogger(H5WeixinLoginController.class);

    /**
     * Remote service that builds the authorization links; only the three getAuthorizeUrl endpoints
     * use it.
     */
    @DubboReference
    private WeChatAuthService weChatAuthService;
    /**
     * Remote service for the code, token and user-info calls to WeChat; every step of the flow
     * after the authorization link goes through it.
     */
    @DubboReference
    private WeChatSNSAuthService weChatSNSAuthService;

    @GetMapping("/getAuthorizeUrl")
    @ApiOperation("获取授权回调地址")
    public Result<String> getAuthorizationUrl(@RequestParam(value = "appId") String appId,
                                              @RequestParam(value = "redirectUri") String redirectUri,
                                              @RequestParam(value = "scope") String scope){
        // The service's string is returned unchanged as the result data, and scope is passed
        // through as given; the two variants below take no scope parameter.
        String code = weChatAuthService.getAuthorizeUrl(appId,redirectUri,scope);

        return new Result<String>(ReturnCodeEnum.SUCCEED,code);
    }
    @GetMapping("/getAuthorizeUrlByBase")
    @ApiOperation("获取授权回调地址-静默授权（不弹出授权页面，直接跳转，只能获取用户openid）")
    public Result<String> getAuthorizeUrlByBase(@RequestParam(value = "appId") String appId,
                                              @RequestParam(value = "redirectUri") String redirectUri){
        String code = weChatAuthService.getAuthorizeUrlByBase(appId,redirectUri);

        return new Result<String>(ReturnCodeEnum.SUCCEED,code);
    }

    @GetMapping("/getAuthorizeUrlByUserInfo")
    @ApiOperation("获取授权回调地址-非静默授权（弹出授权页面，可通过openid拿到昵称、性别、所在地。并且， 即使在未关注的情况下，只要用户授权，也能获取其信息 ）")
    public Result<String> getAuthorizeUrlByUserInfo(@RequestParam(value = "appId") String appId,
                                                @RequestParam(value = "redirectUri") String redirectUri){
        String code = weChatAuthService.getAuthorizeUrlByUserInfo(appId,redirectUri);

        return new Result<String>(ReturnCodeEnum.SUCCEED,code);
    }


    /*
    * 通过code换取网页授权access_token
    * */
    @GetMapping("/getOauth2TokenByCode")
    @ApiOperation("获取网页授权凭证，包括access_token 和openid")
    public Result<WeixinOauth2Token> getOauth2TokenByCode(@RequestParam(value="appId") String appId,
                                                      @RequestParam(value="appSecret") String appSecret,
                                                      @RequestParam(value="code")String code){
        WeixinOauth2Token weixinOauth2Token = weChatSNSAuthService.getOauth2TokenByCode(appId,appSecret,code);
        // A non-null errcode marks an error reply from WeChat; the token object itself is still
        // returned so the caller can read its error fields, but under BUSINESS_ERROR instead of
        // SUCCEED.
        if (weixinOauth2Token.getErrcode() != null){
            return new Result<>(ReturnCodeEnum.BUSINESS_ERROR,weixinOauth2Token);
        }
        return new Result<>(ReturnCodeEnum.SUCCEED,weixinOauth2Token);
    }

    @GetMapping("/getOpenIdByCode")
    @ApiOperation("获取openId")
    public Result<String> getOpenIdByCode(@RequestParam(value="appId") String appId,
                                          @RequestParam(value="appSecret") String appSecret,
                                          @RequestParam(value="code") String code){

        // There is no error check here: whatever value the service returns is reported as SUCCEED.
        return new Result<>(ReturnCodeEnum.SUCCEED,weChatSNSAuthService.getOpenIdByCode(appId,appSecret,code));

    }

    @GetMapping("/getSnsUserInfo")
    @ApiOperation("获取用户信息")
    public Result<SNSUserInfo> getSnsUserInfo(@RequestParam(value="openId") String openId,
                                              @RequestParam(value="accessToken") String accessToken){
        /*
         * 在授权作用域为snsapi_base的网页授权中，请求获取access_token的返回结果不包含refresh_token，
         * 而作用域为snsapi_userinfo的网页授权中，返回结果会有refresh_token
         * 获取用户信息
         * 点击同意授权
         * */
        SNSUserInfo snsUserInfo = weChatSNSAuthService.getSnsUserInfo(openId,accessToken);
        // Same errcode rule as the token exchange: an error reply is returned as data with
        // BUSINESS_ERROR.
        if (snsUserInfo.getErrcode() != null){
            return new Result<>(ReturnCodeEnum.BUSINESS_ERROR,snsUserInfo);
        }
        return  new Result<>(ReturnCodeEnum.SUCCEED,snsUserInfo);
    }

    @GetMapping("/getSnsUserInfoAndRefreshToken")
    @ApiOperation("获取用户信息")
    public Result<WeixinUserTokenInfo> getSnsUserInfoAndRefreshToken(@RequestParam(value="appId") String appId,
                                                                @RequestParam(value="appSecret") String appSecret,
                                                                @RequestParam(value="code") String code){
        // Exchanges the code once and reuses the resulting openId and access token for the
        // user-info call, so one code yields both the token data and the profile.
        WeixinOauth2Token weixinOauth2Token = weChatSNSAuthService.getOauth2TokenByCode(appId,appSecret,code);
        if (weixinOauth2Token.getErrcode() != null){
            // A raw Result lets this error branch carry the WeixinOauth2Token itself rather than a
            // WeixinUserTokenInfo; the user-info call is then skipped.
            return new Result(ReturnCodeEnum.BUSINESS_ERROR,weixinOauth2Token);
        }

        SNSUserInfo snsUserInfo = weChatSNSAuthService.getSnsUserInfo(weixinOauth2Token.getOpenId(),weixinOauth2Token.getAccessToken());
        if (snsUserInfo.getErrcode() != null){
            return new Result(ReturnCodeEnum.BUSINESS_ERROR,snsUserInfo);
        }

        WeixinUserTokenInfo weixinUserTokenInfo = new WeixinUserTokenInfo();
        // Token fields are copied first and user-info fields second, so any property present on
        // both beans ends up with the user-info value, nulls included, since BeanUtils copies null
        // values too.
        BeanUtils.copyProperties(weixinOauth2Token,weixinUserTokenInfo);
        BeanUtils.copyProperties(snsUserInfo,weixinUserTokenInfo);

        return  new Result<>(ReturnCodeEnum.SUCCEED,weixinUserTokenInfo);
    }



    @GetMapping("/getRefreshTokenByCode")
    @ApiOperation("获取refresh_token 用于刷新access_token")
    public Result<String> getRefreshTokenByCode(@RequestParam(value="appId") String appId,
                                                @RequestParam(value="appSecret") String appSecret,
                                                @RequestParam(value="code") String code){
        // Reported as SUCCEED regardless of the returned value; no errcode check is made.
        return new Result<>(ReturnCodeEnum.SUCCEED,weChatSNSAuthService.getRefreshTokenByCode(appId,appSecret,code));
}
    /*
     * refreshToken 通过access_token获取到的refresh_token参数
     * 由于access_token拥有较短的有效期，当access_token超时后，可以使用refresh_token进行刷新，
     * refresh_token有效期为30天，当refresh_token失效之后，需要用户重新授权。
     * */
    @GetMapping("/refreshToken")
    @ApiOperation("刷新access_token\n     * refreshToken 通过access_token获取到的refresh_token参数\n     * 由于access_token拥有较短的有效期，当access_token超时后，可以使用refresh_token进行刷新，\n     * refresh_token有效期为30天，当refresh_token失效之后，需要用户重新授权。")
    public Result<JSONObject> refreshToken(@RequestParam("appId") String appId,
                                           @RequestParam(value="refreshToken") String refreshToken){
        // The service's JSON reply is passed through untouched with SUCCEED, so an error from
        // WeChat reaches the caller only inside the JSON body.
        JSONObject jsonObject = weChatSNSAuthService.refreshToken(appId,refreshToken);
        return new Result<>(ReturnCodeEnum.SUCCEED,jsonObject);
    }

    /*
     *
     * 注意openId要在appId中查找，而且前段获取appId生成 微信授权连接的appId要和获取openId的appId对应
     * */
    @GetMapping("/checkSnsAuth")
    @ApiOperation("检验授权凭证（access_token）是否有效")
    public Result<JSONObject> checkSnsAuth(@RequestParam("openId") String openId,
                                           @RequestParam(value="accessToken") String accessToken){
        // As with refreshToken, the outcome of the check travels inside the returned JSON; the
        // Result code stays SUCCEED whatever the JSON says.
        JSONObject jsonObject = weChatSNSAuthService.checkSnsAuth(openId,accessToken);
        return new Result<>(ReturnCodeEnum.SUCCEED,jsonObject);
    }
}

package com.valriria.ucetner.utils;

import com.sms.gateway.SmsGateway;
import com.valriria.framework.constants.Result;
import com.valriria.framework.enums.ReturnCodeEnum;

import java.security.SecureRandom;

/**
 * Makes the verification codes and notice texts and hands them to the SMS gateway.
 */
public class SmsUtils {

    /**
     * One shared generator; SecureRandom is thread-safe, so concurrent sends can use it.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Sends a new 6-digit code; the code is the data of a 200 result, and a refused send gives 500.
     */
    public static Result sendPhoneCode(String phone) {
        // Zero-padded so every code has six digits: 4217 becomes "004217".
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        // A refused send puts the phone in the data, so callers must check the code before storing
        // the data as a code.
        if (!SmsGateway.send(phone, "您的验证码为" + code + "，请勿泄露给他人。")) {
            return new Result(ReturnCodeEnum.ERROR.getValue(), "短信发送失败", phone);
        }
        return new Result(ReturnCodeEnum.SUCCEED, code);
    }

    public static boolean sendPhoneAdvice(String phone, String username) {
        // The tests expect a password reset to store this same initial password.
        return SmsGateway.send(phone, "您的账号" + username + "已创建，初始密码为Admin8888!!，请登录后修改密码。");
    }

    public static boolean sendTenantCreatSuccess(String phone, String username, String password) {
        return SmsGateway.send(phone, "商户账号创建成功，账号：" + username + "，密码：" + password + "。");
    }

    public static boolean superAdminSendPhoneAdvice(String phone, String username, String password) {
        return SmsGateway.send(phone, "超管账号" + username + "已创建，密码：" + password + "。");
    }
}

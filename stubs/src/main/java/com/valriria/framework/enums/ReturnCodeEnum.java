// Stand-in for the maker's shared framework library (outside code): the response codes.
package com.valriria.framework.enums;

public enum ReturnCodeEnum {
    SUCCEED(200, "成功"),
    PARAMETER_ERROR(400, "参数错误"),
    ERROR(500, "失败"),
    BUSINESS_ERROR(600, "业务异常"),
    NO_EXIST_USER(1001, "用户不存在"),
    NO_PHONE(1002, "未绑定手机号"),
    PHONE_EXIST(1003, "手机号已存在"),
    USERNAME_EXIST(1004, "用户名已存在"),
    PASSWORD_ERROR(1005, "密码错误"),
    VERIFY_CODE(1006, "验证码错误"),
    RERROR(1007, "验证码已失效，请重新获取"),
    RERRORCODE(1008, "验证码不正确");

    private final Integer value;

    private final String display;

    ReturnCodeEnum(Integer value, String display) {
        this.value = value;
        this.display = display;
    }

    public Integer getValue() {
        return value;
    }

    public String getDisplay() {
        return display;
    }
}

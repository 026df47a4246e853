// Stand-in for the maker's shared framework library (outside code): WeChat push types.
package com.valriria.framework.enums.goEeasy;

/**
 * Type 0 is the binding of an account to a WeChat openid; the others are the pushes it can take.
 */
public enum WxPushTypeEnum {
    BIND(0, "绑定账号"),
    NEW_ORDER(1, "新订单提醒"),
    CANCEL_ORDER(2, "取消订单提醒"),
    REFUND_ORDER(3, "退款提醒");

    private final int value;

    private final String display;

    WxPushTypeEnum(int value, String display) {
        this.value = value;
        this.display = display;
    }

    public int getValue() {
        return value;
    }

    public String getDisplay() {
        return display;
    }
}

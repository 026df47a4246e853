// Stand-in for the maker's shared framework library (outside code): WeChat push types.
package com.valriria.framework.enums.goEeasy;

/**
 * Type 0 is the binding of an account to a WeChat openid; the others are the pushes it can take.
 */
public enum WxPushTypeEnum {
    BIND(0),
    NEW_ORDER(1),
    CANCEL_ORDER(2),
    REFUND_ORDER(3);

    private final int value;

    WxPushTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

// Stand-in for the base server's API (outside code): the sales channels of a shop.
package com.base.server.common.enums;

public enum ChannelSortEnum {

    CHANNEL_MT(1, "美团"),
    CHANNEL_ELMWM(2, "饿了么"),
    CHANNEL_TIANJIE(3, "天街");

    private final Integer value;

    private final String display;

    ChannelSortEnum(Integer value, String display) {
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
